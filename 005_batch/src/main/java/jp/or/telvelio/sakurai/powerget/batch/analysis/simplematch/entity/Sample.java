/*
 * Describes one sample: its name, its check file and that file's records, resolution and sample
 * type codes, and a flag for being unpaired. It also holds compared-file peaks indexed by id, MSn
 * peaks indexed by id, and median and minimum peak intensities in plain and log form. Every
 * constructor chains to the no-argument one, so the peak sets and maps always start empty and the
 * intensity statistics start at 0.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.PeakMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Peak;

public class Sample {

	public String name;

	public File checkFile;
	public ArrayList<CheckFileRecord> checkFileRecords;
	public int type_resolution;
	public int type_sample;
	public boolean isAlone; // 他のサンプルと対合していないかどうかのフラグ

	public File comparedFile;
	public HashSet<Peak> peaks;
	public HashMap<String, Peak> peakIds;

	public File msnFile;
	public ArrayList<PeakMS> msnPeaks;
	public HashMap<String, PeakMS> idToPeakMS;

	public double medianPeakInt;
	public double medianPeakIntLog;
	public double minPeakInt;
	public double minPeakIntLog;

	/**
	 * Codes stored in type_resolution: 0 is high and 1 is low. These are mutable statics, not
	 * constants.
	 */
	public static int TYPE_RESOLUTION_HIGH = 0;
	public static int TYPE_RESOLUTION_LOW = 1;

	/**
	 * Codes stored in type_sample: 0 is self, 1 is other and 2 is mock.
	 */
	public static int TYPE_SAMPLE_SELF = 0;
	public static int TYPE_SAMPLE_OTHER = 1;
	public static int TYPE_SAMPLE_MOCK = 2;

	/**
	 * checkFile, checkFileRecords, comparedFile and msnFile are left null here; callers must fill
	 * them before using them.
	 */
	public Sample() {

		this.name = "";
		peaks = new HashSet<Peak>();
		peakIds = new HashMap<String, Peak>();

		msnPeaks = new ArrayList<PeakMS>();
		idToPeakMS = new HashMap<String, PeakMS>();

		medianPeakInt = 0.0;
		medianPeakIntLog = 0.0;
		minPeakInt = 0.0;
		minPeakIntLog = 0.0;

	}

	public Sample(String name) {

		this();
		this.name = name;

	}

	public Sample (String name, File file, int type_resolution, int type_sample) {

		this();
		this.name = name;
		this.checkFile = file;
		this.type_resolution = type_resolution;
		this.type_sample = type_sample;

	}

	/**
	 * Same as the File-based constructor but builds the File from a path string. isAlone stays
	 * false unless the five-argument form is used.
	 */
	public Sample(String name, String path, int type_resolution, int type_sample) {

		this();
		this.name = name;
		this.checkFile = new File (path);
		this.type_resolution = type_resolution;
		this.type_sample = type_sample;

	}

	public Sample(String name, String path, int type_resolution, int type_sample, boolean isAlone) {

		this();
		this.name = name;
		this.checkFile = new File (path);
		this.type_resolution = type_resolution;
		this.type_sample = type_sample;
		this.isAlone = isAlone;

	}

}
