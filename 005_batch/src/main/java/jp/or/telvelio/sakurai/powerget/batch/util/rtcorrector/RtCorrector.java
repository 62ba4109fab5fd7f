package jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.entity.Coeff;
import jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.entity.Marker;

/**
 * Piecewise linear RT correction through markers (original RT -> corrected RT). coeffs.get(i)
 * maps the segment from marker i to marker i+1; RTs outside the markers use the first or last
 * segment.
 */
public class RtCorrector {
	public ArrayList<Marker> markers = new ArrayList<Marker>();
	public ArrayList<Coeff> coeffs = new ArrayList<Coeff>();

	public double getCorrectedValue(double value) {
		if (coeffs.size() == 0) return value;
		int i = 0;
		while (i + 1 < coeffs.size() && markers.get(i + 1).valueOrg < value) i++;
		return coeffs.get(i).getCorrectedValue(value);
	}
}
