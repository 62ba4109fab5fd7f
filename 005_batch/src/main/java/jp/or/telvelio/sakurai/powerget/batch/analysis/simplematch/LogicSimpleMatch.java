/*
 * Aligns the peak lists of several samples in batch and merges the resulting tab-separated tables.
 * Sample lists are parsed into Sample objects and handed to LogicSimpleAlign and
 * LogicSimpleMatchMulti. Later stages then revise the rows through files in the output directory
 * with the prefixes ST11_, UG11_, ST12_ and UG2_, and each stage reads the file the one before it
 * wrote, so their order is fixed. A second part matches a reference peak list against a target
 * list. Pairs close in m/z get a least-squares rt line, are filtered against it, and are then
 * refined within groups of self-overlapping peaks; results pass between steps through fields of
 * ParamSimpleMatch and DataSimpleMatch. Most I/O errors are printed and not rethrown.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher2.LogicMFSearcher2;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.LogicMsnSelect;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.ManagerMsnSelect;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Correlation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MatchCondition;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnFilter;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.LogicFlavonoidSearch;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.LogicSimpleAlign;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.AlignGroup;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Alignment;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.DataAlign;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.ParamAlign;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Peak;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Cell;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.PairData;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Target;
import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.entity.KeyValue;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;

/**
 * Every method is static; results travel between steps through the files and parameter objects
 * passed in, not through fields of this class.
 */
public class LogicSimpleMatch {

	/**
	 * Returns the align files reachable from a parameter file through its include entries, in the
	 * order they are found; the list is empty when none exist.
	 */
	public static ArrayList<File> getAlignmentParamFiles(final File inFile) {
		ArrayList<File> retFiles = new ArrayList<File>();
		getAlignParamFilesRec(inFile, retFiles);
		return retFiles;
	}
	
	/**
	 * Walks the key/value entries of inFile in order, recursing into include targets before it
	 * continues with the remaining entries. An "align" value is added only when that path exists
	 * and an equal File is not already listed. File.equals compares path strings, so one file
	 * reached through two different spellings is listed twice.
	 */
	public static void getAlignParamFilesRec(final File inFile, ArrayList<File> retFiles) {
		
		ArrayList<KeyValue> keyValues = KeyValue.getParameters(inFile);
		for (KeyValue kv : keyValues) {
			String key = kv.key;
			String value = kv.value;

			if (key.equals("include")) {
				File outerFile = new File(value);
				File outerFile2 = new File(inFile.getParentFile() + File.separator + value);
				// A relative include is tried against inFile's directory first. For example, value
				// "sub/a.txt" in "/p/conf.txt" resolves to "/p/sub/a.txt" when that exists.
				// Otherwise the value is used as given, which covers absolute paths and paths
				// relative to the working directory; an include that exists in neither place is
				// ignored.
				if (!outerFile.isAbsolute() && outerFile2.exists()) {
					getAlignParamFilesRec(outerFile2, retFiles);
				} else if (outerFile.exists()) {
					getAlignParamFilesRec(outerFile, retFiles);
				}
			} else if (key.equals("align")){
				File testFile = new File(value);
				if (testFile.exists() && !retFiles.contains(testFile)) {
					retFiles.add(testFile);
				}
			}
		}
		
	}
	

	/**
	 * Fixes the five standard result paths inside one run directory and delegates to the
	 * six-argument overload. Any of those files may be absent; the overload skips missing ones.
	 */
	public static void mergeAlignmentResult(final File inDir, final File outFile) {
		final File alignFile = new File(
			  inDir
			+ File.separator
			+ "UG2_"
			+ "alignments.txt");
		
		final File checkFile = new File(
			inDir
			+ File.separator
			+ "UG2_"
			+ "MCV_checkFileAlignment.txt");
		
		
		final File dbsearchFile = new File(
			inDir
			+ File.separator
			+ "MfsN2D.txt");

		
		final File fsMs2File = new File(
			inDir
			+ File.separator
			+ "Msn_Best_fs_selectLargestMs2.txt");

		
		final File fsMs3File = new File(
			inDir
			+ File.separator
			+ "Msn_Best_fs_selectLargestMs3.txt");

		
		
		mergeAlignmentResult(outFile, alignFile, checkFile, dbsearchFile,
				fsMs2File, fsMs3File );
	}
	
	/**
	 * Builds the merged table row by row. The alignment file creates one string per line, and
	 * every other file then appends its selected columns to the string at the same index. The call
	 * order fixes the column order of the output: alignment, database search, MS3, MS2, then the
	 * check-file columns. Null or absent inputs add no columns.
	 */
	public static void mergeAlignmentResult(final File outFile,
			final File alignFile, final File checkFile,
			final File dbsearchFile, 
			final File fsMs2File,
			final File fsMs3File
			) {
		final ArrayList<String> res = new ArrayList<String>();
		
		final int test = 0;

		// Must come first because parseDataFile only appends to rows that already exist in res.
		// Without alignment rows, or with a data file that has more lines than res has rows,
		// res.get fails with an IndexOutOfBoundsException, and nothing here catches it.
		if (alignFile!= null && alignFile.exists()) {
			parseAlignFile(alignFile, res, test);
		}
		
		if (dbsearchFile != null && dbsearchFile.exists()){
			// Zero-based column indices copied from the database search file; indices past its
			// header width are never reached.
			final int[] array = new int[] { 0, 1, 4, 9, 10 };
			parseDataFile(dbsearchFile, res, array, test);
		}
		
		
		if (fsMs3File != null && fsMs3File.exists()) {
			// The MS3 and MS2 files contribute the same four columns each, so the merged table
			// holds two blocks of identical layout, MS3 first.
			final int[] array = new int[] { 0, 1, 2, 4 };
			parseDataFile(fsMs3File, res, array, test);
		}
		
		
		if (fsMs2File != null && fsMs2File.exists()) {
			final int[] array = new int[] { 0, 1, 2, 4 };
			parseDataFile(fsMs2File, res, array, test);
		}
		
		
		if(checkFile != null && checkFile.exists()){
			// Check-file columns 0 to 11 plus 29 and 30 are kept; the indices are absolute, so the
			// check file must have at least 31 header columns for the last two to appear.
			final int[] array = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 29, 30};
			parseDataFile(checkFile, res, array, test);
		}
		
		saveMergedFile(outFile, res);
	}
	
	/**
	 * Writes each row as one line after creating the parent directories. An IOException is printed
	 * and can leave a partial or empty file behind, because the writer is still closed in finally.
	 */
	public static void saveMergedFile(final File outFile, final ArrayList<String> res) {
		if (!outFile.getParentFile().exists()){
			outFile.getParentFile().mkdirs();
		}
		
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));;
			for (String line : res) {
				out.println(line);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}
	
	/**
	 * Turns the column list into a set so each column test is a constant-time lookup; duplicate
	 * indices collapse, so a column is never copied twice.
	 */
	public static HashSet<Integer> getValidIndices(final int[] array) {
		HashSet<Integer> indices = new HashSet<Integer>();
		for (int value : array) {
			indices.add(value);
		}
		return indices;
	}
	
	// Appends the selected columns of each line to the matching row of res.
	public static void parseDataFile(final File checkFile, final ArrayList<String> res, final int[] array, final int test) {
		// The column count is taken from the first line, usually the header. A later line that is
		// shorter gets empty fields for its missing selected columns, so every row gains the same
		// number of tabs; extra fields beyond the header width are dropped. Example: array {0,2}
		// with header "a\tb\tc" and line "x\ty" appends "\tx\t".
		BufferedReader in = null;
		
		HashSet<Integer> indices = getValidIndices(array);
		try {
			in = new BufferedReader(new FileReader(checkFile));;
			String text;
			int columnLength = 0;
			int count = 0;
			while ((text = in.readLine()) != null) {
				final String[] line = text.split("\t");
				if (count == 0) {
					columnLength = line.length;
				}				
				String outStr = "";
				
				for (int i = 0; i < columnLength; i++) {
					if (indices.contains(i)) {
						if (i < line.length) {
							outStr += ("\t" + line[i]);
						} else {
							outStr += ("\t");
						}
					}
				}
				// Line k of this file is joined to row k of res, header included, so every merged
				// file must list its rows in the same order as the alignment file.
				res.set(count, (res.get(count) + outStr));
				count++;
				
				// With a positive test value only test+1 lines are read; mergeAlignmentResult
				// passes 0, which reads whole files.
				if (test > 0 && count > test) { break; }
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rewrites the alignment table for merging. Its assumed layout is four leading columns
	 * followed by three blocks of n columns each, where n is the number of "ID:" header cells:
	 * per-sample peak cells, per-sample intensities, and a third per-sample block. Output rows
	 * keep the first four columns, add a MaxInt column and one GP flag per sample, and copy the
	 * third block.
	 */
	public static void parseAlignFile(final File alignFile, final ArrayList<String> res, final int test) {
		BufferedReader in = null;
		
		final ArrayList<String> sampleNames = new ArrayList<String>();
		
		try {
			in = new BufferedReader(new FileReader(alignFile));;
			String text;
			int count = 0;
			while ((text = in.readLine()) != null) {
				final String[] line = text.split("\t");
				// The header must come before the data, because sampleNames is filled here and
				// every later data line reads its size. A second header line would append its
				// names again and widen the blocks.
				if (text.startsWith("No")) {
					String outStr = line[0];

					// Sample names come from the "ID:" header columns.
					for (String value : line) {
						if (value.startsWith("ID:")) {
							String body = value.substring("ID:".length());
							sampleNames.add(body);
						}
					}
					for (int i = 1; i < 4; i++) {
						outStr += ("\t" + line[i]);
					}
					
					outStr += "\tMaxInt";
					for (String name : sampleNames) {
						outStr += ("\tGP:"
								+ name);
					}
					// The third block spans columns 4+2n to 4+3n-1; with n = 3 that is columns 10,
					// 11 and 12. Each of its header cells loses its first seven characters, so
					// those cells must be at least seven characters long.
					for (int i = 4 + sampleNames.size() * 2;
							i < 4 + sampleNames.size() * 3; i++) {
						String body = line[i].substring(7);
						outStr += ("\t" + body);
					}
					
					res.add(outStr);
				} else {
					// One flag per sample: a cell that is empty or starts with "UG" gives an empty
					// field, and any other value gives "1".
					final ArrayList<String> goodPeaks = new ArrayList<String>();
					for (int i = 4; i < 4 + sampleNames.size(); i++) {
						String value = line[i];
						if (value.equals("") || value.startsWith("UG")) {
							goodPeaks.add("");
						} else {
							goodPeaks.add("1");
						}
					}
					// MaxInt is the largest value in the intensity block, skipping empty cells. It
					// stays 0 when all are empty; for example, cells "", "120.5" and "98" give
					// 120.5. A non-numeric cell throws a NumberFormatException, which is not
					// caught here.
					double max = 0;
					for (int i = 4+sampleNames.size();
						 i < 4 + sampleNames.size() * 2; i++) {
						String value = line[i];
						if (!value.equals("")) {
							double v = Double.parseDouble(value);
							if (max < v) {
								max = v;
							}
						}
					}
					String outStr = line[0];
					for (int i = 1; i < 4; i++) {
						outStr += ("\t" + line[i]);
					}

					outStr += ("\t" + max);
					
					for (String value: goodPeaks) {
						outStr += ("\t" + value);
					}
					
					for (int i = 4 + sampleNames.size() * 2; i < 4 + sampleNames.size() * 3; i++) {
						outStr += ("\t" + line[i]);
					}
					
					res.add(outStr);
				}
				count++;
				if (test > 0 && count > test) { break; }
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the samples from files_match2.txt and the UG2_ alignment, attaches check-file peak
	 * data to each sample, and then calls attachComponentInfo. Nothing is written by this method
	 * itself.
	 */
	public static void doTestAttachComponentIds(final File confDir, final File outDir) {
		final File sampleFile = new File(confDir + File.separator + "files_match2.txt");
		File alignFile = new File(
				  outDir
				+ File.separator
				+ "UG2_"
				+ "alignments.txt");

		ArrayList<Sample> samples = getSamples(sampleFile);
		samples = LogicSimpleAlign.getSamplesSA(samples, outDir, null);
		for (Sample s: samples) {
			LogicSimpleAlign.setCheckPeakData(s.checkFile, s, true);
		}
		ArrayList<Alignment> alignments = LogicSimpleAlign.loadAlignmentResult(alignFile, samples);
		
		System.out.println("Checking components");
		LogicSimpleAlign.attachComponentInfo(samples, alignments);
	}
	
	/**
	 * Entry point from a parameter file. It runs, in a fixed order, each stage whose flag is set:
	 * alignment, flavonoid search, database search, then the merge, which reads files the earlier
	 * stages produce in outDir. The parameters are written to outDir on every run, whichever flags
	 * are set.
	 */
	public static void doAlignment(final File paramFile) {
		ParamAlign param = new ParamAlign(paramFile);
		
		if (param.doAlignment) {
			doAlignment(param);
		}
		
		final boolean test = true;
		
		if (param.doFlavonoidSearch) {
			LogicFlavonoidSearch.doFlavonoidSearch(
					param.outDir);
		}

		if (param.doDatabaseSearch) {
			LogicMFSearcher2.doDatabaseSearch(param);
		}
		
		if (param.doOutputMergedAlignmentResults) {
			mergeAlignmentResult(param.outDir, param.mergedAlignedFile );
		}
		
		outputParameters(param);
	}
	

	/**
	 * Expands an alignment of already aligned inputs back into the peaks of their own
	 * sub-alignments. The top-level UG2_ alignment comes from outDir. For each top-level sample,
	 * the sub-samples are those labels from getAllCheckFiles prefixed "name:", and the
	 * sub-alignment is the UG2_ file beside that sample's check file. Nothing happens when
	 * matchSamplesFile is missing.
	 */
	private static void mergeAlignmentResultAligned(final ParamAlign param) {
		System.out.println();
		System.out.println("Merging original peaks in the alignments.");
		
		boolean exist = param.matchSamplesFile.exists();
		final boolean test = true;
		if (exist) {
			final File alignFileUG2 = new File(
					param.outDir
					+ File.separator
					+ "UG2_"
					+ "alignments.txt");
			
			DataAlign alignedData = new DataAlign();
			alignedData.samples = getSamples(param.sampleFileUG);
			alignedData.samples = LogicSimpleAlign.getSamplesSA(alignedData.samples, param.outDir, param);
			for (Sample s: alignedData.samples) {
				LogicSimpleAlign.setCheckPeakData(s.checkFile, s, true);
			}
			alignedData.alignments = LogicSimpleAlign.loadAlignmentResult(alignFileUG2, alignedData.samples);
			
			ArrayList<Sample> alignedSamples = getSamples(param.sampleFile);
			
			HashMap<String, File> labelToCheckFile = new HashMap<String, File>();
			ArrayList<String> order = new ArrayList<String>();
			
			String currentLabel = "";
			// Starts from the empty label, so top-level labels carry no prefix and nested ones are
			// joined with ":".
			getAllCheckFiles(param.matchSamplesFile, labelToCheckFile, currentLabel, order);

			boolean isGP = true;
			
			HashMap<String, DataAlign> labelToAlignment = new HashMap<String, DataAlign>();
			for (Sample s : alignedData.samples) {
				DataAlign da = new DataAlign();
				da.samples = new ArrayList<Sample>();
				for (String label: order) {
					// A label matches only when the sample name is followed directly by a colon.
					// For example, "A:x1" gives subLabel "x1" for sample "A", while "AB:x1" does
					// not match "A".
					if (label.startsWith(s.name + ":")) {
						String subLabel = label.substring(s.name.length() + 1);
						Sample smp = new Sample();
						smp.name = subLabel;
						smp.checkFile = labelToCheckFile.get(label);
						da.samples.add(smp);
					}
				}
				
				File alignmentFile = null;
				File outDir = null;
				// When several listed samples share the name, the last one sets outDir; when none
				// matches, outDir stays null and is passed on as such.
				for (Sample ss : alignedSamples) {
					if (ss.name.equals(s.name)) {
						outDir = ss.checkFile.getParentFile();
					}
				}
				
				da.samples = LogicSimpleAlign.getSamplesSA(da.samples, outDir,
						param );
				
				for (Sample smp : da.samples) {
					LogicSimpleAlign.setCheckPeakData(smp.checkFile, smp, isGP);
				}
				
				// Unlike the loop above, this stops at the first sample with a matching name; with
				// no match, alignmentFile stays null.
				for (Sample ss : alignedSamples) {
					if (ss.name.equals(s.name)) {
						alignmentFile = new File(
								ss.checkFile.getParentFile()
								+ File.separator
								+ "UG2_"
								+ "alignments.txt");
						break;
					}
				}
				da.alignments = LogicSimpleAlign.loadAlignmentResult(alignmentFile, da.samples);
				labelToAlignment.put(s.name, da);
				
			}
			
			
			for (String label : labelToAlignment.keySet()) {
				int count = 0;
				for (Alignment al : labelToAlignment.get(label).alignments) {
					String str = al.tmpId;
					for (Peak p : al.peaks) {
						if (p != null) {
							str +=( "\t" + p.id);
						} else {
							str +=( "\t" );
						}
					}
					count++;
				}
			}
			
			
			mergeAlignmentResultAlignedRecalc(param, alignedData, labelToAlignment);

		}
		
	}

	
	
	/**
	 * Builds one merged row per top-level row. Its peak list is the concatenation, sample by
	 * sample, of the peaks in the referenced sub-alignment row, or of nulls as wide as that
	 * sub-alignment when the sample has no peak. The sub-samples are then renamed with their
	 * parent prefix so the columns line up with the peaks. Values are recomputed, and the tables
	 * are written to the parent of outDir and merged.
	 */
	private static void mergeAlignmentResultAlignedRecalc(ParamAlign param, DataAlign alignedData,
			HashMap<String, DataAlign> labelToAlignment) {
		
		DataAlign mergedData = new DataAlign();
		mergedData.alignments = new ArrayList<Alignment>();
		mergedData.samples = new ArrayList<Sample>();
		
		
		for (Alignment al : alignedData.alignments) {
			Alignment newAl = new Alignment();

			// Iterating alignedData.samples in the same order for every row keeps each
			// sub-alignment's peaks at the same column offset in all merged rows.
			for (Sample s : alignedData.samples) {
				DataAlign tmp = labelToAlignment.get(s.name);
				
				boolean exist = false;
				String pid = "";
				for (Peak p : al.peaks) {
					if (p == null) {
						continue;
					} if (p.sample.name.equals(s.name)) {
						exist = true;
						pid = p.id;
						break;
					}
				}
				
				// Expand the aligned peak into the peaks of its original sub-alignment.
				if (exist) {
					// The peak id is read as the 1-based row number in the sub-alignment, so id
					// "5" selects index 4. A non-numeric id throws a NumberFormatException.
					int pindex = Integer.parseInt(pid) - 1;
					Alignment tal = tmp.alignments.get(pindex);
					newAl.peaks.addAll(tal.peaks);
				} else {
					// The null padding keeps every merged row exactly as wide as the concatenated
					// sample list built below.
					for (int j = 0; j < tmp.samples.size(); j++) {
						newAl.peaks.add(null);
					}
				}
			}
			newAl.tmpId = al.tmpId;
			mergedData.alignments.add(newAl);
		}
		

		// Renames the sub-sample objects in place, so those held in labelToAlignment also carry
		// the prefixed name afterwards; for example, "x1" under "A" becomes "A:x1".
		for (Sample s : alignedData.samples) {
			DataAlign tmp = labelToAlignment.get(s.name);
			for (Sample ss : tmp.samples) {
				ss.name = s.name + ":" + ss.name;
				mergedData.samples.add(ss);
			}
		}
		
		LogicSimpleAlign.getMedianPeakInt(mergedData.alignments);
		for (Alignment al : mergedData.alignments) {
			al.calcValues();
		}
		
		
		System.out.println("No.\t"
				+ Alignment.getPrintStringHeader(mergedData.samples));
		// Prints a preview only: the loop stops once count exceeds 10, which is after 11 rows.
		int count = 0;
		for (Alignment al : mergedData.alignments) {
			String str = al.tmpId;
			str += "\t" + al.getPrintString();
			System.out.println(str);
			count++;
			if (10 < count) { break; }
		}
 
		
		// The merged files go one directory above outDir, beside the run directories they combine.
		File alignFileUG2 = new File(
				param.outDir.getParentFile()
				+ File.separator
				+ "_merged_alignment.txt");
		
		// The array returned here, not the input list, feeds the check-file writer, so both
		// outputs are built from the same row array.
		Alignment[] array = LogicSimpleAlign.outputAlignment(alignFileUG2, mergedData.alignments, mergedData.samples);

		File checkFileUG2 = new File(
				param.outDir.getParentFile()
				+ File.separator
				+ "_merged_checkfile.txt");

		LogicSimpleAlign.outputCheckFileAlignment(checkFileUG2, array, mergedData.samples);

		// The final merge pairs the merged alignment and check file with the database and MS2/MS3
		// result paths of outDir.
		File outFile = new File(param.outDir.getParentFile() + File.separator + "_aligned_merged_checkfile.txt");
		File alignFile = alignFileUG2;
		File checkFile = checkFileUG2;
		
		final File dbsearchFile = new File(
			param.outDir
            + File.separator
            + "MfsN2D.txt");
		
		final File fsMs2File = new File(
			param.outDir
			+ File.separator
			+ "Msn_Best_fs_selectLargestMs2.txt");
		
		final File fsMs3File = new File(
			param.outDir
			+ File.separator
			+ "Msn_Best_fs_selectLargestMs3.txt");
		
		mergeAlignmentResult(outFile, alignFile, checkFile, dbsearchFile, fsMs2File, fsMs3File);
		
	}

	/**
	 * Writes a diagnostic table to _test.out.txt next to mergedAlignedFile. Each row lists the
	 * top-level peak ids and then the expanded sub-alignment ids, found with the same 1-based row
	 * lookup as mergeAlignmentResultAlignedRecalc. The header has one column per top sample,
	 * followed by one per sub-sample.
	 */
	private static void testOutputMergedAlignment(ParamAlign param, DataAlign alignedData, HashMap<String, DataAlign> labelToAlignment) {
		File testOutFile = new File(
				param.mergedAlignedFile.getParentFile()
				+ File.separator
				+ "_test.out.txt");

		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(testOutFile));
			String head = "No.";
			for (Sample s : alignedData.samples) {
				head += "\t" + s.name;
			}
			for (Sample s : alignedData.samples) {
				for (Sample ss : labelToAlignment.get(s.name).samples) {
					head += "\t" + ss.name;
				}
			}
			out.println(head);
			for (int i = 0; i < alignedData.alignments.size(); i++) {
				Alignment al = alignedData.alignments.get(i);
				String str = (i+1)+"";
				for (Peak p : al.peaks) {
					str += "\t";
					if (p != null) {
						str += p.id;
					} else {
						str += "";
					}
				}
				
				String str2 = "";
				for (Sample s : alignedData.samples) {
					DataAlign tmp = labelToAlignment.get(s.name);
					
					boolean exist = false;
					String pid = "";
					for (Peak p : al.peaks) {
						if (p == null) {
							continue;
						} if (p.sample.name.equals(s.name)) {
							exist = true;
							pid = p.id;
							break;
						}
					}
					
					if (exist) {
						int pindex = Integer.parseInt(pid) - 1;
						Alignment tal = tmp.alignments.get(pindex);
						for (Peak p : tal.peaks) {
							if (p != null) {
								str2 += "\t" + p.id;
							} else {
								str2 += "\t";
							}
						}
					} else {
						for (int j = 0; j < tmp.samples.size(); j++) {
							str2 += "\t";
						}
					}
				}
				
				out.println(str + str2);
			}
			
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
		
	}
	
	/**
	 * Builds one Sample per label and loads its check-file peaks at once. A label missing from the
	 * map gives a Sample whose checkFile is null.
	 */
	private static ArrayList<Sample> getSamples(final ArrayList<String> labels, HashMap<String, File> labelToCheckFile) {
		ArrayList<Sample> ret = new ArrayList<Sample>();
		for (String s : labels) {
			Sample smp = new Sample();
			smp.name = s;
			smp.checkFile = labelToCheckFile.get(s);
			LogicSimpleAlign.setCheckPeakData(smp.checkFile, smp, true);
			ret.add(smp);
		}
		return ret;
	}

	
	/**
	 * Reads a match-samples file, recursing into nested ones. Blank, "#" and "//" lines are
	 * skipped. Lines "dir = path" and "conf_dir = path" set the directories for the entries that
	 * follow. Other lines need four tab fields, with the label in field 0 and the data name in
	 * field 3. For "aligned" it descends into conf_dir/_samples.txt under the extended label;
	 * otherwise it records the label's check file from files_match2.txt.
	 */
	private static void getAllCheckFiles(final File matchSampleFile, HashMap<String, File> labelToCheckFile, final String currentLabel, ArrayList<String> order) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(matchSampleFile));
			
			File currentConfDir = null;
			File currentDir = null;
			String text;
			while ((text = in.readLine()) != null) {
				
				if (text.trim().equals("")) { continue; }
				if (text.trim().startsWith("#")) { continue; }
				if (text.trim().startsWith("//")) { continue; }
				
				// Only the text between the first and second "=" is kept, so "dir = /a=b" sets
				// "/a". Any key starting with "dir" is taken as the data directory.
				if (text.trim().startsWith("dir") && text.trim().contains("=")) {
					String[] pair = text.split("=");
					if (1 < pair.length) {
						String value = pair[1].trim();
						currentDir = new File(value);
						continue;
					}
				}
				if (text.trim().startsWith("conf_dir") && text.trim().contains("=")) {
					String[] pair = text.split("=");
					if (1 < pair.length) {
						String value = pair[1].trim();
						currentConfDir = new File(value);
						continue;
					}
				}
				
				final String[] line = text.split("\t");
				
				if (line.length < 4) { continue; }
				if (3 >= line.length) {
					continue;
				}
				
				String label = line[0].trim();
				String dataName = line[3].trim();
				
				// An "aligned" entry refers to a nested alignment; descend into its sample file.
				if (dataName.equals("aligned") && currentDir.exists() && currentConfDir.exists()) {
					File checkFile = new File(currentDir
							+ File.separator
							+ "UG2_"
							+ "MCV_checkFileAlignment.txt");
					File sampleFile = new File(currentConfDir + File.separator + "_" + "samples.txt");
					if (checkFile.exists() && sampleFile.exists()) {
						String newLabel = currentLabel;
						if (!newLabel.equals("")) {
							newLabel +=  ":";
						}
						newLabel += label;
						
						getAllCheckFiles(sampleFile, labelToCheckFile, newLabel, order);
					}
					
				} else if (!dataName.equals("") && currentDir.exists()) {
					// files_match2.txt beside the current file is read again for every data line;
					// a label is recorded only when it appears there.
					File sampleFileUG = new File(matchSampleFile.getParentFile() + File.separator + "files_match2.txt");
					ArrayList<Sample> samples = getSamples(sampleFileUG);
					File checkFile = null;
					// If the label appears more than once in that file, the last entry's check
					// file is used.
					for (Sample s : samples) {
						if (s.name.equals(label)) {
							checkFile = s.checkFile;
							
						}
					}
					if (checkFile.exists()) {
						String newLabel = currentLabel;
						if (!newLabel.equals("")) {
							newLabel +=  ":";
						}
						newLabel += label;
						labelToCheckFile.put(newLabel, checkFile);
						order.add(newLabel);
					}
				}
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Runs the alignment stages in sequence. Optional steps make the sample files and merge the
	 * adduct files, then comes the new alignment (alignments.txt). The revision step turns
	 * alignments.txt into ST11_, restores unused peaks into UG11_, and revises again into ST12_.
	 * MS/MS data are then attached from ST12_, the optional neighbor, isotope and 34S checks run,
	 * and the UG2_ files are written. Turning an early stage off leaves later ones reading
	 * whatever files an earlier run left.
	 */
	public static void doAlignment(ParamAlign param) {
		
		if (!param.outDir.exists()) {
			param.outDir.mkdirs();
		}
		
		
		// makeSampleFile writes param.sampleFile, which makeFiles reads right after, so the two
		// calls must stay in this order.
		if (param.doMakeFiles && param.matchSamplesFile.exists()){
			makeSampleFile(param);
			makeFiles(param);
		}

		if (param.doMergeAdductIni) {
			mergeAdductIni(param.sampleFile, param.adductFile);
		}
		
		if (param.doAlignmentNewCalculation) {
			doAlignmentOne(param);
		}
		
		if (param.doAlignmentRevisionAlignments) {
			File alignFile = new File(
					param.outDir
					+ File.separator
					+ "alignments.txt");
			
			// The first revision reads the raw alignment with the original sample list.
			doReviseRedundantRows(param, param.sampleFile,
					alignFile, "ST11_");

			doRestoreUnusedPeaks2(param);

			alignFile = new File(
				  param.outDir
			    + File.separator
			    + "UG11_"
			    + "alignments.txt");
			 
			// The second revision uses sampleFileUG, whose entries makeFiles points at
			// outDir/checkUG/MCV_checkFileUG_<label>. That is the same directory and prefix under
			// which doRestoreUnusedPeaks2 writes the per-sample check files.
			doReviseRedundantRows(param, param.sampleFileUG, alignFile, "ST12_");
		}

		DataAlign alignedData;
		// Always reloads ST12_alignments.txt from disk, so it also runs when the revision stage
		// above is switched off.
		alignedData = doAttachMsnData(param);

		if (param.doCheckNeighborAlignments) {
			System.out.println("Checking neighbor peaks");
			LogicSimpleAlign.attachAlignmentRedundancy(alignedData.alignments, param);
		}
		
		if (param.doCheckIsotopeAlignments) {
			System.out.println("Checking Isotope peaks");
			LogicSimpleAlign.attachIsoMaxCharge(alignedData.alignments, param);
		}
		
		if (param.doCheck34SPeaks) {
			System.out.println("Checking 34S peaks");
			final File sampleFileAllPeaks = new File(param.confDir + File.separator + "files_match3.txt");
			LogicSimpleAlign.attach34SDetection(
					alignedData,
					param,
					sampleFileAllPeaks);
		}

		// Medians are recomputed after the optional checks and before output.
		LogicSimpleAlign.getMedianPeakInt(alignedData.alignments);

		System.out.println("Output results");
		File alignFileUG2 = new File(
				  param.outDir
				+ File.separator
				+ "UG2_"
				+ "alignments.txt");
		
		// outputBestMsn and outputCheckFileAlignment both receive the array returned here.
		Alignment[] array = LogicSimpleAlign.outputAlignment(alignFileUG2, alignedData.alignments, alignedData.samples);

		File msnOutFile = new File(param.outDir + File.separator + StaticValues.FileName_BestMsnData);
		LogicSimpleAlign.outputBestMsn(array, param.filters, msnOutFile);
		
		File checkFileUG2 = new File(
				param.outDir
				+ File.separator
				+ "UG2_"
				+ "MCV_checkFileAlignment.txt");
		LogicSimpleAlign.outputCheckFileAlignment(checkFileUG2, array, alignedData.samples);

	}

	
	/**
	 * Overwrites _parameters.txt in outDir with param.outputParameters(); an IOException is only
	 * printed.
	 */
	public static void outputParameters(final ParamAlign param) {
		File outParamFile = new File(param.outDir + File.separator +"_parameters.txt");
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outParamFile));
			out.println(param.outputParameters());
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}

	/**
	 * Loads the ST12_ alignment against the UG sample list. The MS/MS files named in msnFile are
	 * attached per sample and rounded and trimmed with the attachBestMsn settings, and check-file
	 * peak data is loaded before the alignment rows. Spectra similarity is then evaluated with
	 * cosine correlation, and the best MS/MS per row is chosen with the same correlation type.
	 */
	public static DataAlign doAttachMsnData(ParamAlign param) {
		DataAlign alignedData;
		alignedData = new DataAlign();
		
		File alignFileST2 = new File(
				  param.outDir
				+ File.separator
				+ "ST12_"
				+ "alignments.txt");
		
		alignedData.samples = getSamples(param.sampleFileUG);
		alignedData.samples = LogicSimpleAlign.getSamplesSA(alignedData.samples, param.outDir,
 param);
		
		HashMap<String, File> msnFiles = LogicMsnSelect.getSampleFiles(param.msnFile);
		LogicSimpleAlign.attachMsnData(alignedData.samples, msnFiles);
		
		
		// In order, the arguments are decimals for fragment and precursor rounding, a relative and
		// an absolute intensity cutoff, and the number of top ions kept.
		LogicSimpleAlign.makeRoundMsnData(alignedData.samples,
				param.attachBestMsn_roundDecimal,
				param.attachBestMsn_roundDecimalPrecursor,
				param.attachBestMsn_cutoffIntRatio,
				param.attachBestMsn_cutoffIntAbs,
				param.attachBestMsn_numTopIons
				);
		for (Sample s : alignedData.samples) {
			LogicSimpleAlign.setCheckPeakData(s.checkFile, s, true);
		}
		alignedData.alignments = LogicSimpleAlign.loadAlignmentResult(alignFileST2, alignedData.samples);
		
		int corType = Correlation.TYPE_COS;
		LogicSimpleAlign.evaluateMsnSimilarity(alignedData.alignments, corType,
				param.attachBestMsn_limitRatioSubGraphs,
				param.attachBestMsn_factorRatioBasePeak,
				param.attachBestMsn_matcher
				);
		LogicSimpleAlign.setBestMsn(alignedData.alignments, corType,
				param);
			
		return alignedData;
	}

	
	/**
	 * Fixed-setting variant of the pipeline. It uses the same stage chain of alignments.txt,
	 * ST11_, UG11_, ST12_ and UG2_, but takes its lists from fixed names in confDir and its
	 * tolerances from literals.
	 */
	public static void doAlignment(final File baseDir, final File confDir, final File sampleFile, final File outDir, final File paramFile) {
		
		doAlignmentOne(baseDir, confDir, sampleFile, outDir, paramFile);
		
		File alignFile = new File(
				outDir
				+ File.separator
				+ "alignments.txt");
		File alignFileST = new File(
				outDir
				+ File.separator
				+ "ST11_"
				+ "alignments.txt");
		File checkFileST = new File(
				outDir
				+ File.separator
				+ "ST11_"
				+ "MCV_checkFileAlignment.txt");
		
		doReviseRedundantRows(baseDir, confDir, sampleFile, outDir, alignFile, alignFileST, checkFileST);
		
		File sampleFileNotGroupedPeaks = new File(confDir + File.separator + "files_match1.txt");
		File alignFileUG = new File(
				outDir
				+ File.separator
				+ "UG11_"
				+ "alignments.txt");
		File checkFileUG = new File(
				outDir
				+ File.separator
				+ "UG11_"
				+ "MCV_checkFileAlignment.txt");
		doRestoreUnusedPeaks(baseDir, confDir, sampleFile, outDir, alignFileST, sampleFileNotGroupedPeaks, alignFileUG, checkFileUG);
		
		File sampleFileUG = new File(confDir + File.separator + "files_match2.txt");
		File alignFileST2 = new File(
				outDir
				+ File.separator
				+ "ST12_"
				+ "alignments.txt");
		File checkFileST2 = new File(
				outDir
				+ File.separator
				+ "ST12_"
				+ "MCV_checkFileAlignment.txt");
		
		doReviseRedundantRows(baseDir, confDir, sampleFileUG, outDir, alignFileUG, alignFileST2, checkFileST2);
		
		File msnFile = new File(confDir + File.separator + "files_msn.txt");
		
		HashMap<String, File> msnFiles = LogicMsnSelect.getSampleFiles(msnFile);
		ArrayList<Sample> samples = getSamples(sampleFileUG);
		samples = LogicSimpleAlign.getSamplesSA(samples, outDir, null);
		LogicSimpleAlign.attachMsnData(samples, msnFiles);
		// By position, as in doAttachMsnData: rounding decimals 1 and 1, relative cutoff 0.05,
		// absolute cutoff 500.0, and at most 50 top ions.
		LogicSimpleAlign.makeRoundMsnData(samples, 1, 1, 0.05, 500.0, 50);
		for (Sample s : samples) {
			LogicSimpleAlign.setCheckPeakData(s.checkFile, s, true);
		}
		ArrayList<Alignment> alignments = LogicSimpleAlign.loadAlignmentResult(alignFileST2, samples);
		
		Matcher matcher = new Matcher();
		matcher.conditions.add(new MatchCondition(0.9, 0.2));
		matcher.conditions.add(new MatchCondition(0.7, 0.0001));
		matcher.conditions.add(new MatchCondition(0.8, 0.001));
		
		
		int corType = Correlation.TYPE_COS;
		// The two 0.5 values sit where doAttachMsnData passes limitRatioSubGraphs and
		// factorRatioBasePeak.
		LogicSimpleAlign.evaluateMsnSimilarity(alignments, corType,
				0.5,
				0.5,
				matcher
				);
		
		File msnOutFile = new File(outDir + File.separator + "Msn_Best.txt");
		double limitRatioSubGraphs = 0.5;
		double factorRatioBasePeak = 0.5;
		HashMap<Integer, MsnFilter> filters = new HashMap<Integer, MsnFilter>();
		filters.put(1, new MsnFilter(0, "FTMS", "-", "c", "cid"));
		filters.put(2, new MsnFilter(0, "ITMS", "-", "c", "cid35.0"));
		filters.put(3, new MsnFilter(0, "ITMS", "-", "c", "cid35.0"));
		
		LogicSimpleAlign.setBestMsn(alignments, corType, 
				limitRatioSubGraphs,
				factorRatioBasePeak,
				matcher);
		
		// The neighbor check here uses 30 seconds and 5 ppm, the same values the fixed revision
		// below uses for grouping near rows.
		final double marginRtSec = 30.0;
		final double marginMzPpm = 5.0;
		System.out.println("Checking neighbor peaks");
		LogicSimpleAlign.attachAlignmentRedundancy(alignments, marginRtSec, marginMzPpm);
		
		System.out.println("Checking Isotope peaks");
		LogicSimpleAlign.attachIsoMaxCharge(alignments, 90.0, 5.0, 1, 6, 3.0, 3.0, 15.0, 0.1);
		
		final double marginRtFor34SSec = 20.0;
		final double marginRtFor34S = 3.0;
		System.out.println("Checking 34S peaks");
		final File sampleFileAllPeaks = new File(confDir + File.separator + "files_match3.txt");
		LogicSimpleAlign.attach34SDetection(samples, alignments, sampleFileAllPeaks,
				marginRtFor34SSec, marginRtFor34S);
		
		
		System.out.println("Output results");
		final File alignFileUG2 = new File(
				outDir
				+ File.separator
				+ "UG2_"
				+ "alignments.txt");
		final File checkFileUG2 = new File(
				outDir
				+ File.separator
				+ "UG2_"
				+ "MCV_checkFileAlignment.txt");
		
		LogicSimpleAlign.getMedianPeakInt(alignments);
		Alignment[] array = LogicSimpleAlign.outputAlignment(alignFileUG2, alignments, samples);
		LogicSimpleAlign.outputBestMsn(array, filters, msnOutFile);
		LogicSimpleAlign.outputCheckFileAlignment(checkFileUG2, array, samples);

	}

	
	/**
	 * Restores peaks that the ST11_ alignment did not use, taking them from each sample's
	 * not-grouped peak file. It writes the UG11_ alignment and check file, plus one check file per
	 * sample under checkUG. Unlike doRestoreUnusedPeaks2, it does not first test whether any of
	 * those files exist.
	 */
	public static void doRestoreUnusedPeaks(final ParamAlign param) {
		System.out.println("Restoring unused peaks");
		final File alignFile = new File(
				param.outDir
				+ File.separator
				+ "ST11_"
				+ "alignments.txt");
		final File outFileAlign = new File(
				param.outDir
				+ File.separator
				+ "UG11_"
				+ "alignments.txt");
		final File outFileCheck = new File(
				param.outDir
				+ File.separator
				+ "UG11_"
				+ "MCV_checkFileAlignment.txt");
		
		ArrayList<Sample> samples = getSamples(param.sampleFile);
		ArrayList<Sample> samples2 = LogicSimpleAlign.getSamplesSA(samples, param.outDir, param);
		ArrayList<Alignment> alignments = LogicSimpleAlign.loadAlignmentResult(alignFile, samples2);
		
		HashMap<String, File> allPeakFiles = LogicMsnSelect.getSampleFiles(param.sampleFileNotGroupedPeaks);

		HashMap<Sample, ArrayList<CheckFileRecord>> sampleToAllPeak = new HashMap<Sample, ArrayList<CheckFileRecord>>();
		for (Sample sample : samples2) {
			if (allPeakFiles.containsKey(sample.name)) {
				File file = allPeakFiles.get(sample.name);
				// Passing true makes column 8 be read as the 13C level, not as component ids.
				ArrayList<CheckFileRecord> peaks = getCheckFileData(file, true);
				for (CheckFileRecord peak : peaks) {
					// Component ids are cleared so restored peaks carry none over from the source
					// file.
					peak.strComponentIds = "";
				}
				
				sampleToAllPeak.put(sample, peaks);
			}
		}
		for (Sample sample : samples2) {
			ArrayList<CheckFileRecord> tmp = sampleToAllPeak.get(sample);
			sortByRt(tmp);
			sampleToAllPeak.put(sample, tmp);
		}
		
		// Rt drifts are computed on the loaded alignments before getDiscardedPeak runs on those
		// same alignments.
		LogicSimpleAlign.getDifRts(alignments, samples2, param.restoreUngrouped_marginRtSec_FindDifRt);

		HashMap<Sample, HashSet<CheckFileRecord>> sampleToUsedPeaks = new HashMap<Sample, HashSet<CheckFileRecord>>();
		LogicSimpleAlign.getDiscardedPeak(alignments, sampleToAllPeak, samples2,
				param.restoreUngrouped_marginRtSec_FindPeak,
				param.restoreUngrouped_marginMzPpm_FindPeak,
				param.restoreUngrouped_marginRtSec_UsedPeak,
				param.restoreUngrouped_marginMzPpm_UsedPeak, "UG", sampleToUsedPeaks);
		
		
		LogicSimpleAlign.getMedianPeakInt(alignments);
		Alignment[] array = LogicSimpleAlign.outputAlignment(outFileAlign, alignments, samples2);
		LogicSimpleAlign.outputCheckFileAlignment(outFileCheck, array, samples2);
		
		final File outDirCheck = new File(param.outDir + File.separator + "checkUG");
		if (!outDirCheck.exists()) {
			outDirCheck.mkdirs();
		}
	    LogicSimpleAlign.outputCheckFiles(outDirCheck,
	    		"MCV_checkFileUG_",
	    		array, samples2);	
	}

	
	/**
	 * Same restoration as doRestoreUnusedPeaks, with progress messages. It first counts how many
	 * listed unused-peak files exist; when none does, the loading and rescue are skipped, and the
	 * ST11_ rows are written out as UG11_ with only their medians recomputed.
	 */
	public static void doRestoreUnusedPeaks2(final ParamAlign param) {
		System.out.println();
		System.out.println("Restoring unused peaks");
		final File alignFile = new File(
				param.outDir
				+ File.separator
				+ "ST11_"
				+ "alignments.txt");
		final File outFileAlign = new File(
				param.outDir
				+ File.separator
				+ "UG11_"
				+ "alignments.txt");
		final File outFileCheck = new File(
				param.outDir
				+ File.separator
				+ "UG11_"
				+ "MCV_checkFileAlignment.txt");
		
		final ArrayList<Sample> samples = getSamples(param.sampleFile);
		System.out.println("  Loading peak info...");
		final ArrayList<Sample> samples2 = LogicSimpleAlign.getSamplesSA(samples, param.outDir, param);
		
		System.out.println("  Loading alignment results...");
		final ArrayList<Alignment> alignments = LogicSimpleAlign.loadAlignmentResult(alignFile, samples2);
		
		System.out.println("  Checking unused peaks...");
		final HashMap<String, File> allPeakFiles = LogicMsnSelect.getSampleFiles(param.sampleFileNotGroupedPeaks);

		int count = 0;
		// Only entries whose file exists on disk are counted.
		for (String s : allPeakFiles.keySet()) {
			final File f = allPeakFiles.get(s);
			if (f.exists()) {
				count++;
			}
		}
		System.out.println("Valid Unused file count: " + count);
		if (0 != count) {
			final HashMap<Sample, ArrayList<CheckFileRecord>> sampleToAllPeak = new HashMap<Sample, ArrayList<CheckFileRecord>>();
			for (Sample sample : samples2) {
				if (allPeakFiles.containsKey(sample.name)) {
					final File file = allPeakFiles.get(sample.name);
					ArrayList<CheckFileRecord> peaks = getCheckFileData(file, true);
					for (CheckFileRecord peak : peaks) {
						peak.strComponentIds = "";
					}
					
					sampleToAllPeak.put(sample, peaks);
				}
			}
			for (Sample sample : samples2) {
				ArrayList<CheckFileRecord> tmp = sampleToAllPeak.get(sample);
				sortByRt(tmp);
				sampleToAllPeak.put(sample, tmp);
			}
			
			System.out.println("  Calculating rt drifts...");
			LogicSimpleAlign.getDifRts(alignments, samples2, param.restoreUngrouped_marginRtSec_FindDifRt);

			System.out.println("  Checking rescued peaks...");
			final HashMap<Sample, HashSet<CheckFileRecord>> sampleToUsedPeaks = new HashMap<Sample, HashSet<CheckFileRecord>>();
			LogicSimpleAlign.getDiscardedPeak(alignments, sampleToAllPeak, samples2,
					param.restoreUngrouped_marginRtSec_FindPeak,
					param.restoreUngrouped_marginMzPpm_FindPeak,
					param.restoreUngrouped_marginRtSec_UsedPeak,
					param.restoreUngrouped_marginMzPpm_UsedPeak, "UG", sampleToUsedPeaks);
		}
		
		System.out.println("  Calculating median values...");
		LogicSimpleAlign.getMedianPeakInt(alignments);
		System.out.println("  Sorting alignments...");
		final Alignment[] array = LogicSimpleAlign.outputAlignment(outFileAlign, alignments, samples2);

		System.out.println("  Output results...");
		LogicSimpleAlign.outputCheckFileAlignment(outFileCheck, array, samples2);
		
		final File outDirCheck = new File(param.outDir + File.separator + "checkUG");
		if (!outDirCheck.exists()) {
			outDirCheck.mkdirs();
		}
	    LogicSimpleAlign.outputCheckFiles(outDirCheck, "MCV_checkFileUG_",
	    		array, samples2);
	    
	    System.out.println("Restoration of unused peaks finished...");
	}

	
	/**
	 * Copies text line by line. Each line is rewritten with the platform line separator, so line
	 * endings may change and a final newline is always present.
	 */
	public static void copyFile(final File inFile, final File outFile) {
		BufferedReader in = null;
		PrintWriter out = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			out = new PrintWriter(new FileWriter(outFile));;
			
			String text;
			while ((text = in.readLine()) != null) {
				out.println(text);
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fixed-margin variant of the restoration. It uses 30 seconds for the drift search, 30 seconds
	 * and 10 ppm to find peaks, and 10 seconds and 5 ppm to decide which peaks count as used.
	 */
	public static void doRestoreUnusedPeaks(final File baseDir,
			final File confDir,
			final File sampleFile, final File outDir,
			final File alignFile,
			final File sampleFileNotGroupedPeaks,
			final File outFileAlign,
			final File outFileCheck) {

		System.out.println("Restoring unused peaks");
		
		final ArrayList<Sample> samples = getSamples(sampleFile);
		ArrayList<Sample> samples2 = LogicSimpleAlign.getSamplesSA(samples, outDir, null);
		ArrayList<Alignment> alignments = LogicSimpleAlign.loadAlignmentResult(alignFile, samples2);

		
		final HashMap<String, File> allPeakFiles = LogicMsnSelect.getSampleFiles(sampleFileNotGroupedPeaks);

		HashMap<Sample, ArrayList<CheckFileRecord>> sampleToAllPeak = new HashMap<Sample, ArrayList<CheckFileRecord>>();
		for (Sample sample : samples2) {
			if (allPeakFiles.containsKey(sample.name)) {
				File file = allPeakFiles.get(sample.name);
				ArrayList<CheckFileRecord> peaks = getCheckFileData(file, true);
				for (CheckFileRecord peak : peaks) {
					peak.strComponentIds = "";
				}
				
				sampleToAllPeak.put(sample, peaks);
			}
		}
		for (Sample sample : samples2) {
			ArrayList<CheckFileRecord> tmp = sampleToAllPeak.get(sample);
			sortByRt(tmp);
			sampleToAllPeak.put(sample, tmp);
		}
		
		double marRtSecFindDifRt = 30;
		double marRtSecFindPeak = 30;
		double marMzPpmFindPeak = 10;
		double marRtSecUsedPeak = 10;
		double marMzPpmUsedPeak = 5;
		
		LogicSimpleAlign.getDifRts(alignments, samples2, marRtSecFindDifRt);

		HashMap<Sample, HashSet<CheckFileRecord>> sampleToUsedPeaks = new HashMap<Sample, HashSet<CheckFileRecord>>();
		LogicSimpleAlign.getDiscardedPeak(alignments, sampleToAllPeak, samples2,
				marRtSecFindPeak, marMzPpmFindPeak, marRtSecUsedPeak, marMzPpmUsedPeak, "UG", sampleToUsedPeaks);
		
		
		LogicSimpleAlign.getMedianPeakInt(alignments);
		Alignment[] array = LogicSimpleAlign.outputAlignment(outFileAlign, alignments, samples2);
		LogicSimpleAlign.outputCheckFileAlignment(outFileCheck, array, samples2);
		
		final File outDirCheck = new File(outDir + File.separator + "checkUG");
		if (!outDirCheck.exists()) {
			outDirCheck.mkdirs();
		}
	    LogicSimpleAlign.outputCheckFiles(outDirCheck, "MCV_checkFileUG_",
	    		array, samples2);
	}
	

	/**
	 * Collapses redundant rows. Rows are loaded, sorted by intensity, and grouped when they lie
	 * within the configured rt and ppm margins; getMapNumToAlGroup then keys the groups by an
	 * integer. Groups under key 1 are kept as they are, groups under larger keys are re-solved by
	 * solveAlignment and then solveAlignment2, and rows in no group pass through unchanged. The
	 * output goes to FileHead-prefixed alignment and check files.
	 */
	public static void doReviseRedundantRows(final ParamAlign param, final File sampleFile, File alignFile, final String FileHead ) {
		System.out.println();
		System.out.println("Revising redundant rows...");

		final File outFileAlign = new File(
				param.outDir
				+ File.separator
				+ FileHead
				+ "alignments.txt");
		final File outFileCheck = new File(
				param.outDir
				+ File.separator
				+ FileHead
				+ "MCV_checkFileAlignment.txt");

		final ArrayList<Sample> samples = getSamples(sampleFile);
		final ArrayList<Sample> samples2 = LogicSimpleAlign.getSamplesSA(samples, param.outDir, param);
		for (Sample s: samples2) {
			LogicSimpleAlign.setCheckPeakData(s.checkFile, s, true);
		}
		ArrayList<Alignment> alignments = LogicSimpleAlign.loadAlignmentResult(alignFile, samples2);
		// The sort happens before grouping; getNearPeaks receives the rows in intensity order.
		alignments = LogicSimpleAlign.sortAlignmentByIntensity(alignments);
		
		System.out.println("Load Finished: " + alignments.size());
		
		
		ArrayList<AlignGroup> alGroups = LogicSimpleAlign.getNearPeaks(alignments, param.findAlignmentRedundancy_marginRtSec,
				param.findAlignmentRedundancy_marginMzPpm);
		System.out.println("AlignGroups: " + alGroups.size());

		HashMap<Integer, HashSet<AlignGroup>> numToAlGroup = 
									LogicSimpleAlign.getMapNumToAlGroup(alGroups);	
		
		
		
		for (Integer num : numToAlGroup.keySet()) {
			System.out.println(num + "\t" + numToAlGroup.get(num).size());
		}
		
		
		// Lists every row that belongs to some group. contains on an ArrayList is a linear scan,
		// so splitting the rows below takes time proportional to rows times grouped rows.
		ArrayList<Alignment> doubledAlignments = new ArrayList<Alignment>();
		for (Integer num : numToAlGroup.keySet()) {
			for (AlignGroup ag : numToAlGroup.get(num)) {
				doubledAlignments.addAll(ag.members);
			}
		}
		
		ArrayList<Alignment> singleAlignments = new ArrayList<Alignment>();
		for (Alignment al : alignments) {
			if (!doubledAlignments.contains(al)) {
				singleAlignments.add(al);
			}
		}

		// Groups under keys below 1 are neither kept nor re-solved, so their member rows are left
		// out of the result.
		ArrayList<Alignment> newAlignments = new ArrayList<Alignment>();
		for (Integer num : numToAlGroup.keySet()) {
			if (num == 1) {
				for (AlignGroup ag : numToAlGroup.get(num)) {
					newAlignments.addAll(ag.members);
				}
			} else if (num > 1) {
				for (AlignGroup ag : numToAlGroup.get(num)) {
					ArrayList<Alignment> newAligns = LogicSimpleAlign.solveAlignment(ag.members, samples2);
					newAligns = LogicSimpleAlign.solveAlignment2(newAligns, samples2);
					newAlignments.addAll(newAligns);
				}
			}
		}
		newAlignments.addAll(singleAlignments);
		
		// Drop rows with at most one peak, unless one of them belongs to an "alone" sample.
		HashSet<Alignment> removes = new HashSet<Alignment>();
		// Drops rows with at most one peak unless one of their peaks belongs to an "alone" sample.
		// For example, a row with a single peak from a normal sample is removed, the same row
		// whose sample is alone is kept, any row with two peaks is kept, and a row with no peaks
		// is removed.
		for (Alignment al : newAlignments) {
			int count = 0;
			int countAlone = 0;
			for (int i = 0; i < al.peaks.size(); i++) {
				if (al.peaks.get(i) != null) {
					count++;
					if (al.peaks.get(i).sample.isAlone) {
						countAlone++;
					}
				}
			}
			if (count > 1 || countAlone > 0) {
			} else {
				removes.add(al);
			}
		}
		// Removal happens after the scan so the list is not changed while it is being iterated;
		// remove(Object) drops the first equal row.
		for (Alignment al : removes) {
			newAlignments.remove(al);
		}
		
		LogicSimpleAlign.getMedianPeakInt(newAlignments);
		Alignment[] array = LogicSimpleAlign.outputAlignment(outFileAlign, newAlignments, samples2);
		LogicSimpleAlign.outputCheckFileAlignment(outFileCheck, array, samples2);
		
		
		System.out.println("Revision of redundant rows finished.");

	}
	

	/**
	 * Older form of the revision with fixed limits of 30 seconds and 5 ppm. It has no single-peak
	 * filter, so rows with one peak stay.
	 */
	public static void doReviseRedundantRows(final File baseDir,
			final File confDir,
			final File sampleFile, final File outDir, File alignFile,
			File outFileAlign,
			File outFileCheck ) {
		
		
		
		ArrayList<Sample> samples = getSamples(sampleFile);
		ArrayList<Sample> samples2 = LogicSimpleAlign.getSamplesSA(samples, outDir, null);
		for (Sample s: samples2) {
			LogicSimpleAlign.setCheckPeakData(s.checkFile, s, true);
		}
		ArrayList<Alignment> alignments = LogicSimpleAlign.loadAlignmentResult(alignFile, samples2);
		alignments = LogicSimpleAlign.sortAlignmentByIntensity(alignments);
		

		System.out.println("Load Finished: " + alignments.size());
		
		
		double tolRtSec = 30;
		double tolMzPpm = 5;
		ArrayList<AlignGroup> alGroups = LogicSimpleAlign.getNearPeaks(alignments, tolRtSec, tolMzPpm);
		System.out.println("AlignGroups: " + alGroups.size());

		HashMap<Integer, HashSet<AlignGroup>> numToAlGroup = 
									LogicSimpleAlign.getMapNumToAlGroup(alGroups);	
		
		
		
		for (Integer num : numToAlGroup.keySet()) {
			System.out.println(num + "\t" + numToAlGroup.get(num).size());
		}
		
		
		ArrayList<Alignment> doubledAlignments = new ArrayList<Alignment>();
		for (Integer num : numToAlGroup.keySet()) {
			for (AlignGroup ag : numToAlGroup.get(num)) {
				doubledAlignments.addAll(ag.members);
			}
		}
		
		ArrayList<Alignment> singleAlignments = new ArrayList<Alignment>();
		for (Alignment al : alignments) {
			if (!doubledAlignments.contains(al)) {
				singleAlignments.add(al);
			}
		}

		ArrayList<Alignment> newAlignments = new ArrayList<Alignment>();
		for (Integer num : numToAlGroup.keySet()) {
			if (num == 1) {
				for (AlignGroup ag : numToAlGroup.get(num)) {
					newAlignments.addAll(ag.members);
				}
			} else if (num > 1) {
				for (AlignGroup ag : numToAlGroup.get(num)) {
					ArrayList<Alignment> newAligns = LogicSimpleAlign.solveAlignment(ag.members, samples2);
					newAligns = LogicSimpleAlign.solveAlignment2(newAligns, samples2);
					newAlignments.addAll(newAligns);
				}
			}
		}
		newAlignments.addAll(singleAlignments);
		
		LogicSimpleAlign.getMedianPeakInt(newAlignments);
		
		Alignment[] array = LogicSimpleAlign.outputAlignment(outFileAlign, newAlignments, samples2);
		LogicSimpleAlign.outputCheckFileAlignment(outFileCheck, array, samples2);
		
	}
	
	/**
	 * Reads the parameter file again into a fresh ParamAlign to get its ParamSimpleMatch, then
	 * runs either the original multi-sample alignment or the three light steps. Each light step
	 * receives newly parsed Sample objects, not those the previous step used. Any other method
	 * value runs nothing.
	 */
	public static void doAlignmentOne(final ParamAlign param) {
		ParamAlign newParam = new ParamAlign();
		ParamAlign.getParameters(param.paramFile, newParam);
		ParamSimpleMatch orgParam = newParam.paramSimpleMatch;
		ArrayList<Sample> samples = getSamples(param.sampleFile);
		if (orgParam.alignmentMethod == ParamSimpleMatch.ALIGNMENT_METHOD_ORIGINAL) {
			LogicSimpleMatchMulti.doAlign(samples, orgParam, param.outDir);
		} else if (orgParam.alignmentMethod == ParamSimpleMatch.ALIGNMENT_METHOD_LIGHT) {
			samples = getSamples(param.sampleFile);
			LogicSimpleMatchMulti.doAlignLightStep1(samples, orgParam, param.outDir);
			samples = getSamples(param.sampleFile);
			LogicSimpleMatchMulti.doAlignLightStep2(samples, orgParam, param.outDir);
			samples = getSamples(param.sampleFile);
			LogicSimpleMatchMulti.doAlignLightStep3(samples, orgParam, param.outDir);
		}
	}
	
	public static void doAlignmentOne(final File baseDir, final File confDir, final File sampleFile, final File outDir, final File paramFile) {
		ParamSimpleMatch orgParam = getParameters(paramFile);
		ArrayList<Sample> samples = getSamples(sampleFile);
		LogicSimpleMatchMulti.doAlign(samples, orgParam, outDir);
	}

	/**
	 * Merges the adduct files found next to each sample's check file into outFile.
	 */
	public static void mergeAdductIni(final File sampleFile, final File outFile) {
		ArrayList<File> adductIniFiles = getAdductIniFiles(sampleFile);
		mergeAndOutputAdductIni(adductIniFiles, outFile);
	}
	
	/**
	 * The first line seen for each title (field 0) wins, and titles keep first-seen order. For
	 * example, lines "X\t1" and "Y\t2" from one file and "X\t9" and "Z\t3" from the next give
	 * "X\t1", "Y\t2", "Z\t3".
	 */
	private static void mergeAndOutputAdductIni(final ArrayList<File> adductIniFiles, final File outFile) {
		ArrayList<String> titles = new ArrayList<String>();
		HashMap<String, String> titleToLine = new HashMap<String, String>();
		
		for (File file : adductIniFiles) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(file));
				String text;
				while ((text = in.readLine()) != null) {
					final String[] line = text.split("\t");
					final String title = line[0];
					if (!titleToLine.containsKey(title)) {
						titleToLine.put(title, text);
						titles.add(title);
					}
				}
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			for (String title : titles) {
				out.println(titleToLine.get(title));
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}
	
	/**
	 * Every non-comment line must have at least four tab fields, because field 3 is read without a
	 * length check; adduct files that do not exist are skipped.
	 */
	private static ArrayList<File> getAdductIniFiles(final File sampleFile) {
		BufferedReader in = null;

		final ArrayList<File> adductIniFiles = new ArrayList<File>();
		
		try {
			in = new BufferedReader(new FileReader(sampleFile));
			
			String text;
			while ((text = in.readLine()) != null) {
				if (text.trim().equals("")) continue;
				if (text.startsWith("#")) continue;
				if (text.startsWith("//")) continue;

				final String[] line = text.split("\t");
				final File checkFileSimpleMatch = new File(
						line[3]);
				final File adductIniFile = new File(
						  checkFileSimpleMatch.getParentFile()
						+ File.separator
						+ StaticValues.FileName_AdductIni_For_New_MFSearcher);
				if (adductIniFile.exists()) {
					adductIniFiles.add(adductIniFile);
				}
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		
		return adductIniFiles;
	}

	/**
	 * Converts the match-samples file into the sample file. Blank and comment lines are copied
	 * trimmed, trailing "//" text is cut, and "dir =" lines set the directory. Each data line with
	 * four or more fields becomes label, type, resolution and the absolute check-file path, plus a
	 * lowercased fifth field when one is present. Entries whose check file does not exist are
	 * dropped without notice.
	 */
	public static void makeSampleFile(final ParamAlign param) {
		BufferedReader in = null;
		PrintWriter out = null;
		try {
			in = new BufferedReader(new FileReader(param.matchSamplesFile));
			out = new PrintWriter(new FileWriter(param.sampleFile));
			String text;
			File currentDir = null;
			while ((text = in.readLine()) != null) {
				
				text = text.trim();
				if (text.trim().equals("")) { out.println(text); continue; }
				if (text.trim().startsWith("//")) { out.println(text); continue; }
				if (text.trim().startsWith("#")) { out.println(text); continue; }
				
				// Any "//" in the line starts a comment, including one inside a path.
				if (text.trim().contains("//")) {
					text = text.substring(0, text.indexOf("//")).trim();
				}
				
				
				// A "conf_dir" line is not handled here; it has no tabs, so it falls out at the
				// four-field test below.
				if (text.trim().startsWith("dir") && text.trim().contains("=")) {
					final String[] pair = text.split("="); 
					if (1 < pair.length) {
						currentDir = new File(pair[1].trim());
					}
					continue;
				}
				
				
				final String[] data = text.split("\t");
				
				if (data.length < 4) { continue; }
				
				final String label = data[0].trim();
				final String sampleType = data[1].trim();
				final String sampleRes = data[2].trim();
				String aloneLabel = "";
				
				final String dataName = data[3].trim();
				if (4 < data.length) {
					aloneLabel = data[4].trim().toLowerCase();
				}
				
				final File sampleDir = new File(currentDir + File.separator + dataName);
				
				
				File matchFile = new File(sampleDir + File.separator + StaticValues.FileName_ReSimpleMatch_CHECK);
							
				// The data name "aligned", in any letter case, points at the UG2_ check file of a
				// previous alignment run in currentDir instead of a per-sample file.
				if (dataName.toLowerCase().equals("aligned")) {
					matchFile = new File(
							  currentDir
							+ File.separator
							+ "UG2_"
							+ "MCV_checkFileAlignment.txt");
				}
				
				if (matchFile.exists() && matchFile.isFile()) {
					String outStr = label + "\t" + sampleType + "\t" + sampleRes + "\t"+ matchFile.getAbsolutePath();
					if (!aloneLabel.equals("")) {
						outStr += ( "\t" + aloneLabel);
					}
					out.println(outStr);
				}
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the sample file and writes four lists in parallel: not-grouped peaks, UG check files
	 * under outDir/checkUG, all peaks, and best MS/MS. Blank and comment lines go to all four, so
	 * the files keep the same line structure. Inputs whose check file is named
	 * UG2_MCV_checkFileAlignment.txt get "none" in the not-grouped and all-peaks lists. An "alone"
	 * flag, matched after trim and lowercase, is carried only into the UG list.
	 */
	public static void makeFiles(final ParamAlign param) {
		BufferedReader in = null;
		PrintWriter outSNG = null;
		PrintWriter outSUG = null;
		PrintWriter outSFA = null;
		PrintWriter outMsn = null;
		
		try {
			in = new BufferedReader(new FileReader(param.sampleFile));
			outSNG = new PrintWriter(new FileWriter(param.sampleFileNotGroupedPeaks));
			outSUG = new PrintWriter(new FileWriter(param.sampleFileUG));
			outSFA = new PrintWriter(new FileWriter(param.sampleFileAllPeaks));
			outMsn = new PrintWriter(new FileWriter(param.msnFile));
			String text;
			while ((text = in.readLine()) != null) {
				if (text.trim().equals("")) {
					outSNG.println(text);
					outSUG.println(text);
					outSFA.println(text);
					outMsn.println(text);
					continue;
				}
				if (text.startsWith("#")) {
					outSNG.println(text);
					outSUG.println(text);
					outSFA.println(text);
					outMsn.println(text);
					continue;
				}
				if (text.startsWith("//")) {
					outSNG.println(text);
					outSUG.println(text);
					outSFA.println(text);
					outMsn.println(text);
					continue;
				}
				final String[] line = text.split("\t");
				final File checkFileSimpleMatch = new File(
						line[3]);
				
				String aloneLabel = "";
				if (4 < line.length) {
					String tmp = line[4].trim().toLowerCase();
					if (tmp.equals("alone")) {
						aloneLabel = "alone";
					}
				}
				
				final File checkNotGrouped = new File(
						  checkFileSimpleMatch.getParentFile()
						+ File.separator
						+ StaticValues.FileName_NotGrouped_CHECK);
				final File checkFileUG = new File(
						  param.outDir
						+ File.separator
						+ "checkUG"
						+ File.separator
						+ "MCV_checkFileUG_"
						+ line[0] + ".txt");
				final File checkFileAllPeak = new File(
						  checkFileSimpleMatch.getParentFile()
						+ File.separator
						+ StaticValues.FileName_MassChroViewer_CHECK_ALL_PEAKS);
				
				final File msnFileNow = new File(
						  checkFileSimpleMatch.getParentFile()
						+ File.separator
						+ StaticValues.FileName_BestMsnData);
				
				if (checkFileSimpleMatch.getName().equals("UG2_MCV_checkFileAlignment.txt")) {
					outSNG.println(line[0] + "\t" + "none" );
					outSFA.println(line[0] + "\t" + "none" );
				} else {
					outSNG.println(line[0] + "\t" + checkNotGrouped.getAbsolutePath() );
					outSFA.println(line[0] + "\t" + checkFileAllPeak.getAbsolutePath() );
				}
				
				// The UG list keeps the label, type and resolution fields, so getSamples can read
				// it like the original sample file.
				String outStrSUG = line[0] + "\t" + line[1] + "\t" + line[2] + "\t" + checkFileUG.getAbsolutePath();
				
				if (aloneLabel.equals("alone")) {
					outStrSUG += ( "\t" + aloneLabel);
				}
				outSUG.println(outStrSUG);
				outMsn.println(line[0] + "\t" + msnFileNow.getAbsolutePath());
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (outSNG != null) outSNG.close();
			if (outSUG != null) outSUG.close();
			if (outSFA != null) outSFA.close();
			if (outMsn != null) outMsn.close();
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Older form with fixed file names in confDir. It writes the same four lists but without the
	 * "none" and "alone" handling.
	 */
	public static void makeFiles(final File confDir, final File outDir, final File sampleFile) {
		final File sampleFileNotGroupedPeaks = new File(confDir + File.separator + "files_match1.txt");
		final File sampleFileUG = new File(confDir + File.separator + "files_match2.txt");
		final File sampleFileAllPeaks = new File(confDir + File.separator + "files_match3.txt");
		final File msnFile = new File(confDir + File.separator + "files_msn.txt");
		
		
		BufferedReader in = null;
		PrintWriter outSNG = null;
		PrintWriter outSUG = null;
		PrintWriter outSFA = null;
		PrintWriter outMsn = null;
		
		try {
			in = new BufferedReader(new FileReader(sampleFile));
			outSNG = new PrintWriter(new FileWriter(sampleFileNotGroupedPeaks));
			outSUG = new PrintWriter(new FileWriter(sampleFileUG));
			outSFA = new PrintWriter(new FileWriter(sampleFileAllPeaks));
			outMsn = new PrintWriter(new FileWriter(msnFile));
			String text;
			while ((text = in.readLine()) != null) {
				if (text.trim().equals("")) {
					outSNG.println(text);
					outSUG.println(text);
					outSFA.println(text);
					outMsn.println(text);
					continue;
				}
				if (text.startsWith("#")) {
					outSNG.println(text);
					outSUG.println(text);
					outSFA.println(text);
					outMsn.println(text);
					continue;
				}
				if (text.startsWith("//")) {
					outSNG.println(text);
					outSUG.println(text);
					outSFA.println(text);
					outMsn.println(text);
					continue;
				}
				final String[] line = text.split("\t");
				final File checkFileSimpleMatch = new File(
						line[3]);
				final File checkNotGrouped = new File(checkFileSimpleMatch.getParentFile() + File.separator + "MCV_checkFileNotGrouped.txt");
				final File checkFileUG = new File(outDir + File.separator + "checkUG" + File.separator + "MCV_checkFileUG_" + line[0] + ".txt");
				final File checkFileAllPeak = new File(checkFileSimpleMatch.getParentFile() + File.separator + "MCV_checkFileAllPeaks.txt");
				final File msnFileNow = new File(checkFileSimpleMatch.getParentFile() + File.separator + "Msn_Best.txt");
				outSNG.println(line[0] + "\t" + checkNotGrouped.getAbsolutePath() );
				outSUG.println(line[0] + "\t" + line[1] + "\t" + line[2] + "\t" + checkFileUG.getAbsolutePath() );
				outSFA.println(line[0] + "\t" + checkFileAllPeak.getAbsolutePath() );
				outMsn.println(line[0] + "\t" + msnFileNow.getAbsolutePath());
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (outSNG != null) outSNG.close();
			if (outSUG != null) outSUG.close();
			if (outSFA != null) outSFA.close();
			if (outMsn != null) outMsn.close();
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses a sample list. Lines starting with "#" or "/", blank lines, and lines with fewer than
	 * four fields are skipped. Type "s"/"other", "m"/"mock" and "self" set the sample type, and
	 * "h"/"high" and "l"/"low" set the resolution; any other value leaves 0. Example:
	 * "A\tm\th\t/p/c.txt\tAlone" gives a mock, high-resolution, alone sample.
	 */
	public static ArrayList<Sample> getSamples(final File file) {
		ArrayList<Sample> samples = new ArrayList<Sample>();

		File outputDir = null;
		
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String text;
			while ((text = in.readLine()) != null) {
				if (text.startsWith("#")) continue;
				if (text.startsWith("/")) continue;
				if (text.trim().equals("")) continue;

				final String[] line = text.split("\t");
				
				if (line.length < 2) { continue; }
				if (line[0].equals("outputdir")) {
					outputDir = new File(line[1]);
					continue;
				}
				
				if (line.length < 4) { continue; }

				
				int typeSample = 0;
				if (line[1].equals("s") || line[1].equals("other")) {
					typeSample = Sample.TYPE_SAMPLE_OTHER;
				} else if (line[1].equals("m") || line[1].equals("mock")) {
					typeSample = Sample.TYPE_SAMPLE_MOCK;
				} else if (line[1].equals("self")) {
					typeSample = Sample.TYPE_SAMPLE_SELF;
				}
				
				int typeResolution = 0;
				if (line[2].equals("h") || line[2].equals("high")) {
					typeResolution = Sample.TYPE_RESOLUTION_HIGH;
				} else if (line[2].equals("l") || line[2].equals("low")) {
					typeResolution = Sample.TYPE_RESOLUTION_LOW;
				}
				
				boolean isAlone = false;
				if (4 < line.length) {
					String tmp = line[4].trim().toLowerCase();
					if (tmp.equals("alone")) {
						isAlone = true;
					}
				}
				
				samples.add(new Sample(line[0], line[3], typeResolution, typeSample, isAlone));
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		
		return samples;
	}

	/**
	 * Parses the whole parameter file through ParamAlign and returns only its embedded
	 * ParamSimpleMatch.
	 */
	public static ParamSimpleMatch getParameters(final File file) {
		ParamAlign tmp = new ParamAlign();
		ParamAlign.getParameters(file, tmp);
		ParamSimpleMatch ret = tmp.paramSimpleMatch;
		
		
		
		return ret;
	}
	
	// Groups records that overlap in m/z and rt; recOrg is expected to be sorted by m/z.
	public static void setNoOverlapData(DataSimpleMatch data, final ParamSimpleMatch param, boolean isRefData) {
		
		// Groups records into connected sets. recToIndex maps a record to its group key, and
		// indexToRecs maps a key to its members. A key is the recOrg index of the record that
		// opened the group, and that record stays in the group, so a fresh key i never collides.
		// Reference data use marginRtRef and target data use marginRtTarget. Both maps are cleared
		// first, so a repeat call rebuilds the groups.
		final ArrayList<CheckFileRecord> recOrg = data.recOrg;
		final double marginMzPpm = param.marginMzPpm;
		double marginRt = param.marginRtRef;
		if (!isRefData) {
			marginRt = param.marginRtTarget;
		}
		
		data.recToIndex.clear();
		data.indexToRecs.clear();
		
		for (int i = 0; i < recOrg.size() - 1; i++) {
			final CheckFileRecord dataI = recOrg.get(i);
			final double mzI = dataI.mass;
			final double rtI = dataI.rt;
			// The ppm window is strict. For example, m/z 500 at 5 ppm gives a margin of 0.0025, so
			// only masses strictly between 499.9975 and 500.0025 overlap.
			final double marginMz = mzI * marginMzPpm / 1000000;
			final double lowerMz = mzI - marginMz;
			final double upperMz = mzI + marginMz;
			final double lowerRt = rtI - marginRt;
			final double upperRt = rtI + marginRt;
			for (int j = i + 1; j < recOrg.size(); j++) {
				final CheckFileRecord dataJ = recOrg.get(j);
				final double mzJ = dataJ.mass;
				final double rtJ = dataJ.rt;
				if (lowerMz < mzJ && mzJ < upperMz) {
					boolean rtMatch = false;
					// In static mode rt must fall strictly inside the window; in FWHM mode any
					// positive overlap score counts. Any other mode never matches.
					if (param.modeRt == ParamSimpleMatch.MODE_RT_STATIC) {
						if (lowerRt < rtJ && rtJ < upperRt) {
							rtMatch = true;
						}
					} else if (param.modeRt == ParamSimpleMatch.MODE_RT_FWHM) {
						double score = getOverlapRtScore(rtI, dataI.fwhm, rtJ, dataJ.fwhm, param);
						if (score > 0) {
							rtMatch = true;
						}
					}
					
					if (rtMatch) {
						int indexI = -1;
						if (data.recToIndex.containsKey(dataI)) {
							indexI = data.recToIndex.get(dataI);
						}

						int indexJ = -1;
						if (data.recToIndex.containsKey(dataJ)) {
							indexJ = data.recToIndex.get(dataJ);
						}
						
						int caseNum = 0;
						// Neither record is grouped yet, so a new group is opened under key i
						// holding both.
						if (indexI == -1 && indexJ == -1) {
							data.recToIndex.put(dataI, i);
							data.recToIndex.put(dataJ, i);
							
							ArrayList<CheckFileRecord> tmp = new ArrayList<CheckFileRecord>();
							tmp.add(dataI);
							tmp.add(dataJ);
							data.indexToRecs.put(i, tmp);
							caseNum = 1;
						} else if (indexI != -1 && indexJ == -1) {
							data.recToIndex.put(dataJ, indexI);
							
							ArrayList<CheckFileRecord> tmp = data.indexToRecs.get(indexI);
							tmp.add(dataJ);
							data.indexToRecs.put(indexI, tmp);
							caseNum = 2;
						} else if (indexI == -1 && indexJ != -1) {
							data.recToIndex.put(dataI, indexJ);

							ArrayList<CheckFileRecord> tmp = data.indexToRecs.get(indexJ);
							tmp.add(dataI);
							data.indexToRecs.put(indexJ, tmp);
							caseNum = 3;
						} else if (indexI != indexJ) {
							// Both already grouped: merge into the smaller index.
							int index = indexI;
							// For example, if dataI is in group 2 {r2, r5} and dataJ is in group 4
							// {r4, r6}, all four move to key 2 and key 4 is deleted.
							int indexRem = indexJ;
							if (indexJ < indexI) {
								index = indexJ;
								indexRem = indexI;
							}
							ArrayList<CheckFileRecord> tmp = new ArrayList<CheckFileRecord>();
							ArrayList<CheckFileRecord> tmpI = data.indexToRecs.get(indexI);
							ArrayList<CheckFileRecord> tmpJ = data.indexToRecs.get(indexJ);
							if (tmpI != null) {
								tmp.addAll(tmpI);
							}
							if (tmpJ != null) {
								tmp.addAll(tmpJ);
							}
							for (CheckFileRecord rc : tmp) {
								data.recToIndex.put(rc, index);
							}
							data.indexToRecs.put(index, tmp);
							data.indexToRecs.remove(indexRem);
							caseNum = 4;
						} else {
							// Both records are already in the same group, so nothing changes.
							caseNum = 4;
						}
					}
				} else if (upperMz < mzJ) {
					// recOrg is sorted by m/z, so no later record can fall in the window.
					break;
				}
			}
		}
		printOverlapStatus(data, recOrg);
	}
	
	/**
	 * First checks that the two maps agree, printing a message when the group counts or member
	 * counts differ. It then rebuilds the three output lists in recOrg order. Each group
	 * contributes only its most intense member, at the position of its first member, and each
	 * ungrouped record goes into both recNoOverlap and recAlone.
	 */
	private static void printOverlapStatus(DataSimpleMatch data, final ArrayList<CheckFileRecord> recOrg) {
		int recCount = 0;
		for (Integer index : data.indexToRecs.keySet()) {
			for (CheckFileRecord rc : data.indexToRecs.get(index)) {
				if (rc != null) {
					recCount++;
				}
			}
		}
		
		HashSet<Integer> indexCount = new HashSet<Integer>();
		for (CheckFileRecord rc : data.recToIndex.keySet()) {
			if (data.recToIndex.get(rc) != null) {
				indexCount.add(data.recToIndex.get(rc));
			}
		}
		
		if (data.indexToRecs.size() != indexCount.size()) {
			System.out.println("Internal error. Mismatch index number:");
			System.out.println("  indexToRecs: " + data.indexToRecs.size());
			System.out.println("  recToIndex : " + indexCount.size());
		} else if (recCount != data.recToIndex.size()) {
			System.out.println("Internal error. Mismatch record number:");
			System.out.println("  indexToRecs: " + recCount);
			System.out.println("  recToIndex : " + data.recToIndex.size());
		} else {
			System.out.println("Overlapping: " + data.file.getName());
			System.out.println("indexCount: " + indexCount.size() + ", recToIndex size: " + data.recToIndex.size() +
					", indexToRecs.size: " + data.indexToRecs.size());
		}
		
		data.recNoOverlap.clear();
		data.recAlone.clear();
		data.recHighest.clear();
		
		HashSet<Integer> doneIndices = new HashSet<Integer>();
		for (CheckFileRecord rc : recOrg) {
			if (data.recToIndex.containsKey(rc)) {
				int index = data.recToIndex.get(rc);
				if (doneIndices.contains(index)) {
					continue;
				}
				CheckFileRecord highestRec = getHighestRecord(data.indexToRecs.get(index));
				if (highestRec != null) {
					data.recNoOverlap.add(highestRec);
					data.recHighest.add(highestRec);
					doneIndices.add(index);
				}
			} else {
				data.recNoOverlap.add(rc);
				data.recAlone.add(rc);
			}
		}
		
		System.out.println(data.recOrg.size() + " peaks -> "
				+ data.recNoOverlap.size() + " no-overlap peaks"
				+ " (" + data.recAlone.size() + " alone, " + data.recHighest.size() + " highest)");
		System.out.println();
	}
	
	/**
	 * Reads the width factor and clamps from param; the static overload below holds the formula.
	 */
	private static double getOverlapRtScore(final double rtI, final double fwhmI, final double rtJ, final double fwhmJ, final ParamSimpleMatch param) {
		return getOverlapRtScore(rtI, fwhmI, rtJ, fwhmJ, param.factorFWHM, param.minFWHM, param.maxFWHM);
	}
	
	// Positive when the clamped half-width windows around both rts overlap.
	public static double getOverlapRtScore(final double rtI, final double fwhmI, final double rtJ, final double fwhmJ, final double factorFWHM,
			final double minFWHM, final double maxFWHM) {
		// Orders the two peaks by rt so the result is symmetric. Each half-width is fwhm/2 times
		// factorFWHM, clamped to [minFWHM, maxFWHM]. The score is the overlap of the two windows
		// divided by the sum of the half-widths: 1 at equal rts, 0 when the windows just touch,
		// negative when they are apart. Example: rt 100, fwhm 10 and rt 106, fwhm 6 with factor 1
		// give half-widths 5 and 3 and (105-103)/8 = 0.25; moving the second peak to 110 gives
		// -0.25.
		double lower = rtI;
		double upper = rtJ;
		double lowerW = fwhmI;
		double upperW = fwhmJ;
		if (rtJ < rtI) {
			lower = rtJ;
			upper = rtI;
			lowerW = fwhmJ;
			upperW = fwhmI;
		}
		
		double lowerWidth = ((lowerW/2.0) * factorFWHM);
		if (lowerWidth < minFWHM) {
			lowerWidth = minFWHM;
		}
		if (maxFWHM < lowerWidth) {
			lowerWidth = maxFWHM;
		}
		double upperWidth = ((upperW/2.0) * factorFWHM);
		if (upperWidth < minFWHM) {
			upperWidth = minFWHM;
		}
		if (maxFWHM < upperWidth) {
			upperWidth = maxFWHM;
		}
		
		double left = lower + lowerWidth;
		double right = upper - upperWidth;
		
		double value = left - right;
		
		double olRate = value/(lowerWidth+upperWidth);
		
		
		return olRate;
	}
	
	public static double getOverlapRtScore(final CheckFileRecord rcA, final CheckFileRecord rcB, final double factorFWHM,
			final double minFWHM, final double maxFWHM) {
		return getOverlapRtScore(rcA.rt, rcA.fwhm, rcB.rt, rcB.fwhm, factorFWHM,
				minFWHM, maxFWHM);
	}

	/**
	 * Returns the most intense record, the first one on ties, or null for an empty list.
	 */
	private static CheckFileRecord getHighestRecord(final ArrayList<CheckFileRecord> data) {
		CheckFileRecord ret = null;
		double maxInt = 0;
		for (CheckFileRecord rc : data) {
			if (ret == null) {
				maxInt = rc.intensity;
				ret = rc;
			}
			if (maxInt < rc.intensity) {
				maxInt = rc.intensity;
				ret = rc;
			}
		}
		return ret;
	}
	
	/**
	 * Matches without regression. For each reference record, targets within the ppm margin and
	 * within marginRtRef seconds become candidates, and selectBest keeps one. The early break
	 * assumes the target records are sorted by mass. A target can be chosen by several references,
	 * and references with no candidate are not paired.
	 */
	public static void doSimpleMatchFWHM_noReg(final ParamSimpleMatch param) {
		ArrayList<PairData> allPairs = new ArrayList<PairData>(); 
		
		for (CheckFileRecord ref : param.refData.recOrg) {
			double massLower = ref.mass - (ref.mass * param.marginMzPpm/1000000);
			double massUpper = ref.mass + (ref.mass * param.marginMzPpm/1000000);
			double rtLower = ref.rt - param.marginRtRef;
			double rtUpper = ref.rt + param.marginRtRef;
			ArrayList<Target> tars = new ArrayList<Target>();
			for (CheckFileRecord tar : param.tarData.recOrg) {
				if (massLower < tar.mass && tar.mass < massUpper) {
					if (rtLower < tar.rt && tar.rt < rtUpper) {
						Target t = new Target();
						t.overlapScore = getOverlapRtScore(ref.rt, ref.fwhm, tar.rt, tar.fwhm, param);
						// Log10 ratios of target to reference; for example, areas 2000 and 1000
						// give about 0.301.
						t.logRatioPeakArea = Math.log10(tar.intensity/ref.intensity);
						t.logRatioPeakTopHeight = Math.log10(tar.peakTopHeight/ref.peakTopHeight);
						t.target = tar;
						tars.add(t);
					}
				}
				if (massUpper < tar.mass) {
					break;
				}
			}
			if (tars.size() > 0) {
				Target tar = selectBest(tars, param);
				PairData pair = new PairData(ref, tar.target);
				allPairs.add(pair);
			}
		}

		
		System.out.println("all  : " + allPairs.size() + "\t" + ": m/zが重なったペア全ての数。");
		
		
		HashMap<CheckFileRecord, Integer> refNums = getRecordNum(allPairs, 0);
		HashMap<CheckFileRecord, Integer> tarNums = getRecordNum(allPairs, 1);
		
		
		System.out.println("Ref " + refNums.size() + " 個について、");
		printNums(refNums);
		
		System.out.println("Tar " + tarNums.size() + " 個について、");
		printNums(tarNums);

		param.matchedPairs = allPairs;
	}
	
	/**
	 * Prefers the candidate with the highest positive overlap score. When no score is positive, it
	 * takes the one whose peak-top height is closest to the reference, measured as the smallest
	 * |log10 ratio|. Example: scores -0.1, 0.3 and 0.2 pick the 0.3 candidate. Ties keep the
	 * earlier candidate; an empty list returns null.
	 */
	public static Target selectBest(final ArrayList<Target> tars, final ParamSimpleMatch param) {
		double maxScore = 0;
		Target maxScoreTar = null;
		double minLogRatioHeight = 0;
		Target minLogRatioHeightTar = null;
		for (Target tar : tars) {
			if (tar.overlapScore > 0) {
				if (maxScore < tar.overlapScore) {
					maxScore = tar.overlapScore;
					maxScoreTar = tar;
				}
			}
			final double absHeight = Math.abs(tar.logRatioPeakTopHeight);
			if (minLogRatioHeightTar == null || absHeight < minLogRatioHeight) {
				minLogRatioHeight = absHeight;
				minLogRatioHeightTar = tar;
			}
		}
		if (maxScoreTar != null) {
			return maxScoreTar;
		} else {
			return minLogRatioHeightTar;
		}
	}
	
	/**
	 * Pairs the non-overlapping lists by m/z and fits target rt as slope times reference rt plus
	 * intercept, using only pairs that are one-to-one on both sides. It filters the pairs against
	 * that line and keeps, per reference, the nearest pair. Pairs inside self-overlap groups are
	 * then rematched and the results stored in param. getAllPairs assumes the target list is
	 * sorted by m/z.
	 */
	public static void doSimpleMatchFWHM(final ParamSimpleMatch param) {
		final ArrayList<CheckFileRecord> refData = param.refData.recNoOverlap;
		final ArrayList<CheckFileRecord> tarData = param.tarData.recNoOverlap;
		final double marginMzPpm = param.marginMzPpm;
		final ArrayList<PairData> allPairs = getAllPairs(refData, tarData, marginMzPpm);
		final HashMap<CheckFileRecord, Integer> refNums = getRecordNum(allPairs, 0);
		final HashMap<CheckFileRecord, Integer> tarNums = getRecordNum(allPairs, 1);
		
		System.out.println("all  : " + allPairs.size() + "\t" + ": m/zが重なったペア全ての数。");
		
		final ArrayList<PairData> uniquePairs = getUniquePairs(allPairs, refNums, tarNums);
		System.out.println("unique: " + uniquePairs.size() + "\t" + ": 互いに1対1の関係にあるペアの数。");

		final double[] ls = getLeastSquare(uniquePairs);
		param.slope = ls[0];
		param.intercept = ls[1];
		param.r2 = ls[2];
		System.out.println("y = " + param.slope + " * x + " + param.intercept + "\t(r2 = " + param.r2 + ")");
		
		ArrayList<PairData> dstInPairs = null;
		
		// Static mode keeps pairs whose perpendicular distance is under disAve + disFactor ×
		// disSd. FWHM mode keeps pairs whose target rt is within half the scaled target fwhm of
		// the line. In FWHM mode pd.dist then holds that vertical gap, so the nearest-pair choice
		// below is ranked by it. For any other mode dstInPairs stays null.
		if (param.modeRt == ParamSimpleMatch.MODE_RT_STATIC) {
			
			getDistances(allPairs, param);
			
			final double[] dis = getDistanceVars(uniquePairs, param.slope, param.intercept);
			param.disAve = dis[0];
			param.disSd = dis[1];
			
			dstInPairs = getDistInPairs(allPairs, param.slope, param.intercept, param.disAve, param.disSd, param.disFactor);
			System.out.println("distIn: " + dstInPairs.size() + "\t" + ": 全ペアのうち、回帰直線からのバラツキの範囲内に入った数");
		} else if (param.modeRt == ParamSimpleMatch.MODE_RT_FWHM) {
			checkOnTheLine(allPairs, param);
			dstInPairs = new ArrayList<PairData>();
			for (PairData pd : allPairs) {
				if (pd.onTheLine) {
					dstInPairs.add(pd);
				}
			}
			System.out.println("distIn: " + dstInPairs.size() + "\t" + ": 全ペアのうち、回帰直線上に乗った数");
		}
		
		// At most one pair per reference survives, but a target can still appear under several
		// references.
		final ArrayList<PairData> uniquePairsDstIn = getUniquePairsRef2(dstInPairs, param.slope, param.intercept);
		final HashMap<CheckFileRecord, Integer> refNumsDstIn2 = getRecordNum(uniquePairsDstIn, 0);
		final HashMap<CheckFileRecord, Integer> tarNumsDstIn2 = getRecordNum(uniquePairsDstIn, 1);
		System.out.println(uniquePairsDstIn.size() + "\t" + ": Ref -> Tarで回帰直線にはいるもののうち、1対1、または一番近いペアの数");
		System.out.println(refNumsDstIn2.size() + "\t" + ": その中でRefの数");
		System.out.println(tarNumsDstIn2.size() + "\t" + ": おなじくTarの数");

		System.out.println("Tar " + tarNumsDstIn2.size() + " 個について、");
		printNums(tarNumsDstIn2);
		
		final ArrayList<PairData> matchedPairs = getOverlapPeaks(uniquePairsDstIn, param);
		final HashMap<CheckFileRecord, Integer> refNumsDstIn3 = getRecordNum(matchedPairs, 0);
		final HashMap<CheckFileRecord, Integer> tarNumsDstIn3 = getRecordNum(matchedPairs, 1);
		
		System.out.println("自身でオーバーラップしていたものについて、細かい対応関係を付けた後。");
		System.out.println("matched: " + matchedPairs.size() + ", " + refNumsDstIn3.size() + ", " + tarNumsDstIn3.size());
		System.out.println(matchedPairs.size() + "\t" + ": 対応を付けたペアの数");
		System.out.println(refNumsDstIn3.size() + "\t" + ": その中でRefの数");
		System.out.println(tarNumsDstIn3.size() + "\t" + ": 同じくTarの数");
		System.out.println("Ref " + refNumsDstIn3.size() + " 個について、");
		printNums(refNumsDstIn3);
		System.out.println("Tar " + tarNumsDstIn3.size() + " 個について、");
		printNums(tarNumsDstIn3);

		// Refits the line on the final pairs, for the printed report only; param keeps the first
		// fit.
		double[] mls = getLeastSquare(matchedPairs);
		System.out.println("y = " + mls[0] + " * x + " + mls[1] + "\t(r2 = " + mls[2] + ")");
		
		param.matchedPairs = matchedPairs;
		param.refNums = refNumsDstIn3;
		param.tarNums = tarNumsDstIn3;
	}

	
	/**
	 * Static-mode form of doSimpleMatchFWHM. It follows the same steps with the
	 * perpendicular-distance filter only, and it leaves param.r2 unset.
	 */
	public static void doSimpleMatch(final ParamSimpleMatch param) {
		final ArrayList<CheckFileRecord> refData = param.refData.recNoOverlap;
		final ArrayList<CheckFileRecord> tarData = param.tarData.recNoOverlap;
		final double marginMzPpm = param.marginMzPpm;
		final ArrayList<PairData> allPairs = getAllPairs(refData, tarData, marginMzPpm);
		final HashMap<CheckFileRecord, Integer> refNums = getRecordNum(allPairs, 0);
		final HashMap<CheckFileRecord, Integer> tarNums = getRecordNum(allPairs, 1);
		
		System.out.println("all  : " + allPairs.size() + "\t" + ": m/zが重なったペア全ての数。");
		
		final ArrayList<PairData> uniquePairs = getUniquePairs(allPairs, refNums, tarNums);
		System.out.println("unique: " + uniquePairs.size() + "\t" + ": 互いに1対1の関係にあるペアの数。");

		final double[] ls = getLeastSquare(uniquePairs);
		param.slope = ls[0];
		param.intercept = ls[1];
		System.out.println("y = " + param.slope + " * x + " + param.intercept + "\t(r2 = " + ls[2] + ")");
		
		getDistances(allPairs, param);
		
		final double[] dis = getDistanceVars(uniquePairs, ls[0], ls[1]);
		param.disAve = dis[0];
		param.disSd = dis[1];
		
		final ArrayList<PairData> dstInPairs = getDistInPairs(allPairs, ls[0], ls[1], dis[0], dis[1], param.disFactor);
		System.out.println("distIn: " + dstInPairs.size() + "\t" + ": 全ペアのうち、回帰直線からのバラツキの範囲内に入った数");

		final ArrayList<PairData> uniquePairsDstIn = getUniquePairsRef2(dstInPairs, ls[0], ls[1]);
		final HashMap<CheckFileRecord, Integer> refNumsDstIn2 = getRecordNum(uniquePairsDstIn, 0);
		final HashMap<CheckFileRecord, Integer> tarNumsDstIn2 = getRecordNum(uniquePairsDstIn, 1);
		System.out.println(uniquePairsDstIn.size() + "\t" + ": Ref -> Tarで回帰直線にはいるもののうち、1対1、または一番近いペアの数");
		System.out.println(refNumsDstIn2.size() + "\t" + ": その中でRefの数");
		System.out.println(tarNumsDstIn2.size() + "\t" + ": おなじくTarの数");

		System.out.println("Tar " + tarNumsDstIn2.size() + " 個について、");
		printNums(tarNumsDstIn2);
		
		final ArrayList<PairData> matchedPairs = getOverlapPeaks(uniquePairsDstIn, param);
		final HashMap<CheckFileRecord, Integer> refNumsDstIn3 = getRecordNum(matchedPairs, 0);
		final HashMap<CheckFileRecord, Integer> tarNumsDstIn3 = getRecordNum(matchedPairs, 1);
		
		System.out.println("自身でオーバーラップしていたものについて、細かい対応関係を付けた後。");
		System.out.println("matched: " + matchedPairs.size() + ", " + refNumsDstIn3.size() + ", " + tarNumsDstIn3.size());
		System.out.println(matchedPairs.size() + "\t" + ": 対応を付けたペアの数");
		System.out.println(refNumsDstIn3.size() + "\t" + ": その中でRefの数");
		System.out.println(tarNumsDstIn3.size() + "\t" + ": 同じくTarの数");
		System.out.println("Ref " + refNumsDstIn3.size() + " 個について、");
		printNums(refNumsDstIn3);
		System.out.println("Tar " + tarNumsDstIn3.size() + " 個について、");
		printNums(tarNumsDstIn3);
		
		double[] mls = getLeastSquare(matchedPairs);
		System.out.println("y = " + mls[0] + " * x + " + mls[1] + "\t(r2 = " + mls[2] + ")");
		
		param.matchedPairs = matchedPairs;
		param.refNums = refNumsDstIn3;
		param.tarNums = tarNumsDstIn3;
	}
	
	
	/**
	 * Writes one row per reference, sorted by id, with its best target or four empty fields.
	 * Targets not in usedTars follow, after four empty fields, so every target column lines up
	 * under the header. getBestMatchData must run first, since bestPairs and usedTars are read
	 * here.
	 */
	public static void outputResults(final File outFile,
 ParamSimpleMatch param) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			String head = "ref.id\tret.rt\tret.mass\tret.intensity\ttar id\trt\tar.mass\ttar.intensity";
			out.println(head);
			
			final CheckFileRecord[] array = param.refData.recOrg.toArray(new CheckFileRecord[0]);
			Arrays.sort(array, new Comparator<CheckFileRecord>() {
				@Override
				public int compare(final CheckFileRecord o1, final CheckFileRecord o2) {
					// Ids compare numerically when both parse as integers, for example "9" before
					// "10", and as strings otherwise.
					boolean ok = true;
					try {
						Integer.parseInt(o1.id);
						Integer.parseInt(o2.id);
					} catch (Exception e) {
						ok = false;
					}
					if (ok) {
						return Integer.parseInt(o1.id) - Integer.parseInt(o2.id);
					}
					return o1.id.compareTo(o2.id);
				}
			});

			
			for (CheckFileRecord ref : array) {
				String outStr = "";
				outStr += (ref.id + "\t" + ref.rt + "\t" + ref.mass + "\t" + ref.intensity);
				
				if (param.bestPairs.containsKey(ref)) {
					final CheckFileRecord tar = param.bestPairs.get(ref);
					
					outStr += ("\t" + tar.id
							+ "\t" + tar.rt
							+ "\t" + tar.mass
							+ "\t" + tar.intensity
					);
				} else {
					outStr += ("\t\t\t\t");
				}
				out.println(outStr);
			}
			
			final CheckFileRecord[] arrayTar = param.tarData.recOrg.toArray(new CheckFileRecord[0]);
			Arrays.sort(arrayTar, new Comparator<CheckFileRecord>() {
				@Override
				public int compare(final CheckFileRecord o1, final CheckFileRecord o2) {
					boolean ok = true;
					try {
						Integer.parseInt(o1.id);
						Integer.parseInt(o2.id);
					} catch (Exception e) {
						ok = false;
					}
					if (ok) {
						return Integer.parseInt(o1.id) - Integer.parseInt(o2.id);
					}
					return o1.id.compareTo(o2.id);
				}
			});
			
			
			for (CheckFileRecord tar : arrayTar) {
				if (param.usedTars.contains(tar)) {
					continue;
				}
				
				String outStr = "\t\t";
				outStr += ("\t\t" + tar.id
						+ "\t" + tar.rt
						+ "\t" + tar.mass
						+ "\t" + tar.intensity
				);
				out.println(outStr);
			}
			
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			out.close();
		}
	}
	
	/**
	 * Collects distinct targets per reference from matchedPairs and picks one per reference with
	 * getBestMatchDataOne. With isBoth it also picks one reference per target and keeps only the
	 * pairs that are each other's pick. usedRefs and usedTars record the records that ended in a
	 * kept pair.
	 */
	public static void getBestMatchData(final ParamSimpleMatch param, boolean isBoth) {
		HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> refToTars
				= new HashMap<CheckFileRecord, ArrayList<CheckFileRecord>>();
		HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> tarToRefs
				= new HashMap<CheckFileRecord, ArrayList<CheckFileRecord>>();
		for (PairData pd : param.matchedPairs) {
			ArrayList<CheckFileRecord> tmp = new ArrayList<CheckFileRecord>();
			if (refToTars.containsKey(pd.a)) {
				tmp = refToTars.get(pd.a);
			}
			if (!tmp.contains(pd.b)) {
				tmp.add(pd.b);
				refToTars.put(pd.a, tmp);
			}
			
			if (isBoth) {
				ArrayList<CheckFileRecord> tmp2 = new ArrayList<CheckFileRecord>();
				if (tarToRefs.containsKey(pd.b)) {
					tmp2 = tarToRefs.get(pd.b);
				}
				if (!tmp2.contains(pd.a)) {
					tmp2.add(pd.a);
					tarToRefs.put(pd.b, tmp2);
				}
			}
		}
		
		HashMap<CheckFileRecord, CheckFileRecord> bestPairsRefToTars = getBestMatchDataOne(param, refToTars);
		param.bestPairs = bestPairsRefToTars;
		
		HashSet<CheckFileRecord> usedRefs = new HashSet<CheckFileRecord>();
		HashSet<CheckFileRecord> usedTars = new HashSet<CheckFileRecord>();
		if (isBoth) {
			// Keep only pairs that are each other's best match.
			HashMap<CheckFileRecord, CheckFileRecord> bestPairsTarToRefs = getBestMatchDataOne(param, tarToRefs);
			HashMap<CheckFileRecord, CheckFileRecord> bestPairsBoth = new HashMap<CheckFileRecord, CheckFileRecord>();
			for (CheckFileRecord ref : bestPairsRefToTars.keySet()) {
				final CheckFileRecord tar = bestPairsRefToTars.get(ref);
				if (bestPairsTarToRefs.containsKey(tar)) {
					// Identity comparison is enough because both maps hold the same record objects
					// taken from matchedPairs.
					if (bestPairsTarToRefs.get(tar) == ref) {
						bestPairsBoth.put(ref, tar);
						usedRefs.add(ref);
						usedTars.add(tar);
					}
				}
			}
			param.bestPairs = bestPairsBoth;
			System.out.println("Both Best: " + param.bestPairs.size());
		} else {
			for (CheckFileRecord ref : bestPairsRefToTars.keySet()) {
				usedRefs.add(ref);
				usedTars.add(bestPairsRefToTars.get(ref));
			}
			System.out.println("RefToTar Best: " + bestPairsRefToTars.size());
		}
		System.out.println("Used refs: " + usedRefs.size());
		System.out.println("Used tars: " + usedTars.size());
		param.usedRefs = usedRefs;
		param.usedTars = usedTars;
	}

	
	/**
	 * A single candidate is taken directly. Otherwise the candidate nearest in raw rt wins, unless
	 * the mode is FWHM and some candidate has a positive overlap score, in which case the highest
	 * score wins. Example: reference rt 100 with candidates at 99 (score -0.2) and 104 (score 0.3)
	 * picks 99 in static mode and 104 in FWHM mode.
	 */
	private static HashMap<CheckFileRecord, CheckFileRecord> getBestMatchDataOne(final ParamSimpleMatch param,
			HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> refToTars) {
		HashMap<CheckFileRecord, CheckFileRecord> bestPairs = new HashMap<CheckFileRecord, CheckFileRecord>();
		for (CheckFileRecord ref : refToTars.keySet()) {
			ArrayList<CheckFileRecord> tars = refToTars.get(ref);
			if (tars.size() == 1) {
				bestPairs.put(ref, tars.get(0));
				continue;
			}
			
			// -1 marks that no candidate has been seen yet; the first candidate seeds both the
			// nearest and the best-score choice.
			double minDif = -1;
			double maxScore = 0;
			int minDifIndex = -1;
			int maxScoreIndex = -1;
			for (int i = 0; i < tars.size(); i++) {
				final CheckFileRecord tar = tars.get(i);
				
				double score = 0;
				if (param.modeRt == ParamSimpleMatch.MODE_RT_FWHM) {
					score = getOverlapRtScore(ref.rt, ref.fwhm, tar.rt, tar.fwhm, param);
				}
				
				final double dif = Math.abs(ref.rt - tar.rt);
				if (minDif == -1) {
					minDif = dif;
					minDifIndex = i;
					maxScore = score;
					maxScoreIndex = i;
				}
				if (dif < minDif) {
					minDif = dif;
					minDifIndex = i;
				}
				if (maxScore < score) {
					maxScore = score;
					maxScoreIndex = i;
				}
			}
			int index = minDifIndex;
			if (param.modeRt == ParamSimpleMatch.MODE_RT_FWHM && maxScore > 0) {
				index = maxScoreIndex;
			}
			
			bestPairs.put(ref, tars.get(index));
		}
		return bestPairs;
	}
	
	/**
	 * Passes a pair through unchanged unless both of its records belong to self-overlap groups. In
	 * that case it is replaced by the complete pairs matchOverlapPeaks finds between the two whole
	 * groups, and half pairs are discarded.
	 */
	private static ArrayList<PairData> getOverlapPeaks(final ArrayList<PairData> pairData, final ParamSimpleMatch param) {
		int countA = 0;
		int countB = 0;
		int countAB = 0;
		int countOK = 0;

		
		ArrayList<PairData> retPairs = new ArrayList<PairData>();
		
		for (PairData pd : pairData) {
			boolean olA = false;
			boolean olB = false;
			if (param.refData.recToIndex.containsKey(pd.a)) {
				olA = true;
			}
			if (param.tarData.recToIndex.containsKey(pd.b)) {
				olB = true;
			}
			
			if (olA && olB) {
				countAB++;
				
				int indexA = param.refData.recToIndex.get(pd.a);
				int indexB = param.tarData.recToIndex.get(pd.b);
				ArrayList<CheckFileRecord> rcA = param.refData.indexToRecs.get(indexA);
				ArrayList<CheckFileRecord> rcB = param.tarData.indexToRecs.get(indexB);
				
				ArrayList<PairData> pairs = matchOverlapPeaks(rcA, rcB, param);
				for (PairData pd2 : pairs) {
					if (pd2.a != null && pd2.b != null) {
						retPairs.add(pd2);
					}
				}
				
			} else if (!olA && olB) {
				retPairs.add(pd);
				countB++;
			} else if (olA && !olB) {
				retPairs.add(pd);
				countA++;
			} else {
				retPairs.add(pd);
				countOK++;
			}
		}
		
		
		return retPairs;
	}
	
	/**
	 * Rematches the members of two overlap groups. Both lists are sorted by rt in place, which
	 * also reorders the lists stored in indexToRecs. Reference rts are mapped onto the target
	 * scale. Members above intFactor times their group's top intensity serve as anchors; for
	 * example, with 0.5 and a top of 1000 those above 500 qualify. Every anchor pair within
	 * tolerance yields a pairing, and the one with the smallest second value from correlationCos
	 * is kept. No passing anchor pair returns an empty list.
	 */
	private static ArrayList<PairData> matchOverlapPeaks(ArrayList<CheckFileRecord> recsI, ArrayList<CheckFileRecord> recsJ,
			final ParamSimpleMatch param) {
		sortByRt(recsI);
		sortByRt(recsJ);
		
		// rtCorrected puts both groups on the target rt scale; targets keep their own rt.
		for (CheckFileRecord rc : recsI) {
			rc.rtCorrected = rc.rt * param.slope + param.intercept;
		}
		for (CheckFileRecord rc : recsJ) {
			rc.rtCorrected = rc.rt;
		}
		
		CheckFileRecord maxA = getHighestRecord(recsI);
		CheckFileRecord maxB = getHighestRecord(recsJ);

		ArrayList<CheckFileRecord> testA = new ArrayList<CheckFileRecord>();
		ArrayList<CheckFileRecord> testB = new ArrayList<CheckFileRecord>();
		for (CheckFileRecord rc : recsI) {
			if (rc.intensity > maxA.intensity * param.intFactor) {
				testA.add(rc);
			}
		}
		for (CheckFileRecord rc : recsJ) {
			if (rc.intensity > maxB.intensity * param.intFactor) {
				testB.add(rc);
			}
		}

		ArrayList<PairData> minPairs = new ArrayList<PairData>();
		double[] minCcP = new double[2];
		CheckFileRecord minBaseA = null;
		CheckFileRecord minBaseB = null;
		for (CheckFileRecord baseA : testA) {
			for (CheckFileRecord baseB : testB) {
				
				double rtDif = Math.abs((baseA.rt * param.slope + param.intercept) - baseB.rt);
				if (param.modeRt == ParamSimpleMatch.MODE_RT_STATIC) {
					if (param.disAve + param.disSd * param.disFactor < rtDif) {
						continue;
					}	
				} else if (param.modeRt == ParamSimpleMatch.MODE_RT_FWHM) {
					double olRate = getOverlapRtScore(baseA.rtCorrected, baseA.fwhm, baseB.rtCorrected, baseB.fwhm,
							param);
					if (olRate < 0) {
						continue;
					}
				}
				
				
				
				final ArrayList<PairData> pairs = findBestMatchPairs(param, baseA, baseB, recsI, recsJ);
				
				final double[] ccc = getCorrelation(pairs);
				
				
				// The first evaluated pairing is always kept, and later ones replace it only with
				// a strictly smaller value.
				if (minPairs.size() == 0 || ccc[1] < minCcP[1]) {
					minPairs = pairs;
					minCcP[0] = ccc[0];
					minCcP[1] = ccc[1];
					minBaseA = baseA;
					minBaseB = baseB;
				}
			}
		}
		
		
		return minPairs;
	}
	
	private static void testOutput(ArrayList<PairData> pair, CheckFileRecord maxA, CheckFileRecord maxB) {
		for (PairData pd : pair) {
			if (pd.a != null && pd.b != null) {
				System.out.println(pd.rtA + "\t" + (int)(pd.a.intensity * 100.0   / maxA.intensity)
						+ "\t" + pd.rtB + "\t" + (int)(pd.b.intensity * 100.0 / maxB.intensity)
						);
			} else if (pd.a == null && pd.b != null) {
				System.out.println("\t\t" + pd.rtB + "\t" + (int)(pd.b.intensity * 100.0  / maxB.intensity)
						);
			} else if (pd.a != null && pd.b == null) {
				System.out.println(pd.rtA + "\t" + (int)(pd.a.intensity * 100.0 / maxA.intensity)
						+ "\t\t"
						);
			}
		}
	}
	
	/**
	 * Builds two intensity vectors over the pairing, with 0 for a missing side, and returns
	 * LibSakura.correlationCos on them.
	 */
	private static double[] getCorrelation(final ArrayList<PairData> pairs) {
		final double[] inputA = new double[pairs.size()];
		final double[] inputB = new double[pairs.size()];
		for (int i = 0; i < pairs.size(); i++) {
			PairData pd = pairs.get(i);
			inputA[i] = 0;
			inputB[i] = 0;
			if (pd.a != null) {
				inputA[i] = pd.a.intensity;
			}
			if (pd.b != null) {
				inputB[i] = pd.b.intensity;
			}
		}
		final double[] res = LibSakura.correlationCos(inputA, inputB);
		return res;
	}
	
	
	/**
	 * Matches two rt-sorted record lists relative to one anchor pair. Each cell holds the gap
	 * between a pair's rt offset and the anchor offset, so the anchor cell is 0. A cell becomes a
	 * pair only when it is the minimum of both its row and its column and passes the tolerance
	 * test. The remaining records are added as half pairs, and everything is returned sorted by
	 * aveRt.
	 */
	public static ArrayList<PairData> findBestMatchPairs(final ParamSimpleMatch param,
			final CheckFileRecord maxA, final CheckFileRecord maxB, final ArrayList<CheckFileRecord> recsI, final ArrayList<CheckFileRecord> recsJ) {
		// Example: the anchor reference maps to 100 and the anchor target is at 102, so rtDif is
		// -2. Another reference mapping to 110 against a target at 112 gives |(110-112)-(-2)| = 0.
		final double rtDif = (maxA.rt * param.slope + param.intercept) - maxB.rt;
		Cell[][] cells = new Cell[recsI.size()][recsJ.size()];
		for (int i = 0 ; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
				cells[i][j] = new Cell();
				cells[i][j].difRt = Math.abs(((recsI.get(i).rt * param.slope + param.intercept) - recsJ.get(j).rt) - rtDif);
				cells[i][j].a = recsI.get(i);
				cells[i][j].b = recsJ.get(j);
				cells[i][j].indexA = i;
				cells[i][j].indexB = j;
			}
		}
		
		for (int i = 0; i < cells.length; i++) {
			double minRtJ = 0;
			int minIndexJ = 0;
			for (int j = 0; j < cells[i].length; j++) {
				if (ManagerMsnSelect.getInstance().doEvaluation_solveOverlapPeaks) {
					boolean pass = LogicMsnSelect.isMs2Similar(cells[i][j].a, cells[i][j].b); 
					// Column 0 always starts as the candidate; a later column replaces it only if
					// it is closer and its MS2 is similar.
					if (j == 0 || cells[i][j].difRt < minRtJ && pass) {
						minRtJ = cells[i][j].difRt;
						minIndexJ = j;
					}
				} else {
					if (j == 0 || cells[i][j].difRt < minRtJ) {
						minRtJ = cells[i][j].difRt;
						minIndexJ = j;
					}
				}
			}
			
			// Static mode compares the offset-corrected gap with disAve + disSd × disFactor. FWHM
			// mode instead tests the raw rts of the two records for a positive overlap score.
			if (param.modeRt == ParamSimpleMatch.MODE_RT_STATIC) {
				if (minRtJ < param.disAve + param.disSd * param.disFactor) {
					CheckFileRecord a = cells[i][minIndexJ].a;
					CheckFileRecord b = cells[i][minIndexJ].b;
					cells[i][minIndexJ].isMinInB = true;
				}
			} else if (param.modeRt == ParamSimpleMatch.MODE_RT_FWHM) {
				CheckFileRecord a = cells[i][minIndexJ].a;
				CheckFileRecord b = cells[i][minIndexJ].b;
				if (getOverlapRtScore(a.rt, a.fwhm, b.rt, b.fwhm, param) > 0) {
					cells[i][minIndexJ].isMinInB = true;
				}
			}
		}

		for (int j = 0; j < cells[0].length; j++) {
			double minRtI = 0;
			int minIndexI = 0;
			for (int i = 0; i < cells.length; i++) {
				if (ManagerMsnSelect.getInstance().doEvaluation_solveOverlapPeaks) {
					boolean pass = LogicMsnSelect.isMs2Similar(cells[i][j].a, cells[i][j].b); 
					if (i == 0 || cells[i][j].difRt < minRtI && pass) {
						minRtI = cells[i][j].difRt;
						minIndexI = i;
					}
				} else {
					if (i == 0 || cells[i][j].difRt < minRtI) {
						minRtI = cells[i][j].difRt;
						minIndexI = i;
					}
				}
			}
			if (param.modeRt == ParamSimpleMatch.MODE_RT_STATIC) {
				if (minRtI < param.disAve + param.disSd * param.disFactor) {
					CheckFileRecord a = cells[minIndexI][j].a;
					CheckFileRecord b = cells[minIndexI][j].b;
					cells[minIndexI][j].isMinInA = true;
				}
			} else if (param.modeRt == ParamSimpleMatch.MODE_RT_FWHM) {
				CheckFileRecord a = cells[minIndexI][j].a;
				CheckFileRecord b = cells[minIndexI][j].b;
				if (getOverlapRtScore(a.rt, a.fwhm, b.rt, b.fwhm, param) > 0) {
					cells[minIndexI][j].isMinInA = true;
				}
			}
		}
		
		ArrayList<PairData> pair = new ArrayList<PairData>();
		HashSet<CheckFileRecord> usedA = new HashSet<CheckFileRecord>();
		HashSet<CheckFileRecord> usedB = new HashSet<CheckFileRecord>();
		// difAve is the mean of mapped reference rt minus target rt over the matched pairs.
		// Subtracting it from rtA puts references on a common axis with the targets for sorting.
		double difAve = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				if (cells[i][j].isMinBoth()) {
					double rt = cells[i][j].a.rt * param.slope + param.intercept;
					PairData pd = new PairData(cells[i][j].a, cells[i][j].b);
					pd.rtA = rt;
					pd.rtB = cells[i][j].b.rt;
					pair.add(pd);
					usedA.add(cells[i][j].a);
					usedB.add(cells[i][j].b);
					difAve += (rt - cells[i][j].b.rt);
				}
			}
		}
		if (pair.size() > 0) {
			difAve /= pair.size();
		}
		for (PairData pd : pair) {
			pd.aveRt = pd.rtA - difAve;
		}
		
		// Unmatched references keep the same shifted rt, and unmatched targets their own rt, so
		// all rows share one sort axis.
		for (CheckFileRecord rc : recsI) {
			if (!usedA.contains(rc)) {
				PairData pd = new PairData(rc, null);
				pd.rtA = rc.rt * param.slope + param.intercept;
				pd.aveRt = pd.rtA - difAve;
				pair.add(pd);
			}
		}
		
		for (CheckFileRecord rc : recsJ) {
			if (!usedB.contains(rc)) {
				PairData pd = new PairData(null, rc);
				pd.rtB = rc.rt;
				pd.aveRt = rc.rt;
				pair.add(pd);
			}
		}
		
		PairData[] array = pair.toArray(new PairData[0]);
		Arrays.sort(array, new Comparator<PairData>() {
			public int compare(final PairData o1, final PairData o2) {
				final double a = o1.aveRt;
				final double b = o2.aveRt;
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				}
				return 0;
			}
		});
		
		pair.clear();
		for (PairData pd : array) {
			pair.add(pd);
		}

		
		return pair;
	}

	
	
	/**
	 * Prints the reference and target rt of each pair; both sides must be non-null.
	 */
	public static void printPairs(ArrayList<PairData> pairs) {
		for (PairData pd : pairs) {
			System.out.println(pd.a.rt + "\t" + pd.b.rt);
		}
	}
	
	/**
	 * Marks a pair as on the line when the target rt is within half the scaled target fwhm of the
	 * line's prediction. Example: slope 1.02 and intercept -0.5 predict 101.5 for reference rt
	 * 100; a target at 103 with fwhm 4 and factor 1 gives a gap of 1.5, under 2, so it is on the
	 * line. The vertical gap is stored in dist.
	 */
	public static void checkOnTheLine(ArrayList<PairData> pairs, final ParamSimpleMatch param) {
		for (PairData pd : pairs) {
			CheckFileRecord ref = pd.a;
			CheckFileRecord tar = pd.b;
			double calTarRt = param.slope * ref.rt + param.intercept; 
			double dif = Math.abs(tar.rt - calTarRt);
			if (dif < (tar.fwhm * param.factorFWHM) / 2.0) {
				pd.onTheLine = true;
			} else {
				pd.onTheLine = false;
			}
			
			pd.dist = dif;
		}
	}
	
	/**
	 * Stores each pair's perpendicular distance to the current line; getDistInPairs and
	 * getMappingByPairs2 read it afterwards.
	 */
	public static void getDistances(ArrayList<PairData> pairs, final ParamSimpleMatch param) {
		for (PairData pd : pairs) {
			pd.dist = getDistance(pd.a.rt, pd.b.rt, param.slope, param.intercept);
		}
	}
	
	
	/**
	 * Prints a histogram of how many records have each partner count; for example, counts {r1:1,
	 * r2:1, r3:2} print "1 : 2" and "2 : 1".
	 */
	public static void printNums(final HashMap<CheckFileRecord, Integer> nums) {
		HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (CheckFileRecord rc : nums.keySet()) {
			int size = nums.get(rc);
			int count = 0;
			if (counts.containsKey(size)) {
				count = counts.get(size);
			}
			count++;
			counts.put(size, count);
		}
		System.out.println("相手の数 : ピーク数");
		for (Integer count : counts.keySet()) {
			System.out.println(count + " : " + counts.get(count));
		}
	}
	
	/**
	 * Keeps one pair per reference. A reference with a single pair keeps it, and one with several
	 * takes the first in distance order whose isUsed flag is unset. The flag is set on every pair
	 * returned. Because pairs are grouped by reference, one target can still appear in the pairs
	 * of several references.
	 */
	public static ArrayList<PairData> getUniquePairsRef2(final ArrayList<PairData> pairs,
			final double slope, final double intercept) {
		ArrayList<PairData> ret = new ArrayList<PairData>();
		
		final HashMap<CheckFileRecord, ArrayList<PairData>> map = getMappingByPairs2(pairs);
		for (CheckFileRecord pda : map.keySet()) {
			ArrayList<PairData> tmp = map.get(pda);
			if (map.get(pda).size() == 1) {
				tmp.get(0).isUsed = true;
				ret.add(tmp.get(0));
			} else if (map.get(pda).size() > 1) {
				// Candidates are sorted by distance; take the nearest unused one.
				for (PairData rc : tmp) {
					if (!rc.isUsed) {
						rc.isUsed = true;
						ret.add(rc);
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Groups pairs by reference and sorts each group by ascending dist; Arrays.sort on objects is
	 * stable, so equal distances keep their input order.
	 */
	public static HashMap<CheckFileRecord, ArrayList<PairData>> getMappingByPairs2(final ArrayList<PairData> pairs) {
		HashMap<CheckFileRecord, ArrayList<PairData>> map = new HashMap<CheckFileRecord, ArrayList<PairData>>();
		for (PairData pd : pairs) {
			ArrayList<PairData> tmp = new ArrayList<PairData>();
			if (map.containsKey(pd.a)) {
				tmp = map.get(pd.a);
			}
			tmp.add(pd);
			map.put(pd.a, tmp);
		}
		
		for (CheckFileRecord rc : map.keySet()) {
			ArrayList<PairData> tmp = map.get(rc);
			
			PairData[] array = tmp.toArray(new PairData[0]);
			Arrays.sort(array, new Comparator<PairData>() {
				public int compare(final PairData o1, final PairData o2) {
					final double a = o1.dist;
					final double b = o2.dist;
					if (a < b) {
						return -1;
					} else if (a > b) {
						return 1;
					}
					return 0;
				}
			});
			
			ArrayList<PairData> tmp2 = new ArrayList<PairData>();
			for (PairData pd : array) {
				tmp2.add(pd);
			}
			
			map.put(rc, tmp2);
			
		}
		
		return map;
	}

	/**
	 * Groups the target records by reference; duplicate targets are kept.
	 */
	public static HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> getMappingByPairs(final ArrayList<PairData> pairs) {
		HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> map = new HashMap<CheckFileRecord, ArrayList<CheckFileRecord>>();
		for (PairData pd : pairs) {
			ArrayList<CheckFileRecord> tmp = new ArrayList<CheckFileRecord>();
			if (map.containsKey(pd.a)) {
				tmp = map.get(pd.a);
			}
			tmp.add(pd.b);
			map.put(pd.a, tmp);
		}
		return map;
	}
	
	/**
	 * Keeps pairs whose reference occurs in exactly one pair, ignoring how often the target
	 * occurs.
	 */
	public static ArrayList<PairData> getUniquePairsRef(final ArrayList<PairData> allPairs, final HashMap<CheckFileRecord, Integer> refNums) {
		ArrayList<PairData> ret = new ArrayList<PairData>();
		for (PairData pd : allPairs) {
			if (refNums.containsKey(pd.a) && refNums.get(pd.a) == 1) {
				ret.add(pd);
			}
		}
		return ret;
	}
	
	/**
	 * Keeps pairs whose stored dist is below disAve + factor × disSd; for example, 2 + 2 × 1.5
	 * gives a limit of 5. dist must already be set, by getDistances or checkOnTheLine.
	 */
	public static ArrayList<PairData> getDistInPairs(final ArrayList<PairData> allPairs,
			final double slope, final double intercept,
			final double disAve, final double disSd, final double factor) {
		ArrayList<PairData> ret = new ArrayList<PairData>();
		for (PairData pd : allPairs) {

			if (pd.dist < disAve + factor * disSd) {
				ret.add(pd);
			}
		}
		return ret;
	}
	
	/**
	 * Returns the mean and the sample standard deviation (n - 1) of the perpendicular distances.
	 * One pair gives a standard deviation of NaN, and an empty list gives NaN for both.
	 */
	public static double[] getDistanceVars(final ArrayList<PairData> pairs, final double slope, final double intercept) {
		double dstAve = 0;
		double dstSd = 0;
		for (PairData pair : pairs) {
			double dst = getDistance(pair.a.rt, pair.b.rt, slope, intercept);
			dstAve+=dst;
		}
		dstAve = dstAve / pairs.size();
		for (PairData pair : pairs) {
			double dst = getDistance(pair.a.rt, pair.b.rt, slope, intercept);
			dstSd += ((dst - dstAve) * (dst - dstAve));
		}
		dstSd = Math.sqrt(dstSd / (pairs.size() - 1.0));
		
		double[] ret = new double[2];
		ret[0] = dstAve;
		ret[1] = dstSd;
		return ret;
	}
	
	/**
	 * Keeps pairs whose reference and target each occur exactly once in allPairs. For example,
	 * pairs (r1,t1), (r2,t2) and (r2,t3) keep only (r1,t1).
	 */
	public static ArrayList<PairData> getUniquePairs(final ArrayList<PairData> allPairs, final HashMap<CheckFileRecord, Integer> refNums, HashMap<CheckFileRecord, Integer> tarNums) {
		ArrayList<PairData> ret = new ArrayList<PairData>();
		for (PairData pd : allPairs) {
			if (refNums.containsKey(pd.a) && refNums.get(pd.a) == 1) {
				if (tarNums.containsKey(pd.b) && tarNums.get(pd.b) == 1) {
					ret.add(pd);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Counts how often each reference (sw 0) or target (sw 1) occurs in the pairs; any other sw
	 * counts every pair under a null key.
	 */
	public static HashMap<CheckFileRecord, Integer> getRecordNum(final ArrayList<PairData> pairs, int sw) {
		HashMap<CheckFileRecord, Integer> ret = new HashMap<CheckFileRecord, Integer>();
		for (PairData pd : pairs) {
			CheckFileRecord rec = null;
			if (sw == 0) {
				rec = pd.a;
			} else if (sw == 1) {
				rec = pd.b;
			}
			
			int count = 0;
			if (ret.containsKey(rec)) {
				count = ret.get(rec);
			}
			count++;
			ret.put(rec,  count);
		}
		return ret;
	}
	
	/**
	 * Earlier matching approach, kept as a report. It maps references to targets by m/z and fits a
	 * line on the one-to-one pairs. For references with several targets it adds the nearest target
	 * within one standard deviation of the mean distance, then prints the pairs whose target
	 * occurs once. Nothing is returned or stored.
	 */
	public static void doSimpleMatchOld(final ArrayList<CheckFileRecord> refData, 
			final ArrayList<CheckFileRecord> tarData,
			final double marginMzPpm, double marginRt) {
		
		final HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> refToTarMap = getMappingByMz(refData, tarData, marginMzPpm);
		
		System.out.println(refToTarMap.size());
		
		final HashMap<CheckFileRecord, Integer> countsTars = new HashMap<CheckFileRecord, Integer>();
		final HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		int count1 = 0;
		for (CheckFileRecord rc : refToTarMap.keySet()) {
			int size = refToTarMap.get(rc).size();
			int count = 0;
			if (counts.containsKey(size)) {
				count = counts.get(size);
			}
			count++;
			counts.put(size, count);
			if (size == 1) {
				count1++;
			}
			
			for (CheckFileRecord tar : refToTarMap.get(rc)) {
				int countTar = 0;
				if (countsTars.containsKey(tar)) {
					countTar = countsTars.get(tar);
				}
				countTar++;
				countsTars.put(tar, countTar);
			}
		}
		int count1Tar = 0;
		for (CheckFileRecord tar : countsTars.keySet()) {
			if (countsTars.get(tar) <= 1) {
				count1Tar++;
			}
		}
		System.out.println("count1Tar: "	+ count1Tar + " = " + counts.get(1));
		for (Integer size : counts.keySet()) {
			System.out.println(size + " : " + counts.get(size));
		}
		
		
		ArrayList<PairData> pData = new ArrayList<PairData>();
		ArrayList<PairData> pDataAll = new ArrayList<PairData>();
		count1 = 0;
		for (CheckFileRecord rcRef : refToTarMap.keySet()) {
			int size = refToTarMap.get(rcRef).size();
			if (size == 1) {
				CheckFileRecord rcTar = refToTarMap.get(rcRef).get(0);
				
				PairData add = new PairData(rcRef, rcTar);
				// Only one-to-one pairs feed the fit, but every pair with a single target is kept
				// in pDataAll.
				if (countsTars.get(rcTar) == 1) {	
					System.out.println(rcRef.rt +"\t" + rcTar.rt);
					pData.add(add);
					count1++;
				}
				pDataAll.add(add);
			}
		}
		
		System.out.println("count1: " + count1);
		
		final double[] ls = getLeastSquare(pData);
		
		double dstAve = 0;
		double dstSd = 0;
		for (PairData pair : pData) {
			double dst = getDistance(pair.a.rt, pair.b.rt, ls[0], ls[1]);
			dstAve+=dst;
		}
		// count1 now equals pData.size(), so this is the plain mean distance.
		dstAve = dstAve / count1;
		for (PairData pair : pData) {
			double dst = getDistance(pair.a.rt, pair.b.rt, ls[0], ls[1]);
			dstSd += ((dst - dstAve) * (dst - dstAve));
		}
		dstSd = Math.sqrt(dstSd / (count1 - 1.0));
		
		
		double factor = 1.0; 
		ArrayList<PairData> addedPairs = new ArrayList<PairData>();
		for (CheckFileRecord rcRef : refToTarMap.keySet()) {
			int size = refToTarMap.get(rcRef).size();
			if (size > 1) {
				ArrayList<CheckFileRecord> tars = refToTarMap.get(rcRef);
				double minDst = -1;
				CheckFileRecord minRec = null;

				for (CheckFileRecord rcTar : tars) {
					double dst = getDistance(rcRef.rt, rcTar.rt, ls[0], ls[1]);
					if (dst < dstAve + factor * dstSd) {
						if (minRec == null || dst < minDst) {
							minDst = dst;
							minRec = rcTar;
						}
					}
				}
				
				if (minRec != null) {
					PairData add = new PairData(rcRef, minRec);
					addedPairs.add(add);
				}
			}
		}
		pDataAll.addAll(addedPairs);
		
		final HashMap<CheckFileRecord, Integer> countsTars2 = new HashMap<CheckFileRecord, Integer>();
		for (PairData pd : pDataAll) {
			int c = 0;
			if (countsTars2.containsKey(pd.b)) {
				c = countsTars2.get(pd.b);
			}
			c++;
			countsTars2.put(pd.b, c);
		}
		
		ArrayList<PairData> lastPairs = new ArrayList<PairData>();
		for (PairData pd : pDataAll) {
			if (countsTars2.get(pd.b) == 1) {
				lastPairs.add(pd);
			}
		}
		
		for (PairData pair : lastPairs) {
			System.out.println(pair.a.rt +"\t\t" + pair.b.rt + "\t" + "last");
		}
		
		System.out.println("傾き： " + ls[0]);
		System.out.println("切片： " + ls[1]);
		System.out.println("ばらつき平均： " + dstAve);
		System.out.println("ばらつきSD： " + dstSd);
		
	}
	
	// Perpendicular distance from point (x, y) to the line y = a * x + b.
	public static double getDistance(double x, double y, double a, double b) {
		// Example: for the line y = x (a = 1, b = 0) and the point (100, 102), the distance is
		// |100-102|/√2 ≈ 1.414.
		double dis = Math.abs(((a * x) - y + b)) / Math.sqrt((a * a + 1.0)); 
		return dis;
	}
	
	/**
	 * Ordinary least squares of target rt (y) on reference rt (x), returning slope, intercept and
	 * R². Example: points (1,2), (2,4) and (3,6) give slope 2, intercept 0 and R² 1. When the y
	 * values sum to 0, as for an empty list, slope and intercept stay 0. A single point or
	 * identical x values make the denominator 0.
	 */
	public static double[] getLeastSquare(final ArrayList<PairData> pairData) {
		double sum_xy = 0;
		double sum_x = 0;
		double sum_y = 0;
		double sum_x2 = 0;
		double num = 0;
		for (PairData pair : pairData) {
			double rt1 = pair.a.rt;
			double rt2 = pair.b.rt;
			sum_xy += (rt1 * rt2);
			sum_x += rt1;
			sum_y += rt2;
			sum_x2 += (rt1 * rt1);
			num++;
		}
		double grad = 0;
		if (sum_y != 0) {
			grad = (num * sum_xy - sum_x * sum_y)/(num * sum_x2 - sum_x * sum_x);
		}
		double intc = 0;
		if (sum_y != 0) {
			intc = (sum_x2 * sum_y - sum_xy * sum_x)/(num * sum_x2 - sum_x * sum_x);
		}
		double[] ret = new double[3];
		ret[0] = grad;
		ret[1] = intc;
		
		double redy2 = 0;
		double dify2 = 0;
		// An empty list makes avey and the returned R² NaN.
		double avey = sum_y / pairData.size();
		for (PairData pair : pairData) {
			double rt1 = pair.a.rt;
			double rt2 = pair.b.rt;
			
			double redy = rt2 - (grad * rt1 + intc);
			redy2 += (redy * redy);
			
			double dify = rt2 - avey;
			dify2 += (dify * dify);
		}
		
		ret[2] = 1.0 - redy2 / dify2; 
		return ret;
	}
	
	/**
	 * Same least-squares fit on raw {x, y} arrays, without R².
	 */
	public static double[] getLeastSquareDouble(final ArrayList<double[]> pairData) {
		double sum_xy = 0;
		double sum_x = 0;
		double sum_y = 0;
		double sum_x2 = 0;
		double num = 0;
		for (double[] pair : pairData) {
			double rt1 = pair[0];
			double rt2 = pair[1];
			sum_xy += (rt1 * rt2);
			sum_x += rt1;
			sum_y += rt2;
			sum_x2 += (rt1 * rt1);
			num++;
		}
		double grad = 0;
		if (sum_y != 0) {
			grad = (num * sum_xy - sum_x * sum_y)/(num * sum_x2 - sum_x * sum_x);
		}
		double intc = 0;
		if (sum_y != 0) {
			intc = (sum_x2 * sum_y - sum_xy * sum_x)/(num * sum_x2 - sum_x * sum_x);
		}
		double[] ret = new double[2];
		ret[0] = grad;
		ret[1] = intc;
		
		return ret;
	}
	
	/**
	 * Pairs every reference with every target whose mass lies strictly within the ppm margin. The
	 * break assumes the targets are sorted by ascending mass; otherwise targets past the first one
	 * above the window are missed.
	 */
	public static ArrayList<PairData> getAllPairs(final ArrayList<CheckFileRecord> refData, 
			final ArrayList<CheckFileRecord> tarData,
			final double marginMzPpm) {
		ArrayList<PairData> ret = new ArrayList<PairData>();
		for (CheckFileRecord rcRef : refData) {
			final double margin = rcRef.mass * marginMzPpm / 1000000;
			final double minMz = rcRef.mass - margin;
			final double maxMz = rcRef.mass + margin;
			for (CheckFileRecord rcTar : tarData) {
				if (minMz < rcTar.mass && rcTar.mass < maxMz) {
					PairData pd = new PairData(rcRef, rcTar);
					ret.add(pd);
				}
				if (maxMz < rcTar.mass) {
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same window as getAllPairs, but collects distinct targets per reference in a map; references
	 * without a candidate get no entry.
	 */
	public static HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> getMappingByMz(final ArrayList<CheckFileRecord> refData,
			final ArrayList<CheckFileRecord> tarData,
			final double marginMzPpm
			) {
		final HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> refToTarMap = new HashMap<CheckFileRecord, ArrayList<CheckFileRecord>>();
		for (CheckFileRecord rcRef : refData) {
			final double margin = rcRef.mass * marginMzPpm / 1000000;
			final double minMz = rcRef.mass - margin;
			final double maxMz = rcRef.mass + margin;
			
			for (CheckFileRecord rcTar : tarData) {
				if (minMz < rcTar.mass && rcTar.mass < maxMz) {
					ArrayList<CheckFileRecord> tmp = new ArrayList<CheckFileRecord>();
					if (refToTarMap.containsKey(rcRef)) {
						tmp = refToTarMap.get(rcRef);
					}
					if (!tmp.contains(rcTar)) {
						tmp.add(rcTar);
					}
					refToTarMap.put(rcRef, tmp);
				}
				if (maxMz < rcTar.mass) {
					break;
				}
			}
		}
		return refToTarMap;
	}
	
	/**
	 * Filters on rt and m/z together. The break is on rt, so the targets must be sorted by
	 * ascending rt.
	 */
	public static HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> getMappingByRtAndMz(final ArrayList<CheckFileRecord> refData,
			final ArrayList<CheckFileRecord> tarData,
			final double marginMzPpm,
			final double marginRt
			) {
		final HashMap<CheckFileRecord, ArrayList<CheckFileRecord>> refToTarMap = new HashMap<CheckFileRecord, ArrayList<CheckFileRecord>>();
		for (CheckFileRecord rcRef : refData) {
			final double margin = rcRef.mass * marginMzPpm / 1000000;
			final double minMz = rcRef.mass - margin;
			final double maxMz = rcRef.mass + margin;
			final double minRt = rcRef.rt - marginRt;
			final double maxRt = rcRef.rt + marginRt;
			
			for (CheckFileRecord rcTar : tarData) {
				if (minRt < rcTar.rt && rcTar.rt < maxRt) {
					if (minMz < rcTar.mass && rcTar.mass < maxMz) {
						ArrayList<CheckFileRecord> tmp = new ArrayList<CheckFileRecord>();
						if (refToTarMap.containsKey(rcRef)) {
							tmp = refToTarMap.get(rcRef);
						}
						if (!tmp.contains(rcTar)) {
							tmp.add(rcTar);
						}
						refToTarMap.put(rcRef, tmp);
					}
				}
				if (maxRt < rcTar.rt) {
					break;
				}
			}
		}
		return refToTarMap;
	}	
	
	/**
	 * Sorts in place by ascending rt; the sort is stable, so equal rts keep their order.
	 */
	public static void sortByRt(final ArrayList<CheckFileRecord> data) {
		CheckFileRecord[] tmp = data.toArray(new CheckFileRecord[0]);
		Arrays.sort(tmp, new Comparator<CheckFileRecord>() {
			public int compare(final CheckFileRecord o1, final CheckFileRecord o2) {
				final double a = o1.rt;
				final double b = o2.rt;
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				}
				return 0;
			}
		});
		data.clear();
		for (CheckFileRecord rc : tmp) {
			data.add(rc);
		}
	}
	
	
	/**
	 * Sorts in place by ascending m/z, as the break-based scans and setNoOverlapData expect.
	 */
	public static void sortByMz(final ArrayList<CheckFileRecord> data) {
		CheckFileRecord[] tmp = data.toArray(new CheckFileRecord[0]);
		Arrays.sort(tmp, new Comparator<CheckFileRecord>() {
			public int compare(final CheckFileRecord o1, final CheckFileRecord o2) {
				final double a = o1.mass;
				final double b = o2.mass;
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				}
				return 0;
			}
		});
		data.clear();
		for (CheckFileRecord rc : tmp) {
			data.add(rc);
		}
	}
	
	/**
	 * Reads a check file into records and returns an empty list when the file is missing. The
	 * first line is skipped as a header, and fields 0 to 7 are required. Field 8 holds the 13C
	 * level when pickupLevel13c is set and component ids otherwise; fields 9 to 15 are optional.
	 * Only parse errors in field 11 are caught, and any other malformed number propagates out of
	 * the method.
	 */
	public static ArrayList<CheckFileRecord> getCheckFileData(final File file, final boolean pickupLevel13c) {
		ArrayList<CheckFileRecord> ret = new ArrayList<CheckFileRecord>();
		
		if(!file.exists()){
			return ret;
		}
		
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String text;
			int count = 0;
			while ((text = in.readLine()) != null) {
				// Skip the header line.
				if (count == 0) {
					count++;
					continue;
				}
				final String[] line = text.split("\t");
				final CheckFileRecord rc = new CheckFileRecord();
				rc.id = line[0];
				rc.comment = line[1];
				rc.rt = Double.parseDouble(line[2]);
				rc.mass = Double.parseDouble(line[3]);
				rc.intensity = Double.parseDouble(line[4]);
				rc.checked = LogicMain.toB(line[5]);
				rc.adduct = line[6];
				rc.valid = LogicMain.toB(line[7]);
				if (line.length > 8) {
					if (pickupLevel13c) {
						if (!line[8].equals("")) {
							rc.level13C = Integer.parseInt(line[8]);
						}
					} else {
						rc.strComponentIds = line[8];
					}
				}
				if (line.length > 9) {
					rc.charge = Integer.parseInt(line[9]);
				}
				if (line.length > 10) {
					rc.strAdductSignature = line[10];
				}
				if (line.length > 11) {
					if (!line[11].equals("")) {
						try {
							String mzDiStr = line[11];
							// Only the first comma-separated value is used; for example, "301.2,
							// 303.2" gives 301.2.
							if (mzDiStr.contains(",")) {
								final String[] els = line[11].split(",");
								mzDiStr = els[0].trim();
							}
							rc.massDeionized = Double.parseDouble(mzDiStr);
						} catch (final NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				if (line.length > 12) {
					rc.fwhm = Double.parseDouble(line[12]);
				}
				if (line.length > 13) {
					rc.peakTopHeight = Double.parseDouble(line[13]);
				}
				if (line.length > 14) {
					if (!line[14].equals("")) {
						rc.group13cId = Double.parseDouble(line[14]);
					}
				}
				// When present, field 15 overrides any component ids read from field 8.
				if (line.length > 15) {
					rc.strComponentIds = line[15];
				}
				rc.setData();
				// Records with non-positive intensity or rt are dropped after setData has run, so
				// callers never see them.
				if (rc.intensity <= 0 || rc.rt <= 0) {
					continue;
				}
				ret.add(rc);
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
}
