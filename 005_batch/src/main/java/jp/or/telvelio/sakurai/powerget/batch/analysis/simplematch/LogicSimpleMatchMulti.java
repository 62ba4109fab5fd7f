package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.Def;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.LogicSimpleAlign;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Alignment;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Relation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Relations;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.AlignedData;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.JobItem;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;

/**
 * Simple match of several samples at once, and the alignments built on it. The id tables written
 * here have the sample names as header and one row of peak ids per matched peak, "" for none.
 */
public class LogicSimpleMatchMulti {

	public static final String FILENAME_LIGHT_STEP1 = "light_step1.txt";
	public static final String FILENAME_LIGHT_STEP2 = "light_step2.txt";

	/**
	 * Matches the reference check file against each other sample's check file. The sample with
	 * that check file comes first; a reference that is no sample is named after its file. Every
	 * reference peak gets a row, in file order. The ids output holds the peak ids, the details
	 * output id, rt, m/z and intensity of each peak.
	 */
	public static void doSimplmeMatch(ArrayList<Sample> samples, String refCheckFilePath, ParamSimpleMatch param,
			File outFile, int outputType) {
		File refFile = new File(refCheckFilePath);
		ArrayList<Sample> order = new ArrayList<Sample>();
		order.add(new Sample(refFile.getName(), refFile, Sample.TYPE_RESOLUTION_HIGH, Sample.TYPE_SAMPLE_SELF));
		for (Sample s : samples) {
			if (s.checkFile.getPath().equals(refCheckFilePath)) {
				order.set(0, s);
			} else {
				order.add(s);
			}
		}

		ArrayList<CheckFileRecord> refRecs = LogicSimpleMatch.getCheckFileData(refFile, false);
		ArrayList<AlignedData> rows = new ArrayList<AlignedData>();
		for (CheckFileRecord rc : refRecs) {
			AlignedData row = new AlignedData();
			row.addOrgData(0, rc);
			rows.add(row);
		}
		for (int i = 1; i < order.size(); i++) {
			JobItem job = new JobItem();
			job.refFile = refFile;
			job.tarFile = order.get(i).checkFile;
			job.param = param;
			HashMap<CheckFileRecord, CheckFileRecord> pairs = match(job, refRecs,
					LogicSimpleMatch.getCheckFileData(job.tarFile, false), isLow(order.get(0), order.get(i)));
			for (AlignedData row : rows) {
				if (pairs.containsKey(row.orgData.get(0))) {
					row.addOrgData(i, pairs.get(row.orgData.get(0)));
				}
			}
		}
		outputRows(outFile, rows, order, outputType == ParamSimpleMatch.OUTPUT_TYPE_DETAILS);
	}

	/**
	 * Full alignment: every sample is matched against all others (outDir/<sample>.txt), the
	 * matches become relations between peaks, and the connected relations are written to
	 * alignments.txt. The relations kept for each sample pair go to the pair folder.
	 */
	public static void doAlign(ArrayList<Sample> samples, ParamSimpleMatch param, File outDir) {
		if (!outDir.exists()) outDir.mkdirs();
		for (Sample base : samples) {
			doSimplmeMatch(samples, base.checkFile.getPath(), param,
					new File(outDir + File.separator + base.name + ".txt"), ParamSimpleMatch.OUTPUT_TYPE_IDS);
		}

		ArrayList<Sample> samples2 = LogicSimpleAlign.getSamplesSA(samples, outDir, null);
		Relations relations = new Relations();
		for (Sample s : samples2) {
			LogicSimpleAlign.getRelations(s.comparedFile, samples2, relations);
		}
		File pairDir = new File(outDir + File.separator + Def.DIRNAME_PAIR);
		pairDir.mkdirs();
		HashSet<Relation> cleaned = LogicSimpleAlign.removeRedundantOneWays(relations, samples2, pairDir);
		LogicSimpleAlign.outputAlignment(new File(outDir + File.separator + Def.FILENAME_ALIGNMENTS),
				LogicSimpleAlign.getAlignment(cleaned), samples2);
	}

	/**
	 * Light alignment, step 1: the samples are matched one after another against the averaged
	 * peaks of those before them; a peak without a partner starts a row of its own.
	 */
	public static void doAlignLightStep1(ArrayList<Sample> samples, ParamSimpleMatch param, File outDir) {
		File pairDir = new File(outDir + File.separator + Def.DIRNAME_PAIR);
		pairDir.mkdirs();
		File outFile = new File(pairDir + File.separator + FILENAME_LIGHT_STEP1);
		ArrayList<AlignedData> rows = new ArrayList<AlignedData>();
		for (int i = 0; i < samples.size(); i++) {
			matchToRows(rows, new ArrayList<CheckFileRecord>(rows), i, samples.get(i), param, outFile);
			for (AlignedData row : rows) {
				row.recalcAlignedData();
			}
		}
		outputRows(outFile, rows, samples, false);
	}

	/**
	 * Light alignment, step 2: every sample is matched once more, now against the final averages
	 * of step 1, so the result no longer depends on the sample order.
	 */
	public static void doAlignLightStep2(ArrayList<Sample> samples, ParamSimpleMatch param, File outDir) {
		File pairDir = new File(outDir + File.separator + Def.DIRNAME_PAIR);
		File inFile = new File(pairDir + File.separator + FILENAME_LIGHT_STEP1);
		ArrayList<AlignedData> means = loadRows(inFile, samples);
		ArrayList<AlignedData> rows = new ArrayList<AlignedData>();
		for (int i = 0; i < means.size(); i++) {
			rows.add(new AlignedData());
		}
		for (int i = 0; i < samples.size(); i++) {
			matchToRows(rows, new ArrayList<CheckFileRecord>(means), i, samples.get(i), param, inFile);
		}
		outputRows(new File(pairDir + File.separator + FILENAME_LIGHT_STEP2), rows, samples, false);
	}

	/**
	 * Light alignment, step 3: the rows of step 2 with peaks of two or more samples, and the
	 * unmatched peaks of "alone" samples, are written to alignments.txt.
	 */
	public static void doAlignLightStep3(ArrayList<Sample> samples, ParamSimpleMatch param, File outDir) {
		File inFile = new File(outDir + File.separator + Def.DIRNAME_PAIR + File.separator + FILENAME_LIGHT_STEP2);
		ArrayList<AlignedData> rows = loadRows(inFile, samples);
		for (Sample s : samples) {
			LogicSimpleAlign.setCheckPeakData(s.checkFile, s, true);
		}
		ArrayList<Alignment> alignments = new ArrayList<Alignment>();
		for (AlignedData row : rows) {
			if (row.orgData.size() < 2) continue;
			Alignment al = new Alignment();
			for (int i = 0; i < samples.size(); i++) {
				CheckFileRecord rc = row.orgData.get(i);
				al.peaks.add(rc == null ? null : samples.get(i).peakIds.get(rc.id));
			}
			al.calcValues();
			alignments.add(al);
		}
		LogicSimpleAlign.addAlonePeaks(alignments, samples);
		LogicSimpleAlign.getMedianPeakInt(alignments);
		LogicSimpleAlign.outputAlignment(new File(outDir + File.separator + Def.FILENAME_ALIGNMENTS), alignments, samples);
	}

	/**
	 * Matches the peaks of sample no against refs, the averages of the first refs.size() rows. A
	 * matched peak joins the row of its partner; an unmatched one opens a new row.
	 */
	private static void matchToRows(ArrayList<AlignedData> rows, ArrayList<CheckFileRecord> refs, int no,
			Sample sample, ParamSimpleMatch param, File refFile) {
		ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(sample.checkFile, false);
		HashMap<CheckFileRecord, CheckFileRecord> pairs = new HashMap<CheckFileRecord, CheckFileRecord>();
		if (refs.size() > 0) {
			JobItem job = new JobItem();
			job.refFile = refFile;
			job.tarFile = sample.checkFile;
			job.param = param;
			pairs = match(job, refs, recs, sample.type_resolution == Sample.TYPE_RESOLUTION_LOW);
		}
		HashSet<CheckFileRecord> used = new HashSet<CheckFileRecord>();
		for (int i = 0; i < refs.size(); i++) {
			CheckFileRecord tar = pairs.get(refs.get(i));
			if (tar != null && used.add(tar)) {
				rows.get(i).addOrgData(no, tar);
			}
		}
		for (CheckFileRecord rc : recs) {
			if (!used.contains(rc)) {
				AlignedData row = new AlignedData();
				row.addOrgData(no, rc);
				rows.add(row);
			}
		}
	}

	/**
	 * One pairwise simple match. Returns the best pairs, reference record to target record.
	 */
	private static HashMap<CheckFileRecord, CheckFileRecord> match(JobItem job, ArrayList<CheckFileRecord> refRecs,
			ArrayList<CheckFileRecord> tarRecs, boolean isLow) {
		ParamSimpleMatch param = job.param;
		param.marginMzPpm = isLow ? param.marginMzPpmResolutionLow : param.marginMzPpmResolutionHigh;
		param.refData = getData(job.refFile, refRecs, param, true);
		param.tarData = getData(job.tarFile, tarRecs, param, false);
		if (param.getParamValueMethodRegression()) {
			LogicSimpleMatch.doSimpleMatchFWHM(param);
		} else {
			LogicSimpleMatch.doSimpleMatchFWHM_noReg(param);
		}
		LogicSimpleMatch.getBestMatchData(param, param.doBothBestMatch);
		return param.bestPairs;
	}

	private static DataSimpleMatch getData(File file, ArrayList<CheckFileRecord> recs, ParamSimpleMatch param, boolean isRef) {
		DataSimpleMatch data = new DataSimpleMatch();
		data.file = file;
		data.recOrg.addAll(recs);
		LogicSimpleMatch.sortByMz(data.recOrg);
		LogicSimpleMatch.setNoOverlapData(data, param, isRef);
		return data;
	}

	private static boolean isLow(Sample a, Sample b) {
		return a.type_resolution == Sample.TYPE_RESOLUTION_LOW || b.type_resolution == Sample.TYPE_RESOLUTION_LOW;
	}

	/**
	 * Writes one line per row that holds a record, the columns in samples order.
	 */
	private static void outputRows(File outFile, ArrayList<AlignedData> rows, ArrayList<Sample> samples, boolean details) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			String head = "";
			for (int i = 0; i < samples.size(); i++) {
				String name = samples.get(i).name;
				if (i > 0) head += "\t";
				head += details ? ("ID:" + name + "\tRT:" + name + "\tm/z:" + name + "\tInt:" + name) : name;
			}
			out.println(head);
			for (AlignedData row : rows) {
				if (row.orgData.isEmpty()) continue;
				String line = "";
				for (int i = 0; i < samples.size(); i++) {
					CheckFileRecord rc = row.orgData.get(i);
					if (i > 0) line += "\t";
					if (rc == null) {
						line += details ? "\t\t\t" : "";
					} else {
						line += details ? (rc.id + "\t" + rc.rt + "\t" + rc.mass + "\t" + rc.intensity) : rc.id;
					}
				}
				out.println(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}

	/**
	 * Reads an id table written by outputRows (columns in samples order) back into averaged rows.
	 */
	private static ArrayList<AlignedData> loadRows(File inFile, ArrayList<Sample> samples) {
		ArrayList<HashMap<String, CheckFileRecord>> idToRec = new ArrayList<HashMap<String, CheckFileRecord>>();
		for (Sample s : samples) {
			HashMap<String, CheckFileRecord> map = new HashMap<String, CheckFileRecord>();
			for (CheckFileRecord rc : LogicSimpleMatch.getCheckFileData(s.checkFile, false)) {
				map.put(rc.id, rc);
			}
			idToRec.add(map);
		}
		ArrayList<AlignedData> ret = new ArrayList<AlignedData>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s = in.readLine();
			while ((s = in.readLine()) != null) {
				String[] line = s.split("\t");
				AlignedData row = new AlignedData();
				for (int i = 0; i < line.length && i < samples.size(); i++) {
					if (idToRec.get(i).containsKey(line[i])) {
						row.addOrgData(i, idToRec.get(i).get(line[i]));
					}
				}
				row.recalcAlignedData();
				ret.add(row);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
