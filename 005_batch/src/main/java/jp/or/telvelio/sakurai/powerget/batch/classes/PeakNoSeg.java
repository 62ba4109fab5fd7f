/*
 * Groups the ClassPeakInfo entries that share one peak number and carries a validity flag that
 * setValidAllPeaks pushes down to every entry; first, last and top accessors return null on an
 * empty list.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PeakPoint;

public class PeakNoSeg
{
	public int no; // Peak番号

	public int bgShareNo = -1;	// Noise共有の場合に-1以外の数字をもつ、通常は-1

	public boolean valid = true; // これがfalseだと解析の対象にならない

	public double averageHeight = 0;

	// peak番号毎のピークの情報
	public ArrayList<ClassPeakInfo> peaks = new ArrayList<ClassPeakInfo>();

	// 最初のピークを返す
	public ClassPeakInfo getFirstPeak()
	{
		if (peaks.size() > 0)
		{
			return peaks.get(0);
		}
		else
		{
			return null;
		}
	}

	// 最後のピークを返す
	public ClassPeakInfo getLastPeak()
	{
		if (peaks.size() > 0)
		{
			return peaks.get(peaks.size() - 1);
		}
		else
		{
			return null;
		}
	}

	// 一番ピークが大きいのを返す
	public PeakPoint getTopPeakPoint()
	{
		if (peaks.size() == 0)
			return null;

		// max starts at 0 and the comparison is strict, so entries with intensity at or below 0
		// are never chosen, and on equal intensities the earliest entry wins.
		double max = 0;
		PeakPoint ret = null;

		for (ClassPeakInfo pi : peaks)
		{
			double now = pi.peakTop.intensity;
			if (max < now)
			{
				max = now;
				ret = pi.peakTop;
			}

		}
		return ret;
	}

	// すべてのPeaksのvalidをセットする
	public void setValidAllPeaks(boolean b)
	{
		this.valid = b;
		for (ClassPeakInfo pi : peaks)
			pi.valid = b;
	}

}
