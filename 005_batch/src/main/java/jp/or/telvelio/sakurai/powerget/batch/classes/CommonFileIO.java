/*
 * Reads and writes the line-based text files of a mass spectrometry pipeline: raw scans, MS/MS
 * spectra, ions, peaks, peak groups, peaks aligned across samples, and many small settings files.
 * The formats use tab-separated fields, section headers in square brackets and record markers such
 * as ">", ">>>", ":" and "///". Most savers write each record through its own toString, and the
 * matching loader parses that exact layout back, so the two sides must change together. Large
 * files are read twice, once to count records and size arrays or the progress bar and once to fill
 * them. Overloads without a label and bar pass null, which turns off all reporting through the
 * private status and pb helpers.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import jp.or.telvelio.sakurai.powerget.batch.classes.flagmenteditor.ClassIonizationModeForKomics;
import jp.or.telvelio.sakurai.powerget.batch.classes.flagmenteditor.ClassMs2Fragments;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassAlignedPeaks;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassAlignmentSettings;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassMs2AverageSettings;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassSample;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassSampleSettings;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassTableColumnSettings;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.GroupViewColor;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;

/**
 * Reads and writes the data and settings files used by PowerMatch and related tools.
 * Methods taking a JLabel and a JProgressBar report their progress on them when the label is not null.
 */
public class CommonFileIO
{
	public static void pmExportManager_saveLogFile(File saveFile, File homeDir)
	{
		// The log always sits in homeDir under the fixed name from StaticValues, joined with a
		// plain "/" separator.
		File outFile=new File(homeDir+"/"+StaticValues.FileName_PowerMatchExportLog);
		PrintWriter out=null;
		try
		{
			// The true flag opens the log for appending, so each export adds one
			// "timestamp<TAB>absolute path" line after the earlier ones instead of replacing them,
			// and the file is created on first use.
			out=new PrintWriter(new FileWriter(outFile,true));

			out.println(LibSakura.getTimeStamp()+"\t"+saveFile.getAbsolutePath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//pmExportManager_saveLogFile


	/**
	 * Reads a file written by pmExportManager_saveCheckedDataToFile and adds its content to the
	 * three lists passed in rather than returning new ones. checkedPeaks and editedPeaks must
	 * already hold one set per sample, because each peak line looks up its set by the sample index
	 * it carries; an index without a set throws IndexOutOfBoundsException.
	 */
	public static void pmExportManager_loadCheckedDataFromFile(File inFile,ArrayList<HashSet<Integer>> checkedPeaks,ArrayList<HashSet<Integer>> editedPeaks
			,ArrayList<GroupViewColor> groupViews)
	{
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			// Section state: 0 for group view lines, 1 for peak lines. It starts at 0, so any
			// lines before the first header are parsed as group view lines.
			int sw=0;

			String s;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith("[Group View Settings]"))
				{
					sw=0;
					continue;
				}
				else if(s.startsWith("[Checked Peaks]"))
				{
					sw=1;
					continue;
				}

				if(sw==0)
				{
					// A group view line holds name, visibility flag and an "R,G,B,A" color, e.g.
					// "Control<TAB>true<TAB>255,0,0,255" gives a visible group drawn in opaque
					// red. The limit of 3 keeps any further tabs inside the color field.
					String[] line=s.split("\t",3);
					GroupViewColor gv=new GroupViewColor(line[0],new Boolean(line[1]).booleanValue(),getColorByRgbString(line[2]));
					groupViews.add(gv);
				}
				else if(sw==1)
				{
					// A peak line holds a one-letter kind, the sample index and the peak group id,
					// e.g. "C<TAB>2<TAB>15" adds id 15 to checkedPeaks.get(2) and "E<TAB>0<TAB>4"
					// adds 4 to editedPeaks.get(0). Lines with any other letter are parsed and
					// then dropped.
					String[] line=s.split("\t",3);
					String label=line[0];
					Integer sampleIndex=Integer.parseInt(line[1]);
					Integer peakId=Integer.parseInt(line[2]);

					if(label.equals("C"))
						checkedPeaks.get(sampleIndex).add(peakId);
					else if(label.equals("E"))
						editedPeaks.get(sampleIndex).add(peakId);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}//pmExportManager_loadCheckedDataFromFile

	/**
	 * Save information of the group view settings and the checked/edited peak groups to a file.
	 * <p>
	 * @param saveFile
	 * @param checkedPeaks per sample, the ids of the checked peak groups
	 */
	public static void pmExportManager_saveCheckedDataToFile(File saveFile,ArrayList<HashSet<Integer>> checkedPeaks,ArrayList<HashSet<Integer>> editedPeaks
			,ArrayList<GroupViewColor> groupViews)
	{
		PrintWriter out=null;
		try
		{
			// Writes the two sections in the order the loader switches on: group view settings
			// first, then checked ("C") and edited ("E") peak lines. The writer is not in append
			// mode, so an existing file is replaced.
			out=new PrintWriter(new FileWriter(saveFile));

			out.println("[Group View Settings]");
			for(GroupViewColor gv:groupViews)
			{
				out.println(gv.groupName+"\t"+gv.isVisible+"\t"+getColorRgbStringToSave(gv.bgColor));
			}//for gv

			out.println("[Checked Peaks]");
			for(int i=0;i<checkedPeaks.size();i++)
			{
				// The ids come out in the set's iteration order, which for a HashSet is not
				// sorted; the loader puts them back into sets, so their order does not matter.
				for(Integer id:checkedPeaks.get(i).toArray(new Integer[0]))
					out.println("C"+"\t"+i+"\t"+id);
			}//for i

			// editedPeaks may be null, in which case only checked peaks are written and a later
			// load leaves the caller's editedPeaks sets untouched.
			if(editedPeaks!=null)
			{
				for(int i=0;i<editedPeaks.size();i++)
				{
					for(Integer id:editedPeaks.get(i).toArray(new Integer[0]))
						out.println("E"+"\t"+i+"\t"+id);
				}//for i
			}//if
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//pmExportManager_saveCheckedDataToFile

	/**
	 * Parses the "R,G,B,A" text written by getColorRgbStringToSave; all four parts are required,
	 * e.g. "0,128,255,64" gives a blue with alpha 64, while a three-part string throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Color getColorByRgbString(String str)
	{
		String[] el=str.split(",",4);
		Color ret=new Color(Integer.parseInt(el[0]),Integer.parseInt(el[1]),Integer.parseInt(el[2]),Integer.parseInt(el[3]));


		return ret;
	}//getColorByRgbString

	/**
	 * Red, green, blue and alpha are written as decimal integers joined by commas, the exact form
	 * getColorByRgbString reads back, so transparency survives a round trip.
	 */
	private static String getColorRgbStringToSave(Color color)
	{
		String ret=String.valueOf(color.getRed())+","+color.getGreen()+","+color.getBlue()+","+color.getAlpha();
		return ret;
	}//getColorRgbStringToSave

	/**
	 * Load UV data written by saveUvData.
	 *
	 * @param inFile UV data file
	 * @return HashMap<uvDataId,uvData[index(time,signal)]>, or null if inFile does not exist
	 */
	public static HashMap<Integer,ArrayList<double[]>> loadUvData(File inFile)
	{
		HashMap<Integer,ArrayList<double[]>> ret=new HashMap<Integer,ArrayList<double[]>>();
		// The map is created before this check, but a missing file still returns null rather than
		// an empty map, so callers must test for null.
		if(!inFile.exists())
			return null;

		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			ArrayList<double[]> data=null;
			// id and data describe the block being read: ">>>id" opens a new list and "///" stores
			// it under that id. Value lines must follow a ">>>" header, because before the first
			// one data is null.
			int id=-1;
			String s;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith(">>>"))
				{
					data=new ArrayList<double[]>();
					id=Integer.parseInt(s.substring(3));
				}
				else if(s.startsWith("///"))
				{
					// A block is stored only on its "///" line, so a last block without one is not
					// kept; two blocks with the same id leave only the later list in the map.
					ret.put(id, data);
				}
				else
				{
					// Each value line holds two tab-separated numbers, time then signal, e.g.
					// "1.25<TAB>3400.0" becomes {1.25, 3400.0}; further columns are ignored.
					String[] line=s.split("\t");
					double[] one=new double[2];
					one[0]=Double.parseDouble(line[0]);
					one[1]=Double.parseDouble(line[1]);

					data.add(one);
				}
			}//while(s)

		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//loadUvData

	/**
	 * Same as the full overload with progress reporting turned off.
	 */
	public static void saveUvData(File outFile,ArrayList groupData,boolean isForAlignment)
	{
		saveUvData(outFile,groupData,null,null,isForAlignment);
	}//saveUvData(outFile,groupData,isForAlignment)

	/**
	 * Writes one ">>>id ... ///" block per peak group with UV data, the layout loadUvData reads.
	 * groupData is a raw list and every element is cast to ClassPeakGroup, so any other element
	 * type throws ClassCastException.
	 */
	public static void saveUvData(File outFile,ArrayList groupData,JLabel jLabel_status,JProgressBar jProgressBar,boolean isForAlignment)
	{
		PrintWriter out=null;
		if(jLabel_status!=null)
			pb(jProgressBar);




		try
		{
			out=new PrintWriter(new FileWriter(outFile));

			// The writer is opened before this check, so a null or empty groupData still leaves an
			// empty, truncated file behind.
			if(groupData!=null&&groupData.size()>0)
			{
				if(jLabel_status!=null)
					pbSetMax(groupData.size(),jProgressBar);
				for(int i=0;i<groupData.size();i++)
				{
					ClassPeakGroup group=(ClassPeakGroup)groupData.get(i);
					int id=group.getUvDataId();
					ArrayList<double[]> uvData=group.getUvData();
					// Groups with no UV data list or with id -1 are skipped; only the id ties a
					// block back to its group, since the group's position in the list is not
					// written.
					if(!(uvData==null||id==-1))
					{
						out.println(">>>"+id);
						for(int j=0;j<uvData.size();j++)
						{
							out.println(uvData.get(j)[0]+"\t"+uvData.get(j)[1]);
						}//for j
						out.println("///");
					}//if
					if(jLabel_status!=null)
						pb(i,jProgressBar);
				}//for i
			}//if
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
		if(jLabel_status!=null)
			pb(jProgressBar);
	}//saveUvData


	/**
	 * Saves the alignment report list as tab separated text, header line first.
	 *
	 * @param outFile File
	 * @param data Object[aligned peak:index][Object[information:index]].
	 * Although this is supposed to be a two dimensional array, it may have arrays of different length.
	 */
	public static void savePowerMatchAlignmentReportList(File outFile,String[] header,Object[][] data,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		String delimiter="\t";
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));

			if(jLabel_status!=null)
			{
				status("Saving data ...",jLabel_status);
				pbSetMax(data.length,jProgressBar);
				pb(jProgressBar);
			}//if

			// The header becomes one tab-joined line with no leading or trailing tab; rows follow
			// with the same joining, and print writes a null cell as "null".
			for(int i=0;i<header.length;i++)
			{
				if(i==0)
					out.print(header[i]);
				else
					out.print(delimiter+header[i]);
			}//for i
			out.println();

			for(int i=0;i<data.length;i++)
			{
				// Each row is joined cell by cell up to its own length, so a short row simply ends
				// earlier; no empty cells are added to line rows up with the header.
				for(int j=0;j<data[i].length;j++)
				{
					if(j==0)
						out.print(data[i][j]);
					else
						out.print(delimiter+data[i][j]);
				}//for j
				out.println();

				if(jLabel_status!=null)
					pb(i,jProgressBar);
			}//for i
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
		if(jLabel_status!=null)
		{
			status("Output Finished.",jLabel_status);
			pb(jProgressBar);
		}//if
	}//savePowerMatchAlignmentReportList


	/**
	 * Load formula and ID information for the Flavonoid viewer.
	 *
	 *
	 * @param inFile
	 * @return
	 */
	public static ArrayList<ClassFlavonoidViewerData> getFlavonoidViewerData(File inFile,ClassCalculatorMF calcMF)
	{
		// A missing file gives null, not an empty list.
		if(!inFile.exists())
			return null;

		ArrayList<ClassFlavonoidViewerData> ret=new ArrayList<ClassFlavonoidViewerData>();
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			String s;
			while((s=in.readLine())!=null)
			{
				// The header line, which starts with "ID<TAB>CAS<TAB>", is skipped wherever it
				// appears in the file.
				if(s.startsWith("ID\tCAS\t"))
					continue;
				// Columns are id, CAS number, formula, a fourth column that is not read, and name;
				// the limit of 5 keeps any tabs after the fourth one inside the name.
				String[] line=s.split("\t",5);
				String id=line[0];
				String cas=line[1];
				String formula=line[2];
				String name=line[4];
				// The formula is first normalized by calcMF and the exact mass is computed from
				// that normalized text, so the stored formula and the mass both follow the
				// calculator's notation.
				formula=calcMF.getFormattedMF(formula);
				double mass=calcMF.getExactMass(formula);

				ClassFlavonoidViewerData data=new ClassFlavonoidViewerData();
				data.setID(id);
				data.setCompName(name);
				data.setFW(mass);
				data.setMF(formula);
				data.setCasId(cas);
				ret.add(data);
			}//while
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getFlavonoidViewerData


	/**
	 * Reads only the first line of the file as six tab-separated fields: rounding decimals,
	 * highest intensity, the two reject flags, then the two cutoff percentages. Further lines are
	 * ignored. A missing file gives null; an empty file makes readLine return null and the split
	 * then throws NullPointerException.
	 */
	public static ClassMs2AverageSettings getMs2AverageSettingsForPowerMatch(File inFile)
	{
		if(!inFile.exists())
			return null;
		ClassMs2AverageSettings ret=new ClassMs2AverageSettings();
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			String s;
			s=in.readLine();

			String[] line=s.split("\t");
			ret.setRoundDecimal(Integer.parseInt(line[0]));
			ret.setHighestIntensity(Double.parseDouble(line[1]));
			// new Boolean(text) is true only for "true" in any letter case; any other text,
			// including a misspelling, becomes false without an error.
			ret.setRejectByDataNum(new Boolean(line[2]));
			ret.setRejectByIntensity(new Boolean(line[3]));
			ret.setCutoffDataNumPercent(Double.parseDouble(line[4]));
			ret.setCutoffIntensityPercent(Double.parseDouble(line[5]));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getMs2AverageSettingsForPowerMatch

	/**
	 * Writes setting.toString() as the single line the loader parses, so the field order of that
	 * toString must match the order read in getMs2AverageSettingsForPowerMatch. A null setting
	 * returns before the file is opened, leaving any existing file as it was.
	 */
	public static void saveMs2AverageSettingsForPowerMatch(File outFile,ClassMs2AverageSettings setting)
	{
		if(setting==null)
			return;

		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			out.println(setting.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//saveMs2AverageSettingsForPowerMatch

	/**
	 * This method runs the save method of ClassMs2Data array. Use the other method if you want to output progress.
	 *
	 * @param outFile
	 * @param ms2Data
	 */
	public static void saveMs2MasterData(File outFile,ClassMs2Data[] ms2Data)
	{
		saveMs2MasterData(outFile,ms2Data,null,null);
	}

	/**
	 * Writes each record's toString with print, not println, so every ClassMs2Data text must
	 * supply its own line ends. A null array returns before the file is opened, leaving any
	 * existing file untouched.
	 */
	public static void saveMs2MasterData(File outFile,ClassMs2Data[] ms2Data,JLabel jLabel_status, JProgressBar jProgressBar)
	{
		if(ms2Data==null)
			return;
		if(jLabel_status!=null)
		{
			pbSetMax(ms2Data.length, jProgressBar);
			pb(jProgressBar);
		}

		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			for(int i=0;i<ms2Data.length;i++)
			{
				out.print(ms2Data[i].toString());
				if(jLabel_status!=null)
					pb(i,jProgressBar);
			}//for i
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}

		if(jLabel_status!=null)
		{
			pb(jProgressBar);
			// status receives the literal "", which its guard compares by reference, so the label
			// keeps its last text and only the progress bar is reset here.
			status("",jLabel_status);
		}
	}//saveMs2MasterData


	/**
	 * One line per fragment setting from its toString; a null list gives an empty file.
	 * getMs2FragmentSettings reads it back and expects nine tab-separated fields on every line.
	 */
	public static void saveMs2FragmentSettings(File outFile,ArrayList<ClassMs2Fragments> data)
	{
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			if(data!=null)
			{
				for(int i=0;i<data.size();i++)
					out.println(data.get(i).toString());
			}//if

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//saveMs2FragmentSettings

	/**
	 * Unlike most loaders here, a missing file gives an empty list rather than null, so callers
	 * can iterate the result without a null check.
	 */
	public static ArrayList<ClassMs2Fragments> getMs2FragmentSettings(File inFile)
	{
		ArrayList<ClassMs2Fragments> ret=new ArrayList<ClassMs2Fragments>();
		if(!inFile.exists())
			return ret;
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			String s;
			while((s=in.readLine())!=null)
			{
				// Field order: title, delta mass, margin, ppm flag, formula coefficient, formula,
				// electron coefficient, extra mass and valid flag. Every line needs all nine
				// fields; an empty line fails on the first number parse.
				String[] line=s.split("\t");
				ClassMs2Fragments tmp=new ClassMs2Fragments();

				tmp.setTitle(line[0]);
				tmp.setDeltaMass(Double.parseDouble(line[1]));
				tmp.setMargin(Double.parseDouble(line[2]));
				tmp.setPpm(new Boolean(line[3]));
				tmp.setCoeffFormula(Double.parseDouble(line[4]));
				tmp.setFormula(line[5]);
				tmp.setCoeffE(Double.parseDouble(line[6]));
				tmp.setExtraMass(Double.parseDouble(line[7]));
				tmp.setValid(new Boolean(line[8]));

				ret.add(tmp);
			}//while
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getMs2FragmentSettings


	/**
	 * Saves the table column settings, one line per column. Nothing is written if data is null or empty.
	 * @param data
	 */
	public static void savePowerMatchTableColumnSettings(File outFile,ArrayList<ClassTableColumnSettings> data)
	{

		PrintWriter out=null;
		// Saving is skipped entirely for null or empty data, so an earlier settings file survives
		// instead of being emptied.
		if(data!=null&&data.size()!=0)
		{
			try
			{
				out=new PrintWriter(new FileWriter(outFile));

				for(int i=0;i<data.size();i++)
				{
					out.println(data.get(i).toString());
				}//for i
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				out.close();
			}
		}//if
	}//savePowerMatchTableColumnSettings


	/**
	 * Returns null if inFile does not exist.
	 */
	public static ArrayList<ClassTableColumnSettings> getPowerMatchTableColumnSetings(File inFile)
	{
		if(!inFile.exists())
			return null;

		ArrayList<ClassTableColumnSettings> ret=new ArrayList<ClassTableColumnSettings>();

		BufferedReader in=null;
		try
		{
			String s;
			in=new BufferedReader(new FileReader(inFile));
			while((s=in.readLine())!=null)
			{
				// Each line is handed whole to the ClassTableColumnSettings constructor, which
				// does the parsing; the file holds one toString per line as
				// savePowerMatchTableColumnSettings writes it.
				ClassTableColumnSettings tmp=new ClassTableColumnSettings(s);
				ret.add(tmp);
			}//while s

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getPowerMatchTableColumnSetings

	/**
	 * Loads aligned peaks and links them to the peak groups of each sample through the matrix file.
	 *
	 * @param inFileData characterized peak group data file
	 * @param inFileMatrix matrix file
	 * @return aligned peaks, or null if either file does not exist or the matrix does not fit the data
	 */
	public static ArrayList<ClassAlignedPeaks> getAlignedData(ArrayList<ArrayList<ClassPeakGroup>> masterPeakGroups,File inFileData,File inFileMatrix,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		if(!inFileData.exists()||!inFileMatrix.exists())
			return null;
		// The data file is parsed with no peak list, so the groups come back without peaks and
		// their character pairs without peak data; the per-sample groups are attached below from
		// the matrix.
		ArrayList<ClassPeakGroup> tmp=getCharacterizedPeakGroupData(null, inFileData, jLabel_status, jProgressBar);
		ArrayList<ClassAlignedPeaks> ret=new ArrayList<ClassAlignedPeaks>();
		// Each loaded ClassPeakGroup is copied field by field into a new ClassAlignedPeaks in file
		// order, so ret.get(row) matches the row-th data block. Fields not copied here, such as
		// charge, adduct signature, component ids and the corrected-mass flag, keep the defaults
		// of a new ClassAlignedPeaks.
		for(int i=0;i<tmp.size();i++)
		{
			ClassAlignedPeaks nowData=new ClassAlignedPeaks();
			nowData.setAnnotation(tmp.get(i).getAnnotation());
			nowData.setAnnotationData(tmp.get(i).getAnnotationData());
			nowData.setAutoMassCalc(tmp.get(i).isAutoMassCalc());
			nowData.setAutoRatio13cCalc(tmp.get(i).isAutoRatio13cCalc());
			nowData.setAveRt(tmp.get(i).getAveRt());
			nowData.setCharacters(tmp.get(i).getCharacters());
			nowData.setChecked(tmp.get(i).isChecked());
			nowData.setSelectedForKomics(tmp.get(i).isSelectedForKomics());
			nowData.setDbHitsAll(tmp.get(i).getDbHitsAll());
			nowData.setDbHitsExactmass(tmp.get(i).getDbHitsExactmass());
			nowData.setDbHitsKegg(tmp.get(i).getDbHitsKegg());
			nowData.setDbHitsKnapsack(tmp.get(i).getDbHitsKnapsack());
			nowData.setDbHitsPubchem(tmp.get(i).getDbHitsPubchem());
			nowData.setDbSearchedData(tmp.get(i).getDbSearchedData());
			nowData.setDeconvolutionId(tmp.get(i).getDeconvolutionId());
			nowData.setEdited(tmp.get(i).isEdited());
			nowData.setFragmentPeak(tmp.get(i).isFragmentPeak());
			nowData.setGeneratedFrom(tmp.get(i).getGeneratedFrom());
			nowData.setGroupId13c(tmp.get(i).getGroupId13c());
			nowData.setId(tmp.get(i).getId());
			nowData.setIonModeIdsBase(tmp.get(i).getIonModeIdsBase());
			nowData.setIonModeIdsTarget(tmp.get(i).getIonModeIdsTarget());
			nowData.setLabel(tmp.get(i).getLabel());
			nowData.setLambdaMax(tmp.get(i).getLambdaMax());
			nowData.setLocked(tmp.get(i).isLocked());
			nowData.setMainMs2IonId(tmp.get(i).getMainMs2IonId());
			nowData.setMass(tmp.get(i).getMass());
			nowData.setMassActual(tmp.get(i).getMassActual());
			nowData.setMassCalcConfInterval(tmp.get(i).getMassCalcConfInterval());
			nowData.setMassCalcMinIonNum(tmp.get(i).getMassCalcMinIonNum());
			nowData.setMemo(tmp.get(i).getMemo());
			nowData.setMs2Data(tmp.get(i).getMs2Data());
			nowData.setMs2IonIds(tmp.get(i).getMs2IonIds());
			nowData.setUvDataId(tmp.get(i).getUvDataId());
			nowData.setPeaks(tmp.get(i).getPeaks());
			nowData.setPreferedIonizationMode(tmp.get(i).getPreferedIonizationMode());
			nowData.setRatio13C(tmp.get(i).getRatio13C());
			nowData.setRatio13cCalcConfInterval(tmp.get(i).getRatio13cCalcConfInterval());
			nowData.setRatio13cCalcMinIonNum(tmp.get(i).getRatio13cCalcMinIonNum());
			nowData.setRatio15N(tmp.get(i).getRatio15N());
			nowData.setRatio34S(tmp.get(i).getRatio34S());
			nowData.setSearchItemIdsBase(tmp.get(i).getSearchItemIdsBase());
			nowData.setSearchItemIdsTarget(tmp.get(i).getSearchItemIdsTarget());
			nowData.setTotalInt(tmp.get(i).getTotalInt());
			nowData.setValid(tmp.get(i).isValid());

			ret.add(nowData);
		}

		BufferedReader inMatrix=null;
		ArrayList<int[]> matrixData=new ArrayList<int[]>();
		try
		{
			inMatrix=new BufferedReader(new FileReader(inFileMatrix));
			String s;
			while((s=inMatrix.readLine())!=null)
			{
				// One cell per sample: with a positive limit, split keeps trailing empty strings,
				// so a row for three samples such as "5<TAB><TAB>12" gives {"5","","12"} and is
				// stored as {5,-1,12}. Cells past the last field of a shorter line keep the array
				// default 0.
				String[] line=s.split("\t",masterPeakGroups.size());
				int[] data=new int[masterPeakGroups.size()];
				for(int col=0;col<line.length;col++)
				{
					if(line[col].equals(""))
						data[col]=-1;
					else
						data[col]=Integer.parseInt(line[col]);
				}//for col
				matrixData.add(data);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				inMatrix.close();
			}
			catch (IOException e2)
			{
				e2.printStackTrace();
			}
		}
		int[] nowData=null;
		ClassPeakGroup[] newGroups=null;
		// A matrix that does not fit the data (a cell past a sample's group list, or more rows
		// than aligned peaks) is reported and gives null.
		try
		{
			for(int row=0;row<matrixData.size();row++)
			{
				nowData=matrixData.get(row);
				newGroups=new ClassPeakGroup[masterPeakGroups.size()];
				for(int j=0;j<nowData.length;j++)
				{
					if(nowData[j]!=-1)
					{
						// Each cell is used as an index into that sample's master list, while
						// saveAlignedData writes getId(), so a round trip needs every group's id
						// to equal its position in its sample's list.
						newGroups[j]=masterPeakGroups.get(j).get(nowData[j]);
					}//if
				}//for numData

				// Row i of the matrix belongs to the i-th aligned peak; this holds because
				// saveAlignedData writes a data block and a matrix row together and skips the same
				// peaks in both files.
				ret.get(row).setPeakGroups(newGroups);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		return ret;
	}//getAlignedData

	/**
	 * Writes two files in lockstep: each aligned peak with at least one sample group gets a
	 * ">>>Peak Group:" block in the data file and one matrix row of per-sample group ids, so
	 * getAlignedData can pair them by order alone.
	 */
	public static void saveAlignedData(ArrayList<ClassAlignedPeaks> inData,File outFileData,File outFileMatrix,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		PrintWriter outMatrix=null;
		PrintWriter outData=null;
		try
		{
			outMatrix=new PrintWriter(new FileWriter(outFileMatrix));
			outData=new PrintWriter(new FileWriter(outFileData));

			if(jLabel_status!=null)
			{
				status("Now Saving Characterized Peaks...",jLabel_status);
				pbSetMax(inData.size(),jProgressBar);
				pb(jProgressBar);
			}//if
			// index counts only written peaks, so block numbers stay consecutive from 0 when empty
			// peaks are skipped; with peaks 0 and 2 written and peak 1 empty, they are numbered 0
			// and 1.
			int index=0;
			for(int i=0;i<inData.size();i++)
			{
				ClassPeakGroup[] groups=inData.get(i).getPeakGroups();
				int count=0;
				for(int j=0;j<groups.length;j++)
				{
					if(groups[j]!=null)
						count++;
				}//for j

				if(count>=1)
				{//only if at least one data is available in groups
					outData.println(">>>Peak Group:\t"+index);
					outData.println(inData.get(i).toString());
					outData.println("///");
					outData.println();


					for(int j=0;j<groups.length;j++)
					{
						// A sample with no group gets an empty cell, which getAlignedData reads
						// back as -1; the tabs are still written, so every row holds one cell per
						// sample.
						String id="";
						if(groups[j]!=null)
							id=Integer.toString(groups[j].getId());
						if(j==0)
							outMatrix.print(id);
						else
							outMatrix.print("\t"+id);
					}//for j
					outMatrix.println();
					index++;

					if(jLabel_status!=null)
					{
						// Progress moves only on written peaks, so with many empty peaks the bar
						// can stop short of its maximum until the final reset.
						pb(i,jProgressBar);
					}//if
				}//if
			}//for i

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			outData.close();
			outMatrix.close();
		}
		if(jLabel_status!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);
		}//if
	}//saveAlignedData


	/**
	 * Writes settings.toString() with print, so that text must end its own lines;
	 * getPeakAssignerSettings reads it back as key=value lines. A null settings object leaves any
	 * existing file untouched.
	 */
	public static void savePeakAssignerSettings(File outFile,ClassPeakEditorSettings settings)
	{
		if(settings==null)
			return;

		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));

			out.print(settings.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//savePeakAssignerSettings


	public static ClassPeakEditorSettings getPeakAssignerSettings(File inFile)
	{
		if(!inFile.exists())
			return null;

		ClassPeakEditorSettings ret=new ClassPeakEditorSettings();

		BufferedReader in=null;
		try
		{
			String s;
			String[] line;
			in=new BufferedReader(new FileReader(inFile));
			while((s=in.readLine())!=null)
			{
				// Only the DefaultIonizationMode key is recognized, e.g. "DefaultIonizationMode=2"
				// sets mode 2; other keys and lines without "=" are ignored and the rest of the
				// settings keep their constructor defaults.
				line=s.split("=");
				if(line[0].equals("DefaultIonizationMode"))
					ret.setDefaultIonizationMode(Integer.parseInt(line[1]));
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getPeakAssignerSettings


	/**
	 * Saves settings used to align peaks along samples.
	 *
	 * @param outFile
	 */
	public static void savePowerMatchAlignmentSettings(File outFile,ClassAlignmentSettings param)
	{
		// A null param returns before the file is opened, so an existing settings file is kept;
		// otherwise param.toString() is written as key=value lines for
		// getPowerMatchAlignmentSettings.
		if(param==null)
			return;

		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));

			out.print(param.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//savePowerMatchAlignmentSettings

	/**
	 * Load settings for alignment of all samples
	 *
	 * @param inFile
	 * @return
	 */
	public static ClassAlignmentSettings getPowerMatchAlignmentSettings(File inFile)
	{
		if(!inFile.exists())
			return null;

		ClassAlignmentSettings param=new ClassAlignmentSettings();

		BufferedReader in=null;
		try
		{
			String s;
			String[] line;
			in=new BufferedReader(new FileReader(inFile));
			while((s=in.readLine())!=null)
			{
				// Blank lines are skipped, and the limit of 2 keeps any "=" inside a value, e.g.
				// "marginRT=0.5" sets 0.5. Unknown keys are ignored and keys missing from the file
				// keep the defaults of a new ClassAlignmentSettings, so files with fewer keys
				// still load.
				if(s.equals(""))
					continue;

				line=s.split("=",2);
				if(line[0].equals("isHigherInt"))
				{
					param.setHigherInt(new Boolean(line[1]));
				}
				else if(line[0].equals("fragmentNum"))
				{
					param.setFragmentNum(Integer.parseInt(line[1]));
				}
				else if(line[0].equals("confInterval"))
				{
					param.setConfInterval(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("roundDecimal"))
				{
					param.setRoundDecimal(Integer.parseInt(line[1]));
				}
				else if(line[0].equals("marginRT"))
				{
					param.setMarginRT(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("marginMz"))
				{
					param.setMarginMz(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("isPpm"))
				{
					param.setPpm(new Boolean(line[1]));
				}
				else if(line[0].equals("proportionPearsonCC"))
				{
					param.setProportionPearsonCC(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("proportionCosCC"))
				{
					param.setProportionCosCC(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("proportionSpearmanCC"))
				{
					param.setProportionSpearmanCC(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("cutoffPearsonCC"))
				{
					param.setCutoffPearsonCC(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("cutoffCosCC"))
				{
					param.setCutoffCosCC(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("cutoffSpearmanCC"))
				{
					param.setCutoffSpearmanCC(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("enabledMs2Comparison"))
				{
					param.setEnabledMs2Comparison(new Boolean(line[1]));
				}
				else if(line[0].equals("compareMode"))
				{
					param.setCompareMode(Integer.parseInt(line[1]));
				}
				else if(line[0].equals("considerRt"))
				{
					param.setConsiderRt(new Boolean(line[1]));
				}
				else if(line[0].equals("weight_rtToMass"))
				{
					param.setWeight_rtToMass(Double.parseDouble(line[1]));
				}
				else if(line[0].equals("weight_rtToCor"))
				{
					param.setWeight_rtToCor(Double.parseDouble(line[1]));
				}
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return param;
	}//getPowerMatchAlignmentSettings


	public static void saveMs2DataUsed(File outFile,ArrayList<ClassPeakGroup> groupData,ArrayList<ClassRealPeakData> peakData,ClassMs2Data[] ms2MasterData,TreeMap<Integer,Integer> ionIdToMs2Index)
	{
		saveMs2DataUsed(outFile,groupData,peakData,ms2MasterData,ionIdToMs2Index,null,null);
	}
	/**
	 * Writes the MS/MS spectra linked to peak groups and to loose peaks in the ":"-headed layout
	 * read by getMs2MasterData. ionIdToMs2Index maps an ion id to its position in ms2MasterData.
	 * Group spectra are written first, then at most one spectrum for each peak that is not a
	 * group's base peak.
	 */
	public static void saveMs2DataUsed(File outFile,ArrayList<ClassPeakGroup> groupData,ArrayList<ClassRealPeakData> peakData,ClassMs2Data[] ms2MasterData
			,TreeMap<Integer,Integer> ionIdToMs2Index,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		if(outFile==null)
			return;
		if(groupData==null)
			return;
		PrintWriter out=null;
		// Without MS/MS data the output file is still created or emptied, so no spectra from an
		// earlier run remain in it.
		if(ms2MasterData==null)
		{
			try
			{
				out=new PrintWriter(new FileWriter(outFile));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				out.close();
			}
			return;
		}//if

		if(jLabel_status!=null)
		{
			pbSetMax(groupData.size(),jProgressBar);
			pb(jProgressBar);
		}

		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			int id;
			ClassMs2Data nowData;
			//add ms2 data that is used in peak groups
			ArrayList<ClassRealPeakData> groupPeaks=new ArrayList<ClassRealPeakData>();
			for(int i=0;i<groupData.size();i++)
			{
				// A main MS/MS ion id of -1 means the group has no spectrum; any other id must be
				// a key of ionIdToMs2Index, because unboxing the null of a missing key throws
				// NullPointerException.
				if(groupData.get(i).getMainMs2IonId()!=-1)
				{
					id=ionIdToMs2Index.get(groupData.get(i).getMainMs2IonId());
					nowData=ms2MasterData[id];
					out.println(": "+nowData.getScanNo()+"\t"+nowData.getRt()+"\t"+nowData.getParentIonID()
							+"\t"+LibSakura.roundHU(nowData.getParentMS(),3)+"@cid"+LibSakura.roundHU(nowData.getCid(),3)
							+" ["+LibSakura.roundHU(nowData.getMinRange(),3)+"-"+LibSakura.roundHU(nowData.getMaxRange(),3)+"]");
					double[][] data=nowData.getIon();
					for(int j=0;j<nowData.getIonNum();j++)
					{
						out.println(data[j][0]+"\t"+data[j][1]);
					}//for j
				}//if

				if(jLabel_status!=null)
					pb(i,jProgressBar);

				// The base peak of every group is collected, whether or not the group had a
				// spectrum, so the second pass skips exactly the peaks that are base peaks of some
				// group.
				groupPeaks.add(groupData.get(i).getBasePeak());
			}//for i

			//add ms2 data that is NOT used for groups
			int minIndex;
			if(jLabel_status!=null)
			{
				pbSetMax(peakData.size(),jProgressBar);
				pb(jProgressBar);
			}


			for(int i=0;i<peakData.size();i++)
			{
				ClassRealPeakData nowPeak=peakData.get(i);
				// The test uses the list's contains, so each peak is compared by equals against
				// all collected base peaks.
				if(!(groupPeaks.contains(nowPeak)))
				{
					//pick ms2 scan close to this peak
					minIndex=-1;
					double deltaMin=0;
					// Among the peak's ions that have a spectrum, the one whose spectrum time is
					// nearest the peak's time wins; minIndex keeps that ion id, not an array
					// index. A peak at 10.0 with spectra at 9.7 and 10.1 picks the 10.1 one (0.1
					// against 0.3); on equal distances the first ion found stays, since the test
					// is strict.
					for(int k=0;k<nowPeak.getOrgIons().size();k++)
					{
						id=nowPeak.getOrgIons().get(k).getIonID();
						if(ionIdToMs2Index.containsKey(id))
						{
							int ms2Index=ionIdToMs2Index.get(id);
							double rt=ms2MasterData[ms2Index].getRt();
							double delta=Math.abs(nowPeak.getRt()-rt);
							if((minIndex==-1) || (deltaMin>delta))
							{
								deltaMin=delta;
								minIndex=id;
							}
						}//if
					}//for k

					// A peak none of whose ions has a spectrum writes nothing.
					if(minIndex!=-1)
					{
						id=ionIdToMs2Index.get(minIndex);
						nowData=ms2MasterData[id];
						out.println(": "+nowData.getScanNo()+"\t"+nowData.getRt()+"\t"+nowData.getParentIonID()
								+"\t"+LibSakura.roundHU(nowData.getParentMS(),3)+"@cid"+LibSakura.roundHU(nowData.getCid(),3)
								+" ["+LibSakura.roundHU(nowData.getMinRange(),3)+"-"+LibSakura.roundHU(nowData.getMaxRange(),3)+"]");
						double[][] data=nowData.getIon();
						for(int j=0;j<nowData.getIonNum();j++)
						{
							out.println(data[j][0]+"\t"+data[j][1]);
						}//for j
					}//if
					// This bar counts only peaks outside groups, against a maximum of all peaks,
					// so it may not reach its end.
					if(jLabel_status!=null)
						pb(i,jProgressBar);
				}//if
			}//for i
		}//try

		catch (IOException e)
		{
			e.printStackTrace();
		}//catch

		finally
		{
			out.close();
		}//finally
		if(jLabel_status!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);
		}
	}//saveMs2DataUsed

	/**
	 * Get a ClassSampleSettings instance using settings information stored into a file.
	 *
	 * @param inFile
	 * @return
	 */
	public static ClassSampleSettings loadPowerMatchSampleSettings(File inFile)
	{
		if(!inFile.exists())
			return null;

		ClassSampleSettings setting=new ClassSampleSettings();

		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			String sep=System.getProperty("line.separator");
			String title="";
			String description="";
			ArrayList<ClassSample> samples=new ArrayList<ClassSample>();
			String s;
			// Section state: 1 title, 2 description, 3 samples; lines before the first header are
			// ignored.
			int sw=0;
			while((s=in.readLine())!=null)
			{
				// Blank lines are dropped in every section, so blank lines inside the description
				// do not survive a reload.
				if(s.equals(""))
					continue;

				if(s.startsWith("[Title]"))
				{
					sw=1;
					continue;
				}
				else if(s.startsWith("[Description]"))
				{
					sw=2;
					continue;
				}
				else if(s.startsWith("[Samples]"))
				{
					sw=3;
					continue;
				}

				// A title section with several lines keeps only the last; description lines are
				// joined with the system line separator, including one after the final line.
				if(sw==1)
					title=s;
				else if(sw==2)
					description+=s+sep;
				else if(sw==3)
				{
					// A sample line holds title, analysis directory and valid flag, then an
					// optional MS/MS group index and an optional group name, so lines with three,
					// four or five columns all load; samples keep file order.
					String[] line=s.split("\t");
					ClassSample newSample=new ClassSample();
					newSample.setTitle(line[0]);
					newSample.setAnalysisDir(new File(line[1]));
					newSample.setValid(new Boolean(line[2]));
					if(line.length>3)//optional MS2 group index column
						newSample.setMs2GroupIndex(Integer.parseInt(line[3]));
					if(line.length>4)//optional group column
						newSample.setGroup(line[4]);
					samples.add(newSample);
				}//else if
			}//while
			// These setters run only after the whole file is read, so on an IOException the
			// returned object keeps its constructor defaults.
			setting.setTitle(title);
			setting.setDescription(description);
			setting.setSamples(samples);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return setting;
	}//loadSampleSettings

	/**
	 * Writes setting.toString() followed by a line end; loadPowerMatchSampleSettings reads back
	 * the [Title], [Description] and [Samples] sections from that text.
	 */
	public static void savePowerMatchSampleSettings(File outFile,ClassSampleSettings setting)
	{
		PrintWriter out=null;

		try
		{
			out=new PrintWriter(new FileWriter(outFile));

			out.println(setting.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//saveSampleSettings

	/**
	 * Load the history of files listed in the PowerMatch ini file.
	 *
	 * @param inFile
	 * @param history
	 */
	public static void loadPowerMatchIni(File inFile,ArrayList<File> history)
	{
		// Paths are appended to the caller's history list, which is not cleared, so existing
		// entries stay in front of the loaded ones. A missing file leaves the list unchanged.
		if(!inFile.exists())
			return;

		BufferedReader in=null;
		try
		{
			String s;
			int sw=0;
			in=new BufferedReader(new FileReader(inFile));
			while((s=in.readLine())!=null)
			{

				// Blank lines and lines starting with "#" are skipped everywhere, so comments may
				// also appear inside the history section.
				if(s.equals("")||s.startsWith("#"))
					continue;
				if(s.startsWith("[history]"))
				{
					sw=1;
					continue;
				}

				// Every line after "[history]" is taken as one path; lines before it are ignored,
				// and nothing checks that the files exist.
				if(sw==1)
				{
					File newFile=new File(s);
					history.add(newFile);
				}
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}//load PowerMatchIni

	/**
	 * Save PowerMatch configuration file.
	 * @param outFile
	 * @param files files whose paths are written, one per line
	 */
	public static void savePowerMatchIni(File outFile,ArrayList<File> files)
	{
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			// The comment text from StaticValues is always written first, even when there are no
			// files to list.
			out.println(StaticValues.Comment_PowerMatchIni);

			// This return inside the try still runs the finally block, so the writer is closed and
			// the file holds only the comment.
			if((files==null)||(files.size()<=0))
				return;

			// Each path is written as getPath returns it, without making it absolute.
			for(int i=0;i<files.size();i++)
				out.println(files.get(i).getPath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//savePowerMatchIni


	/**
	 * Writes each valid peak group as a ">>index", "New Analysis", record text, "//" block. The
	 * index is the group's position in groupData, so numbers skip invalid groups. A main MS/MS ion
	 * id other than -1 is mapped through ionIdToMs2Index to take the spectrum's ions from
	 * ms2MasterData.
	 */
	public static void savePeakGroupsAsOldPowerMatchFormat(File outFile,ArrayList<ClassPeakGroup> groupData,ClassMs2Data[] ms2MasterData,TreeMap<Integer,Integer> ionIdToMs2Index
			,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		PrintWriter out=null;
		if(jLabel_status!=null)
		{
			status("Saving For Old PowerMatch...",jLabel_status);
			// The bar is reset before its maximum is set; progress then advances only on valid
			// groups.
			pb(jProgressBar);//reset progress bar
			pbSetMax(groupData.size(),jProgressBar);//set progress bar
		}//if
		try
		{
			out=new PrintWriter(new FileWriter(outFile));

			for(int i=0;i<groupData.size();i++)
			{
				ClassPeakGroup nowGroup=groupData.get(i);
				if(nowGroup.isValid())
				{
					double[][] nowMs2Data=null;
					int ms2Id=nowGroup.getMainMs2IonId();
					if(ms2Id!=-1)
						nowMs2Data=ms2MasterData[ionIdToMs2Index.get(ms2Id)].getIon();
					String outText=getOldPowerMatchRecordString(nowGroup,nowMs2Data);
					out.println(">>"+i);
					out.println("New Analysis");
					out.print(outText);
					out.println("//");
					out.println();

					if(jLabel_status!=null)
					{
						pb(i,jProgressBar);//update progress bar
					}//if
				}
			}//for i
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
		if(jLabel_status!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);//reset progress bar
		}//if
	}//savePeakGroupsAsOldPowerMatchFormat


	/**
	 * Builds one record as lines ending with the system separator: a summary line,
	 * "[IonInformation]" with every original ion of every peak, "[MSMS Fragments]" and "[MSMS ion
	 * ID]" when a spectrum is given, an empty "[Memo]" section and "[Annotation]" with one line
	 * per database hit.
	 */
	private static String getOldPowerMatchRecordString(ClassPeakGroup group,double[][] ms2Data)
	{
		String ret="";
		String sep=System.getProperty("line.separator");
		//record information
		ret+=group.getBasePeak().getPeakId()+"\t";//Peak ID
		ret+=group.getBasePeak().getOrgIons().size()+"\t";//number of ions
		ret+=group.getMassActual()+"\t";//Molecular mass
		ret+=group.getAveRt()+"\t";//Average RT
		ret+=group.getBasePeak().getIntensity()+"\t";//Heighest Intensity
		// The 13C ratio is written as a percentage, e.g. a stored 0.25 becomes 25.0; the three
		// following columns are always written as 0.0.
		ret+=(group.getRatio13C()*100.0d)+"\t";//13C/12C ratio
		ret+="0.0\t";//13C/12C ratio zscore
		ret+="0.0\t";//18O/16O ratio
		ret+=sep;//end of line

		//ion information
		ret+="[IonInformation]"+sep;//header
		for(int i=0;i<group.getPeaks().size();i++)
		{
			ArrayList<ClassIons> nowIons=group.getPeaks().get(i).getOrgIons();
			for(int j=0;j<nowIons.size();j++)
			{
				ClassIons nowIon=nowIons.get(j);
				// Each ion line carries the id of the peak it came from, so ions of different
				// peaks in one group can be told apart.
				String ionInfo=getOldIonFormat(nowIon,group.getPeaks().get(i).getPeakId());
				ret+=ionInfo+sep;
			}//for j
		}//for i

		//ms2 data
		if(ms2Data!=null)
		{
			ret+="[MSMS Fragments]"+sep;
			for(int i=0;i<ms2Data.length;i++)
			{
				ret+=ms2Data[i][0]+"\t"+ms2Data[i][1]+sep;
			}//for i
			ret+="[MSMS ion ID]"+sep;
			ret+=group.getMainMs2IonId()+sep;
		}//if

		//memo section is left empty
		ret+="[Memo]"+sep;

		//Database Search Result
		ret+="[Annotation]"+sep;
		// Hits appear in the order of getDbSearchedData; a null or empty list leaves the
		// "[Annotation]" header alone at the record's end.
		if((group.getDbSearchedData()!=null)&&(group.getDbSearchedData().size()>0))
		{//if
			for(int i=0;i<group.getDbSearchedData().size();i++)
			{
				String info=getOldDbSearchFormat(group.getDbSearchedData().get(i));
				ret+=info+sep;
			}//for i
		}//if
		return ret;
	}//getOldPowerMatchRecordString

	/**
	 * Nine tab-separated fields; the ion mode and valid flag that the characterized format in
	 * getCharacterizedPeakGroupData carries are not part of this line.
	 */
	private static String getOldDbSearchFormat(ClassDBSearchResult entry)
	{
		String ret="";
		ret+=entry.getDbName()+"\t";// dbName
		ret+=entry.getMF()+"\t";// MF
		ret+=entry.getDBE()+"\t";// DBE
		ret+=entry.getActualFW()+"\t";// actual FW
		ret+=entry.getIonFW()+"\t";// ion FW
		ret+=entry.getDeltaPPM()+"\t";// delta ppm
		ret+=entry.getRatioC()+"\t";// ratio C
		ret+=entry.getCompoundID()+"\t";// ID
		ret+=entry.getCompoundName();// Name
		return ret;
	}//getOldDbSearchFormat

	/**
	 * Sixteen fields, each followed by a tab, including the last; the final two hold "M" when the
	 * ion was used for the mass calculation and "I" when it was used for the 13C ratio, and are
	 * empty otherwise.
	 */
	private static String getOldIonFormat(ClassIons ion, int groupId)
	{
		String ret="";
		ret+=ion.getIonID()+"\t";
		ret+=ion.getScanID()+"\t";
		ret+=ion.getMz()+"\t";
		ret+=ion.getIntensity()+"\t";
		ret+=ion.getRoundMz()+"\t";
		ret+=groupId+"\t";//peak Id
		ret+="-1\t";//m/z difference
		ret+="\t";//assignment
		ret+="-1\t";//estimated formula group ID
		ret+="-1\t";//m/z delta ion20
		ret+="-1\t";//z-score by ion
		ret+="0\t";//ratio difference
		ret+="0\t";//ratio zscore
		ret+="0\t";//ratio delta ion20
		if(ion.isUsedMassCalc())
			ret+="M\t";//used element
		else
			ret+="\t";//used element
		if(ion.isUsedRatio13cCalc())
			ret+="I\t";//used element
		else
			ret+="\t";//used element
		ret=ret.substring(0);
		return ret;
	}//getOldIonFormat

	public static ClassMs2Data[] getMs2MasterData(File inFile)
	{
		return getMs2MasterData(inFile,null,null);
	}
	/**
	 * Two passes over the file: the first counts spectra (":" lines) and the ion lines under each,
	 * the second fills a ClassMs2Data array of exactly that size. Lines starting with "#" are
	 * skipped in both passes, and a missing file gives null.
	 */
	public static ClassMs2Data[] getMs2MasterData(File inFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		if(!inFile.exists())
			return null;

		if(jLabel_status!=null)
		{
			status("Loading MS/MS data",jLabel_status);
			pb(jProgressBar);
		}
		ClassMs2Data[] retData=null;
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));

			String s;
			int count=0;
			ArrayList<Integer> ionCount=new ArrayList<Integer>();
			while((s=in.readLine())!=null)
			{
				if(s.startsWith("#"))
					continue;
				// A ":" line starts a new spectrum with zero ions and any other line counts as an
				// ion of the latest one, so the first line that is not a comment must be a ":"
				// line.
				if(s.startsWith(":"))
				{
					ionCount.add(0);
					count++;
				}
				else
				{
					int nowNum=ionCount.get(count-1);
					ionCount.set(count-1, nowNum+1);
				}//else
			}//while s
			in.close();

			retData=new ClassMs2Data[count];

			if(jLabel_status!=null)
				pbSetMax(count,jProgressBar);

			in=new BufferedReader(new FileReader(inFile));
			count=0;
			int lineCount=0;
			double[][] tmpIons=null;
			String pattern1=".*@cid.*";//@cid90.980 [20.245-95.245]
			String pattern2="[.*]";
			while((s=in.readLine())!=null)
			{
				if(s.startsWith("#"))
					continue;
				if(s.startsWith(":"))
				{//data title line found
					retData[count]=new ClassMs2Data();
					String[] line=s.split("\t");
					// The scan number follows a two-character prefix, ": " in the layout
					// saveMs2DataUsed writes, so ": 120" gives 120.
					retData[count].setScanNo(Integer.parseInt(line[0].substring(2)));
					retData[count].setRt(Double.parseDouble(line[1]));
					retData[count].setParentIonID(Integer.parseInt(line[2]));
					String[] label=line[3].split(" ");
					for(int i=0;i<label.length;i++)
					{
						if(label[i].matches(".*@.*"))
						{//parent ion data parsing
							String[] tmpParent=label[i].split("@");
							if(tmpParent[1].startsWith("cid"))
								tmpParent[1]=tmpParent[1].substring(3);
							retData[count].setParentMS(Double.parseDouble(tmpParent[0]));
							retData[count].setCid(Double.parseDouble(tmpParent[1]));
						}//if
						else if(label[i].matches(".*\\[[0-9\\.]+-[0-9\\.]+\\].*"))
						{//m/z range parsing
							String[] tmpRange=label[i].split("-");
							retData[count].setMinRange(Double.parseDouble(tmpRange[0].substring(1).trim()));
							retData[count].setMaxRange(Double.parseDouble(tmpRange[1].substring(0, tmpRange[1].length()-1)));
						}//else if
					}//for i

					// The ion array is sized from the first pass, so the count must equal the
					// lines that follow; a spectrum with no ions gets ion number 0 and no ion
					// array.
					if(ionCount.get(count)>0)
						tmpIons=new double[ionCount.get(count)][2];
					else
						retData[count].setIonNum(0);
					lineCount=0;
					count++;
				}//if
				else
				{//ion found

					String[] line=s.split("\t");
					double tmpMS=Double.parseDouble(line[0]);
					double tmpInt=Double.parseDouble(line[1]);

					tmpIons[lineCount][0]=tmpMS;
					tmpIons[lineCount][1]=tmpInt;
					lineCount++;
					if(lineCount==tmpIons.length)
					{
						// The ions are handed over only when the last expected line is read; the
						// next header with ions allocates a fresh array, so spectra do not share
						// one.
						retData[count-1].setIonNum(tmpIons.length);
						retData[count-1].setIon(tmpIons);
					}//if
				}//else

				// Progress counts spectra started, matching the maximum set from the first pass.
				if(jLabel_status!=null)
					pb(count,jProgressBar);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		if(jLabel_status!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);
		}
		return retData;
	}//MS2MasterData


	/**
	 * Get Characterized Peak Group Data for PowerMatch.
	 *
	 * @param peakData ClassRealPeakData list the peak indexes of the file refer to
	 * @return if peakData is null, the returned ClassPeakGroups have no peaks and their character pairs have no peak data.
	 */
	public static ArrayList<ClassPeakGroup> getCharacterizedPeakGroupData(ArrayList<ClassRealPeakData> peakData,File inFile)
	{
		return getCharacterizedPeakGroupData(peakData,inFile,null,null);
	}
	/**
	 * Parses the ">>>Peak Group:" blocks of saveCharacterizedPeakGroups into one ClassPeakGroup
	 * per "///" line. Local variables hold the group being read: a header such as "[Ave Rt.]" sets
	 * the section state sw, following lines are parsed by that state, and "///" builds the group
	 * and resets every field. Numbers under "[Peaks]" and "[Characters]" are positions in
	 * peakData.
	 */
	public static ArrayList<ClassPeakGroup> getCharacterizedPeakGroupData(ArrayList<ClassRealPeakData> peakData,File inFile
			,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		if(!inFile.exists())
			return null;

		if(jLabel_status!=null)
		{
			status("Retrieving Peak Group Data...",jLabel_status);
			pb(jProgressBar);
		}

		ArrayList<ClassPeakGroup> ret=new ArrayList<ClassPeakGroup>();
		BufferedReader in=null;
		try
		{
			// The counting pass runs only when progress is shown, to set the bar's maximum to the
			// number of groups in the file.
			if(jLabel_status!=null)
			{
				in=new BufferedReader(new FileReader(inFile));
				int count=0;
				String s;
				while((s=in.readLine())!=null)
				{
					if(s.startsWith(">>>Peak Group:"))
						count++;
				}
				pbSetMax(count,jProgressBar);
				in.close();
			}

			in=new BufferedReader(new FileReader(inFile));

			String sep=System.getProperty("line.separator");
			// The memo collects each line plus a line separator; when a group is built, this
			// pattern turns the trailing run of CR, LF or "|" characters into a single system
			// separator.
			Pattern pattern=Pattern.compile("[\n|\r]+$");
			Matcher matcher;


			// These defaults are what a group gets for any section missing from its block; the
			// reset after "///" uses the same values, so the second and later groups load the same
			// way as the first.
			int groupId=-1;
			int deconvolutionId=-1;
			int groupId13c=-1;
			double aveRt=0,mass=0,totalInt=0;
			double ratio13C=0,ratio34S=0,ratio15N=0;
			boolean valid=true,checked=true;
			boolean isSelectedForKomics=false;
			ArrayList<ClassRealPeakData> peaks=new ArrayList<ClassRealPeakData>();
			ArrayList<ClassPeakPairBaseAndTarget> characters=new ArrayList<ClassPeakPairBaseAndTarget>();

			int mainMs2IonId=-1;
			TreeSet<Integer> ms2IonIds=new TreeSet<Integer>();
			int uvDataId=-1;
			ArrayList<ClassDBSearchResult> dbSearchedData=new ArrayList<ClassDBSearchResult>();
			String memo="";
			String annotation="";
			ClassAnnotationInfoPS annotationData=new ClassAnnotationInfoPS();
			ArrayList<ClassEvidencePS> evidences=new ArrayList<ClassEvidencePS>();
			ClassEvidencePS evidence=new ClassEvidencePS();
			int preferedIonizationMode=-3;
			String lambdaMax="";
			boolean locked=false;
			String label="";
			boolean isAutoMassCalc=true;
			int massCalcMinIonNum=0;
			double massCalcConfInterval=0;
			boolean usedCorrectedMass=false;
			boolean isAutoRatio13cCalc=true;
			int ratio13cCalcMinIonNum=0;
			double ratio13cCalcConfInterval=0;
			double massActual=0;

			int generatedFrom=0;

			int charge=1;
			String adductSignature="";
			ArrayList<Integer> componentIds=new ArrayList<Integer>();

			int sw=0;
			String s;
			ClassPeakGroup newGroup;
			int count=0;
			while((s=in.readLine())!=null)
			{
				// Blank lines are skipped except in the memo section, where they are kept as empty
				// memo lines.
				if(s.equals("")&&sw!=15)
					continue;

				//for properties
				if(s.startsWith(">>>Peak Group:"))
				{
					String[] line=s.split("\t");
					groupId=Integer.parseInt(line[1]);
					continue;
				}//if
				else if(s.startsWith("///"))
				{
					// Fresh lists and objects are created in the reset below, so whatever the
					// group keeps from these setters is not shared with the next group.
					newGroup=new ClassPeakGroup();
					newGroup.setDeconvolutionId(deconvolutionId);
					newGroup.setGroupId13c(groupId13c);
					newGroup.setAveRt(aveRt);
					newGroup.setMass(mass);
					newGroup.setTotalInt(totalInt);
					newGroup.setRatio13C(ratio13C);
					newGroup.setRatio34S(ratio34S);
					newGroup.setRatio15N(ratio15N);
					newGroup.setValid(valid);
					newGroup.setChecked(checked);
					newGroup.setSelectedForKomics(isSelectedForKomics);
					newGroup.setPeaks(peaks);
					newGroup.setCharacters(characters);
					newGroup.setMainMs2IonId(mainMs2IonId);
					newGroup.setMs2IonIds(ms2IonIds);
					newGroup.setUvDataId(uvDataId);
					newGroup.setDbSearchedData(dbSearchedData);
					matcher=pattern.matcher(memo);
					memo=matcher.replaceAll(sep);
					newGroup.setMemo(memo);

					newGroup.setAnnotation(annotation);
					// Evidences gathered through "[Evi:end]" markers are attached to the
					// annotation data just before it goes to the group.
					annotationData.setEvidences(evidences);
					newGroup.setAnnotationData(annotationData);

					newGroup.setPreferedIonizationMode(preferedIonizationMode);
					newGroup.setLambdaMax(lambdaMax);
					newGroup.setLocked(locked);
					newGroup.setLabel(label);
					newGroup.setAutoMassCalc(isAutoMassCalc);
					newGroup.setMassCalcMinIonNum(massCalcMinIonNum);
					newGroup.setMassCalcConfInterval(massCalcConfInterval);
					newGroup.setUsedCorrectedMass(usedCorrectedMass);
					newGroup.setAutoRatio13cCalc(isAutoRatio13cCalc);
					newGroup.setRatio13cCalcMinIonNum(ratio13cCalcMinIonNum);
					newGroup.setRatio13cCalcConfInterval(ratio13cCalcConfInterval);
					newGroup.setMassActual(massActual);
					newGroup.setGeneratedFrom(generatedFrom);
					newGroup.setCharge(charge);
					newGroup.setAdductSignature(adductSignature);
					newGroup.setComponentIds(componentIds);
					ret.add(newGroup);

					groupId=-1;
					deconvolutionId=-1;
					groupId13c=-1;
					aveRt=0;mass=0;totalInt=0;
					ratio13C=0;ratio34S=0;ratio15N=0;
					valid=true;checked=true;
					isSelectedForKomics=false;
					peaks=new ArrayList<ClassRealPeakData>();
					characters=new ArrayList<ClassPeakPairBaseAndTarget>();
					mainMs2IonId=-1;
					ms2IonIds=new TreeSet<Integer>();
					uvDataId=-1;
					dbSearchedData=new ArrayList<ClassDBSearchResult>();
					memo="";
					annotation="";
					annotationData=new ClassAnnotationInfoPS();
					evidences=new ArrayList<ClassEvidencePS>();
					evidence=new ClassEvidencePS();
					preferedIonizationMode=-3;
					lambdaMax="";
					locked=false;
					label="";
					isAutoMassCalc=true;
					massCalcMinIonNum=0;
					massCalcConfInterval=0;
					usedCorrectedMass=false;
					isAutoRatio13cCalc=true;
					ratio13cCalcMinIonNum=0;
					ratio13cCalcConfInterval=0;
					massActual=0;
					generatedFrom=0;

					charge=1;
					adductSignature="";
					componentIds=new ArrayList<Integer>();

					// sw returns to 0, so any lines between "///" and the next section header are
					// ignored.
					sw=0;
					count++;
					if(jLabel_status!=null)
						pb(count,jProgressBar);

					continue;
				}//else if
				else if(s.startsWith("[Decnv. Id]"))
				{
					sw=1;
					continue;
				}//else if
				else if(s.startsWith("[13C Grp. Id]"))
				{
					sw=2;
					continue;
				}//else if
				else if(s.startsWith("[Ave Rt.]"))
				{
					sw=3;
					continue;
				}//else if
				else if(s.startsWith("[mass]"))
				{
					sw=4;
					continue;
				}//else if
				else if(s.startsWith("[massActual]"))
				{
					sw=43;
					continue;
				}//else if
				else if(s.startsWith("[Total Int]"))
				{
					sw=45;
					continue;
				}//else if
				else if(s.startsWith("[Ratio 13C]"))
				{
					sw=5;
					continue;
				}//else if
				else if(s.startsWith("[Ratio 34S]"))
				{
					sw=6;
					continue;
				}//else if
				else if(s.startsWith("[Ratio 15N]"))
				{
					sw=7;
					continue;
				}//else if
				else if(s.startsWith("[Valid]"))
				{
					sw=8;
					continue;
				}//else if
				else if(s.startsWith("[Checked]"))
				{
					sw=9;
					continue;
				}//else if
				else if(s.startsWith("[Locked]"))
				{
					sw=91;
					continue;
				}//else if
				else if(s.startsWith("[ForKomics]"))
				{
					sw=915;
					continue;
				}//else if
				else if(s.startsWith("[Label]"))
				{
					sw=92;
					continue;
				}//else if
				else if(s.startsWith("[Annotation]"))
				{
					sw=93;
					continue;
				}//else if
				else if(s.startsWith("[Evidence]"))
				{
					sw=935;
					continue;
				}//else if
				else if(s.startsWith("[Evi:numeric]"))
				{
					sw=9355;
					continue;
				}//else if
				else if(s.startsWith("[Evi:ref]"))
				{
					sw=936;
					continue;
				}//else if
				else if(s.startsWith("[Evi:compare_way]"))
				{
					sw=937;
					continue;
				}//else if
				else if(s.startsWith("[Evi:comments]"))
				{
					sw=938;
					continue;
				}//else if
				else if(s.startsWith("[Evi:end]"))
				{
					// "[Evi:end]" closes an evidence by adding the current object to the list; an
					// evidence without this marker is not kept, and evidence is replaced only when
					// the next "[Evidence]" line arrives.
					sw=939;
					if(evidence!=null&&evidences!=null)
						evidences.add(evidence);
					continue;
				}//else if
				else if(s.startsWith("[Pref. IonizationMode]"))
				{
					sw=94;
					continue;
				}//else if
				else if(s.startsWith("[Lambda Max]"))
				{
					sw=95;
					continue;
				}//else if
				else if(s.startsWith("[Auto Mass Calc]"))
				{
					sw=96;
					continue;
				}//else if
				else if(s.startsWith("[Auto Ratio 13C Calc]"))
				{
					sw=97;
					continue;
				}//else if
				else if(s.startsWith("[Peaks]"))
				{
					sw=10;
					continue;
				}//else if
				else if(s.startsWith("[Characters]"))
				{
					sw=11;
					continue;
				}//else if
				else if(s.startsWith("[Main MS2 Ion Id]"))
				{
					sw=12;
					continue;
				}//else if
				else if(s.startsWith("[MS2 Ion Ids]"))
				{
					sw=13;
					continue;
				}//else if
				else if(s.startsWith("[UV Data ID]"))
				{
					sw=135;
					continue;
				}//else if
				else if(s.startsWith("[DB Searched Data]"))
				{
					sw=14;
					continue;
				}//else if
				else if(s.startsWith("[Memo]"))
				{
					sw=15;
					continue;
				}//else if
				else if(s.startsWith("[Generated From]"))
				{
					sw=16;
					continue;
				}//else if
				else if(s.startsWith("[PMExport Checked Edited]"))
				{
					sw=17;
					continue;
				}//else if
				else if(s.startsWith("[Charge]"))
				{
					sw=200;
					continue;
				}//else if
				else if(s.startsWith("[Adduct Signature]"))
				{
					sw=201;
					continue;
				}//else if
				else if(s.startsWith("[Component ID]"))
				{
					sw=202;
					continue;
				}//else if


				// Lines under state 0 are ignored, which covers text between the block header and
				// its first section.
				if(sw==0)
				{//do nothing
				}//if
				else if(sw==1)
				{//deconvolution ID
					deconvolutionId=Integer.parseInt(s);
					continue;
				}//else if
				else if(sw==2)
				{//13C grouping ID
					groupId13c=Integer.parseInt(s);
					continue;
				}//else if
				else if(sw==3)
				{//average RT
					aveRt=Double.parseDouble(s);
					continue;
				}//else if
				else if(sw==4)
				{//mass
					mass=Double.parseDouble(s);
					continue;
				}//else if
				else if(sw==43)
				{//mass actual
					massActual=Double.parseDouble(s);
					continue;
				}//else if
				else if(sw==45)
				{//Total intensity
					totalInt=Double.parseDouble(s);
					continue;
				}//else if
				else if(sw==5)
				{//13C ratio
					ratio13C=Double.parseDouble(s);
					continue;
				}//else if
				else if(sw==6)
				{//34S ratio
					ratio34S=Double.parseDouble(s);
					continue;
				}//else if
				else if(sw==7)
				{//15N ratio
					ratio15N=Double.parseDouble(s);
					continue;
				}//else if
				else if(sw==8)
				{//valid flag
					valid=new Boolean(s);
					continue;
				}//else if
				else if(sw==9)
				{//check flag
					checked=new Boolean(s);
					continue;
				}//else if
				else if(sw==91)
				{//lock flag
					locked=new Boolean(s);
					continue;
				}//else if
				else if(sw==915)
				{//for komics flag
					isSelectedForKomics=new Boolean(s);
					continue;
				}//else if
				else if(sw==92)
				{//label
					label=s;
					continue;
				}//else if
				else if(sw==93)
				{//annotation
					//format	annotationInfo_id	long	[Annotation:annotationInfo_id]
					//format	analysis_id	long	[Annotation:analysis_id]
					//format	analysis_rep	long	[Annotation:analysis_rep]
					//format	peak_no	long	[Annotation:peak_no]
					//format	short_name	text	[Annotation:short_name]
					//format	compound_id	long	[Annotation:compound_id]
					//format	formula	text	[Annotation:formula]
					//format	computed_mw	double	[Annotation:computed_mw]
					//format	annotationType_id	long [Annotation:annotationType_id]
					//format	general_evidence_id	long [Annotation:general_evidence_id]
					//format	evidence_code	long	[Annotation:evidence_code]
					//format	comments	text	[Annotation:comments]
					//format	annotated_date	date	[Annotation:annotated_date]
					if(s.startsWith("[Annotation:annotationInfo_id]"))
						annotationData.annotationInfo_id=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:analysis_id]"))
						annotationData.analysis_id=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:analysis_rep]"))
						annotationData.analysis_rep=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:peak_no]"))
						annotationData.peak_no=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:short_name]"))
					{
						// Tagged annotation lines hold their value after a tab, e.g.
						// "[Annotation:short_name]<TAB>abc"; id-like tags parse as long,
						// computed_mw as double and annotated_date with java.sql.Date.valueOf,
						// which needs the yyyy-mm-dd form.
						annotationData.short_name=s.split("\t")[1];
					}
					else if(s.startsWith("[Annotation:compound_id]"))
						annotationData.compound_id=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:formula]"))
						annotationData.formula=s.split("\t")[1];
					else if(s.startsWith("[Annotation:computed_mw]"))
						annotationData.computed_mw=Double.parseDouble(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:annotationType_id]"))
						annotationData.annotationType_id=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:general_evidence_id]"))
						annotationData.general_evidence_id=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:evidence_code]"))
						annotationData.evidence_code=Long.parseLong(s.split("\t")[1]);
					else if(s.startsWith("[Annotation:comments]"))
						annotationData.comments=s.split("\t")[1];
					else if(s.startsWith("[Annotation:annotated_date]"))
						annotationData.annotated_date=Date.valueOf(s.split("\t")[1]);
					else
					{//untagged lines continue the comments
						// Lines without a known "[Annotation:...]" tag are joined to the comments
						// with the system separator, so a multi-line comment needs only its first
						// line tagged.
						if(!(annotationData.comments.equals("")))
							annotationData.comments+=sep+s;
						else
							annotationData.comments=s;

					}
					continue;
				}//else if
				else if(sw==935)
				{//evidence
					// Each line in the "[Evidence]" section starts a new evidence with that line
					// as its formula, so the section holds one line per evidence, followed by its
					// "[Evi:...]" sections.
					evidence=new ClassEvidencePS();
					evidence.formula=s;//supposed to be the top line of this section.
					continue;
				}//else if
				else if(sw==9355)
				{// numeric info evidence
					//tab separated: annotationInfo_id, evidence_id, evidenceType_id, referedDataType_id, compareType_id
					String[] line=s.split("\t");
					// The numeric evidence line holds five tab-separated longs in the order
					// annotation info id, evidence id, evidence type id, referred data type id and
					// compare type id.
					evidence.annotationInfo_id=Long.parseLong(line[0]);
					evidence.evidence_id=Long.parseLong(line[1]);
					evidence.evidenceType_id=Long.parseLong(line[2]);
					evidence.referedDataType_id=Long.parseLong(line[3]);
					evidence.compareType_id=Long.parseLong(line[4]);

					continue;
				}//else if
				else if(sw==936)
				{//historical reference evidence
					// Reference, comparison and comment lines are joined with the system
					// separator, so lines "a" and "b" give "a", separator, "b"; the first line is
					// stored without a leading separator.
					if(evidence.reference.equals(""))
						evidence.reference=s;
					else
						evidence.reference+=sep+s;
					continue;
				}//else if
				else if(sw==937)
				{// comparison way evidence
					if(evidence.compare_way.equals(""))
						evidence.compare_way=s;
					else
						evidence.compare_way+=sep+s;
					continue;
				}//else if
				else if(sw==938)
				{// comments evidence
					if(evidence.comments.equals(""))
						evidence.comments=s;
					else
						evidence.comments+=sep+s;
					continue;
				}//else if
				else if(sw==939)
				{// evidence end
					continue;
				}//else if
				else if(sw==94)
				{//prefered ionization mode
					preferedIonizationMode=Integer.parseInt(s);
					continue;
				}//else if
				else if(sw==95)
				{//lambda Max
					lambdaMax=s;
					continue;
				}//else if
				else if(sw==96)
				{//auto mass calc
					// Auto mass calculation line: flag, minimum ion number and confidence
					// interval, with an optional fourth column for the corrected-mass flag;
					// three-column lines leave that flag false.
					String[] line=s.split("\t");
					isAutoMassCalc=new Boolean(line[0]);
					massCalcMinIonNum=Integer.parseInt(line[1]);
					massCalcConfInterval=Double.parseDouble(line[2]);
					if(line.length>3)//optional corrected mass flag
						usedCorrectedMass=new Boolean(line[3]);

					continue;
				}//else if
				else if(sw==97)
				{//auto 13c ratio calc
					String[] line=s.split("\t");
					// The 13C ratio calculation line uses the same first three columns: flag,
					// minimum ion number and confidence interval.
					isAutoRatio13cCalc=new Boolean(line[0]);
					ratio13cCalcMinIonNum=Integer.parseInt(line[1]);
					ratio13cCalcConfInterval=Double.parseDouble(line[2]);

					continue;
				}//else if
				else if(sw==10)
				{//peaks
					String[] line=s.split("\t");
					// When peakData is null the index line is read but no peaks are added, which
					// is how getAlignedData loads groups without peaks.
					if(peakData!=null)
					{//full load type
						for(int i=0;i<line.length;i++)
						{
							// Each tab-separated number is a position in peakData, e.g. "3<TAB>7"
							// adds peakData.get(3) and peakData.get(7); a position past the end
							// throws IndexOutOfBoundsException.
							peaks.add(peakData.get(Integer.parseInt(line[i])));
						}//for i
					}//if

					continue;
				}//else if
				else if(sw==11)
				{//characters
					String[] line=s.split("\t");
					ClassPeakPairBaseAndTarget newPair=new ClassPeakPairBaseAndTarget();
					if(peakData!=null)
					{
						// A character line holds base peak index, target peak index and search
						// item id; the search item id is kept even when peakData is null and the
						// pair has no peaks.
						newPair.setPeakBase(peakData.get(Integer.parseInt(line[0])));
						newPair.setPeakTarget(peakData.get(Integer.parseInt(line[1])));
					}//if
					newPair.setSearchItemId(Integer.parseInt(line[2]));
					characters.add(newPair);
					continue;
				}//else if
				else if(sw==12)
				{//main MS 2 ion ID
					mainMs2IonId=Integer.parseInt(s);
					continue;
				}//else if
				else if(sw==13)
				{//MS 2 ion IDs
					// The MS/MS ion ids go into a TreeSet, so they end up sorted and repeated ids
					// collapse into one.
					String[] line=s.split("\t");
					for(int i=0;i<line.length;i++)
					{
						ms2IonIds.add(Integer.parseInt(line[i]));
					}//for i
					continue;
				}//else if
				else if(sw==135)
				{//UVdataId
					uvDataId=Integer.parseInt(s);
					continue;
				}//else if
				else if(sw==14)
				{//DB searched data
					// A database hit line has eleven required columns in the order noted on each
					// setter, and an optional twelfth with the delta 13C ratio; lines with fewer
					// than eleven columns throw.
					String[] line=s.split("\t");
					ClassDBSearchResult tmp=new ClassDBSearchResult();

					tmp.setDbName(line[0]);// dbName
					tmp.setMF(line[1]);// MF
					tmp.setDBE(Double.parseDouble(line[2]));// DBE
					tmp.setActualFW(Double.parseDouble(line[3]));// actual FW
					tmp.setIonFW(Double.parseDouble(line[4]));// ion FW
					tmp.setIonizationMode(line[5]);// ion mode
					tmp.setDeltaPPM(Double.parseDouble(line[6]));// delta ppm
					tmp.setRatioC(Double.parseDouble(line[7]));// ratio C
					tmp.setCompoundID(line[8]);// ID
					tmp.setCompoundName(line[9]);// Name
					tmp.setValid(new Boolean(line[10]));//valid flag

					if(line.length>11)//optional column
						tmp.setDeltaRatio13C(Double.parseDouble(line[11]));//delta 13C ratio

					dbSearchedData.add(tmp);

					continue;
				}//else if
				else if(sw==15)
				{//Memo
					memo+=s+System.getProperty("line.separator");
					continue;
				}//else if
				else if(sw==16)
				{//Generated From
					generatedFrom=Integer.parseInt(s);
					continue;
				}
				else if (sw==200)
				{//charge
					charge=Integer.parseInt(s);
					continue;
				}
				else if (sw==201)
				{//adduct Signature
					adductSignature=s;
					continue;
				}
				else if (sw==202)
				{//component Ids
					// Component ids are a comma-separated list of integers, e.g. "4,9" gives [4,
					// 9].
					if(!s.equals(""))
					{
						String[] cids=s.split(",");
						for(String cid:cids)
							componentIds.add(Integer.parseInt(cid));
					}
					continue;
				}


			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}


		if(jLabel_status!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);
		}

		return ret;
	}//getCharacterizesPeakGroupData


	/**
	 * Save Ionization mode settings, one line per mode.
	 * @param outFile
	 */
	public static void saveIonizationMode(ArrayList<ClassIonizationMode> modes,File outFile)
	{
		// One toString line per mode; getIonizationMode reads it back expecting twelve
		// tab-separated fields. A null list gives an empty file.
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			if(modes!=null)
			{
				for(int i=0;i<modes.size();i++)
					out.println(modes.get(i).toString());
			}//if

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//saveIonizationMode


	public static ArrayList<ClassIonizationMode> getIonizationMode(File inFile)
	{
		if(!inFile.exists())
			return null;

		ArrayList<ClassIonizationMode> ret=new ArrayList<ClassIonizationMode>();
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));

			String s;
			while((s=in.readLine())!=null)
			{
				// Twelve fields: title; formula coefficient, formula, electron coefficient, mass
				// and overall coefficient of the set ending in 1; formula coefficient, formula,
				// electron coefficient and mass of the set ending in 0; then valid and editable
				// flags.
				String[] line=s.split("\t");
				ClassIonizationMode mode=new ClassIonizationMode();
				mode.setTitle(line[0]);
				mode.setCoeffFormula1(Double.parseDouble(line[1]));
				mode.setFormula1(line[2]);
				mode.setCoeffE1(Double.parseDouble(line[3]));
				mode.setMass1(Double.parseDouble(line[4]));
				mode.setCoeffAll1(Double.parseDouble(line[5]));

				mode.setCoeffFormula0(Double.parseDouble(line[6]));
				mode.setFormula0(line[7]);
				mode.setCoeffE0(Double.parseDouble(line[8]));
				mode.setMass0(Double.parseDouble(line[9]));

				mode.setValid(new Boolean(line[10]));
				mode.setEditable(new Boolean(line[11]));

				ret.add(mode);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getIonModeData

	public static void saveIonizationModeForKomics(ArrayList<ClassIonizationModeForKomics> modes,File outFile)
	{
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			if(modes!=null)
			{
				for(int i=0;i<modes.size();i++)
					out.println(modes.get(i).toString());
			}//if

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//saveIonizationModeForKomics


	public static ArrayList<ClassIonizationModeForKomics> getIonizationModeForKomics(File inFile)
	{
		if(!inFile.exists())
			return null;

		ArrayList<ClassIonizationModeForKomics> ret=new ArrayList<ClassIonizationModeForKomics>();
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));

			String s;
			while((s=in.readLine())!=null)
			{
				// Same twelve fields as getIonizationMode plus a thirteenth, the Komics type id
				// parsed as long; twelve-column lines throw here.
				String[] line=s.split("\t");
				ClassIonizationModeForKomics mode=new ClassIonizationModeForKomics();
				mode.setTitle(line[0]);
				mode.setCoeffFormula1(Double.parseDouble(line[1]));
				mode.setFormula1(line[2]);
				mode.setCoeffE1(Double.parseDouble(line[3]));
				mode.setMass1(Double.parseDouble(line[4]));
				mode.setCoeffAll1(Double.parseDouble(line[5]));

				mode.setCoeffFormula0(Double.parseDouble(line[6]));
				mode.setFormula0(line[7]);
				mode.setCoeffE0(Double.parseDouble(line[8]));
				mode.setMass0(Double.parseDouble(line[9]));

				mode.setValid(new Boolean(line[10]));
				mode.setEditable(new Boolean(line[11]));
				mode.setKomics_type_id(Long.parseLong(line[12]));

				ret.add(mode);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getIonModeDataForKomics

	public static void saveCharacterizedPeakGroups(ArrayList<ClassPeakGroup> inData,File outFile)
	{
		saveCharacterizedPeakGroups(inData,outFile,null,null);
	}//saveCharacterizedPeakGroups(inData,outFile)

	/**
	 * Each group becomes ">>>Peak Group:<TAB>i", its toString, "///" and a blank line, where i is
	 * the list position; getCharacterizedPeakGroupData parses this, so toString must use the
	 * section headers that loader knows.
	 */
	public static void saveCharacterizedPeakGroups(ArrayList<ClassPeakGroup> inData,File outFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			if(jLabel_status!=null)
			{
				pbSetMax(inData.size(),jProgressBar);
				pb(jProgressBar);
			}
			for(int i=0;i<inData.size();i++)
			{
				out.println(">>>Peak Group:"+"\t"+i);
				out.println(inData.get(i).toString());
				out.println("///");
				out.println();

				if(jLabel_status!=null)
					pb(i,jProgressBar);
			}//for
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
		if(jLabel_status!=null)
			pb(jProgressBar);
	}//saveCharacterizedPeakGroups

	/**
	 * Reads items written by saveAdductIonSettings: ">>" starts an item, then one "key<TAB>value"
	 * line per field in fixed order, and a blank line adds the item to the list. A missing file
	 * gives null.
	 */
	public static ArrayList<ClassSearchItem> getSearchItemSettings(File inFile)
	{
		if(!inFile.exists())
			return null;

		ArrayList<ClassSearchItem> ret=new ArrayList<ClassSearchItem>();
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));

			int lineCount=0;
			String s;
			ClassSearchItem item=null;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith(">>"))
				{
					item=new ClassSearchItem();
					lineCount=0;
					continue;
				}//if

				// The item is added on a blank line, so only items followed by a blank line are
				// kept, and each further blank line adds the same object again.
				if(s.equals(""))
				{
					ret.add(item);
					continue;
				}//if

				// Only the text after the first tab is used and the field is chosen by line
				// position, not by key, e.g. the third line after ">>" sets the formula whatever
				// its key says; lines past the seventeenth are ignored.
				String[] line=s.split("\t",2);
				if(lineCount==0)
					item.setTitle(line[1]);
				if(lineCount==1)
					item.setNumberM(Double.parseDouble(line[1]));
				if(lineCount==2)
					item.setFormula(line[1]);
				if(lineCount==3)
					item.setFormula2(line[1]);
				if(lineCount==4)
					item.setNumberE(Double.parseDouble(line[1]));
				if(lineCount==5)
					item.setDirectMz(Double.parseDouble(line[1]));
				if(lineCount==6)
					item.setMarginMz(Double.parseDouble(line[1]));
				if(lineCount==7)
					item.setPpm(new Boolean(line[1]));
				if(lineCount==8)
					item.setEnabledLimitInt(new Boolean(line[1]));
				if(lineCount==9)
					item.setEnabledLimitMz(new Boolean(line[1]));
				if(lineCount==10)
					item.setLimitIntLess(new Boolean(line[1]));
				if(lineCount==11)
					item.setLimitMzLarger(new Boolean(line[1]));
				if(lineCount==12)
					item.setLimitIntFactor(Double.parseDouble(line[1]));
				if(lineCount==13)
					item.setIonModeIdBase(Integer.parseInt(line[1]));
				if(lineCount==14)
					item.setIonModeIdTarget(Integer.parseInt(line[1]));
				if(lineCount==15)
					item.setValid(new Boolean(line[1]));
				if(lineCount==16)
					item.setEditable(new Boolean(line[1]));

				lineCount++;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}//getSearchItemSettings


	public static void saveAdductIonSettings(ArrayList<ClassSearchItem> inData,File outFile)
	{
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			// Each item is written as ">>" plus its toString; getSearchItemSettings keeps an item
			// only when a blank line follows its text.
			if((inData!=null)&&(inData.size()>0))
			{
				for(int i=0;i<inData.size();i++)
				{
					out.println(">>");
					out.println(inData.get(i).toString());
				}//for i
			}//if
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//saveSearchItemSettings


	public static void savePeakIonData(ArrayList<ClassIons> inData,File outFile)
	{
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			for(ClassIons ion:inData)
			{
				out.println(ion.toString());
			}//for I
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
	}//savePeakIonData

	public static void savePeakIons(ArrayList<ClassIons[]> inData,File outFile)
	{
		savePeakIons(inData,outFile,null,null);
	}//savePeakIons(inData,outFile)
	/**
	 * Writes every ion of every array, one toString line each, flattened in list order;
	 * getPeakIons reads such lines back. Progress advances once per array, not per ion.
	 */
	public static void savePeakIons(ArrayList<ClassIons[]> inData,File outFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		PrintWriter out=null;
		if(jLabel_status!=null)
		{
			// The label is set to "Ready" before writing starts.
			status(jLabel_status);
			pbSetMax(inData.size(),jProgressBar);
		}
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			for(int i=0;i<inData.size();i++)
			{
				ClassIons[] nowIons=inData.get(i);
				for(int j=0;j<nowIons.length;j++)
				{
					out.println(nowIons[j].toString());
				}//for j
				if(jLabel_status!=null)
				{
					pb(i,jProgressBar);
				}//if
			}//for I
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
		if(jLabel_status!=null)
		{
			status("Save Finished.",jLabel_status);
			pb(jProgressBar);
		}//if
	}//savePeakIons

	public static void savePeakGroups(ArrayList<ClassGroups> inData,File outFile)
	{
		savePeakGroups(inData,outFile,null,null);
	}//savePeakGroups(inData,outFile)

	/**
	 * One toString line per group; getGroupData reads these back expecting ten tab-separated
	 * fields per line.
	 */
	public static void savePeakGroups(ArrayList<ClassGroups> inData,File outFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		PrintWriter out=null;
		if(jLabel_status!=null)
		{
			status(jLabel_status);
			pbSetMax(inData.size(),jProgressBar);
		}
		try
		{
			out=new PrintWriter(new FileWriter(outFile));
			{
				for(int i=0;i<inData.size();i++)
				{
					out.println(inData.get(i).toString());
					if(jLabel_status!=null)
						pb(i,jProgressBar);
				}//for i
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
		if(jLabel_status!=null)
		{
			status("Save Finished.",jLabel_status);
			pb(jProgressBar);
		}//if
	}//savePeakGroups

	public static ArrayList<ClassRealPeakData> getRealPeakData(File inFile)
	{
		return getRealPeakData(inFile,null,null);
	}//getRealPeakData(inFile)

	/**
	 * Parses records written by saveRealPeakData: section headers such as "[Intensity]" set
	 * switch1, following lines fill that field, and "//" builds a ClassRealPeakData from the
	 * collected values and resets them. A missing file gives an empty list.
	 */
	public static ArrayList<ClassRealPeakData> getRealPeakData(File inFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		ArrayList<ClassRealPeakData> ret=new ArrayList<ClassRealPeakData>();

		if(!inFile.exists())
			return ret;

		BufferedReader in=null;
		try
		{
			if(jLabel_status!=null)
			{//to retrieve number of peaks in the file
				int count=0;
				in=new BufferedReader(new FileReader(inFile));
				String s;
				while((s=in.readLine())!=null)
				{
					if(s.startsWith(">"))
						count++;
				}
				in.close();
				pbSetMax(count,jProgressBar);
			}

			in=new BufferedReader(new FileReader(inFile));

			String s;
			int switch1=0;
			int peakId=-1;
			double intensity=0,aveMz=0;
			// Default arrays: 2 baseline values, 1 smoothing value, 3x2 peak tops, 3 Gaussian
			// values and 2x2 fitting scores; sections missing from a record leave zeros there and
			// keep splineSplitNum 10, valid true, charge 1 and one neighbor.
			double[] baseLineFunc=new double[2];
			double[] savitzkyGolay=new double[1];
			int splineSplitNum=10;
			double[][] peakTops=new double[3][2];
			double[] gaussianParams=new double[3];
			double[][] cor=new double[2][2];
			boolean valid=true;
			int charge=1;
			int numNeighbor=1;
	        ArrayList<ClassIons> orgIons=new ArrayList<ClassIons>();

	        ClassRealPeakData data;

	        if(jLabel_status!=null)
	        {
	        	status("Reading File...",jLabel_status);
	        	pb(jProgressBar);
	        }

	        int count=0;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith(">"))
				{
					// The number after ">" is not kept; records stay in file order and take their
					// id from the "[Peak Id]" section.
					s=s.substring(1);
					if(jLabel_status!=null)
						pb(count,jProgressBar);
					count++;
					continue;
				}
				if(s.startsWith("[Peak Id]"))
				{
					switch1=11;
					continue;
				}
				else if(s.startsWith("[Intensity]"))
				{
					switch1=1;
					continue;
				}
				else if(s.startsWith("[Ave Mass]"))
				{
					switch1=2;
					continue;
				}
				else if(s.startsWith("[Baseline Func]"))
				{
					switch1=3;
					continue;
				}
				else if(s.startsWith("[SavitzkyGolay]"))
				{
					switch1=4;
					continue;
				}
				else if(s.startsWith("[SplineSplitNum]"))
				{
					switch1=5;
					continue;
				}
				else if(s.startsWith("[PeakTops]"))
				{
					switch1=6;
					continue;
				}
				else if(s.startsWith("[GaussianParams]"))
				{
					switch1=7;
					continue;
				}
				else if(s.startsWith("[Correlation]"))
				{
					switch1=8;
					continue;
				}
				else if(s.startsWith("[Valid]"))
				{
					switch1=9;
					continue;
				}
				else if(s.startsWith("[Original Ions]"))
				{
					switch1=10;
					continue;
				}
				else if(s.startsWith("[Charge]"))
				{
					switch1=12;
					continue;
				}
				else if(s.startsWith("[Other]"))
				{
					switch1=13;
					continue;
				}
				else if(s.startsWith("//"))
				{
					// New arrays and a new ion list are created in the reset below, so no two
					// peaks share them.
					data=new ClassRealPeakData();
					data.setPeakId(peakId);
					data.setIntensity(intensity);
					data.setAveMz(aveMz);
					data.setBaseLineFunctionParams(baseLineFunc);
					data.setSavitzkyParams(savitzkyGolay);
					data.setSplineSplitNum(splineSplitNum);
					data.setPeakTops(peakTops);
					data.setGaussianParams(gaussianParams);
					data.setFittingScores(cor);
					data.setValid(valid);
					data.setCharge(charge);
					data.setOrgIons(orgIons);
					data.numNeighborGroup=numNeighbor;

					ret.add(data);

					peakId=-1;
					intensity=0;
					aveMz=0;
					baseLineFunc=new double[2];
					savitzkyGolay=new double[1];
					splineSplitNum=10;
			        peakTops=new double[3][2];
			        gaussianParams=new double[3];
			        cor=new double[2][2];
			        valid=true;
			        charge=1;
			        orgIons=new ArrayList<ClassIons>();
					numNeighbor=1;
					continue;
				}
				else if(s.equals(""))
					continue;

				if(switch1==0)
				{
					continue;
				}
				else if(switch1==1)
				{
					intensity=Double.parseDouble(s);
					continue;
				}
				else if(switch1==2)
				{
					aveMz=Double.parseDouble(s);
					continue;
				}
				else if(switch1==3)
				{
					// The baseline line holds two tab-separated numbers; only the first two
					// columns are read.
					String[] line=s.split("\t");
					baseLineFunc[0]=Double.parseDouble(line[0]);
					baseLineFunc[1]=Double.parseDouble(line[1]);
					continue;
				}
				else if(switch1==4)
				{
					savitzkyGolay[0]=Double.parseDouble(s);
					continue;
				}
				else if(switch1==5)
				{
					splineSplitNum=Integer.parseInt(s);
					continue;
				}
				else if(switch1==6)
				{
					// The peak tops line holds six numbers filled pair by pair, e.g.
					// "1<TAB>2<TAB>3<TAB>4<TAB>5<TAB>6" gives {{1,2},{3,4},{5,6}}.
					String[] line=s.split("\t");
					peakTops[0][0]=Double.parseDouble(line[0]);
					peakTops[0][1]=Double.parseDouble(line[1]);
					peakTops[1][0]=Double.parseDouble(line[2]);
					peakTops[1][1]=Double.parseDouble(line[3]);
					peakTops[2][0]=Double.parseDouble(line[4]);
					peakTops[2][1]=Double.parseDouble(line[5]);
					continue;
				}
				else if(switch1==7)
				{
					String[] line=s.split("\t");
					gaussianParams[0]=Double.parseDouble(line[0]);
					gaussianParams[1]=Double.parseDouble(line[1]);
					gaussianParams[2]=Double.parseDouble(line[2]);
					continue;
				}
				else if(switch1==8)
				{
					String[] line=s.split("\t");
					cor[0][0]=Double.parseDouble(line[0]);
					cor[0][1]=Double.parseDouble(line[1]);
					cor[1][0]=Double.parseDouble(line[2]);
					cor[1][1]=Double.parseDouble(line[3]);
					continue;
				}
				else if(switch1==9)
				{
					valid=new Boolean(s);
					continue;
				}
				else if(switch1==10)
				{
				//ionID + "\t" + scan_no + "\t" + ion_no + "\t" + intensity + "\t" + real_mz +"\t"+groupNo + "\t"+ correctedMz+"\t"+isUsedMassCalc+"\t"+isUsedRatio13cCalc;
					String[] line=s.split("\t",9);
					// Fields 0 to 3 and 5 go to the ClassIons constructor; field 4 is not read and
					// an empty string goes in its place. Fields 6 to 8, the corrected m/z and the
					// two usage flags, are optional, and an empty field leaves the ion's default.
					// The limit of 9 keeps extra tabs in the last field.
					ClassIons nowIon
					=new ClassIons(Integer.parseInt(line[0])
					,Integer.parseInt(line[1])
					,Double.parseDouble(line[2])
					,Double.parseDouble(line[3])
					,""
					,Integer.parseInt(line[5]));
					if(line.length>6&&!line[6].equals(""))
						nowIon.setCorrectedMz(Double.parseDouble(line[6]));
					if(line.length>7&&!line[7].equals(""))
						nowIon.setUsedMassCalc(new Boolean(line[7]));
					if(line.length>8&&!line[8].equals(""))
						nowIon.setUsedRatio13cCalc(new Boolean(line[8]));

					orgIons.add(nowIon);

					continue;
				}
				else if(switch1==11)
				{
					peakId=Integer.parseInt(s);
					continue;
				}//
				else if(switch1==12)
				{
					charge=Integer.parseInt(s);
					continue;
				}//
				else if(switch1==13)
				{
					// Only the first tab-separated value of the "[Other]" line is read, as the
					// neighbor group count.
					String[] line=s.split("\t");
					if(line.length>0)
						numNeighbor=Integer.parseInt(line[0]);
					continue;
				}//
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		if(jLabel_status!=null)
		{
			status("Finished",jLabel_status);
			pb(jProgressBar);
		}
		return ret;
	}//getRealPeakData

	public static void saveRealPeakData(ArrayList<ClassRealPeakData> inData,File outFile)
	{
		saveRealPeakData(inData,outFile,null,null);
	}//saveRealPeakData(inData,outFile)

	/**
	 * Each peak is written as ">i", its toString, "//" and a blank line; toString is printed
	 * without a line end, so its text must end its own last line before "//". A null list leaves
	 * any existing file untouched.
	 */
	public static void saveRealPeakData(ArrayList<ClassRealPeakData> inData,File outFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		if(inData==null)
			return;

		PrintWriter out=null;
		if(jLabel_status!=null)
		{
			pbSetMax(inData.size(),jProgressBar);
			pb(jProgressBar);
		}
		try
		{
			out=new PrintWriter(new FileWriter(outFile));

			for(int i=0;i<inData.size();i++)
			{
				ClassRealPeakData data=inData.get(i);
				String s=data.toString();
				out.println(">"+i);
				out.print(s);
				out.println("//");
				out.println();

				if(jLabel_status!=null)
					pb(i,jProgressBar);
			}//for I
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}
		if(jLabel_status!=null)
			pb(jProgressBar);
	}//saveRealPeakData


	/**
	 * Same record layout as saveRealPeakData, but into a writer the caller owns and must close; a
	 * null or empty list writes nothing.
	 */
	public static void out_RealPeakData(ArrayList<ClassRealPeakData> allDeconvolutedPeaks,PrintWriter out)
	{
		if((allDeconvolutedPeaks==null)||(allDeconvolutedPeaks.size()==0))
			return;

		for(int i=0;i<allDeconvolutedPeaks.size();i++)
		{
			ClassRealPeakData data=allDeconvolutedPeaks.get(i);
			String s=data.toString();
			out.println(">"+i);
			out.print(s);
			out.println("//");
			out.println();
		}//for I
	}//out_RealPeakData


	/**
	 * Stores only the file names of files[0] to files[2], not their directories, as mainFile,
	 * iscFile and msmsFile lines; missing optional files are written as the text "null", and
	 * files[0] must be present.
	 */
	public static void out_PeakDetection_analysisInfo2(File file,File[] files)
	{
		PrintWriter out=null;
		try
		{
			out=new PrintWriter(new FileWriter(file));
			out.println("mainFile="+files[0].getName());
			if(files[1]!=null)
				out.println("iscFile="+files[1].getName());
			else
				out.println("iscFile=null");
			if(files[2]!=null)
				out.println("msmsFile="+files[2].getName());
			else
				out.println("msmsFile=null");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			out.close();
		}

	}//out_PeakDetection_analysisInfo2

	/**
	 * Reads those lines back into retfiles[0] to retfiles[2], placing each name in sourceDir.
	 * Returns true when any stored value was a full path with a drive letter, whose name is then
	 * kept and its directory dropped; the text "null" gives a null entry.
	 */
	public static boolean in_PeakDetection_analysisInfo2(File file, File[] retfiles)
	{
		boolean ret=false;
		BufferedReader in=null;
		// sourceDir is three parents up from the file, e.g. "/d/s/x/y/info.txt" gives "/d/s".
		File sourceDir=file.getParentFile().getParentFile().getParentFile();
		try
		{
			in=new BufferedReader(new FileReader(file));
			String s;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith("mainFile="))
				{
					String[] line=s.split("=");
					File tmp=null;
					if(line[1].substring(1, 2).equals(":"))
					{//a full path with a drive letter was stored: use only its file name under sourceDir
						File tmp2=new File(line[1]);
						tmp=new File(sourceDir+File.separator+tmp2.getName());
						ret=true;
					}//if
					else
					{
						tmp=new File(sourceDir+File.separator+line[1]);
					}//esle
					retfiles[0]=tmp;
					if(tmp!=null)
						tmp.exists();
				}
				if(s.startsWith("iscFile="))
				{
					String[] line=s.split("=");
					File tmp=null;
					if(line[1].equals("null"))
						tmp=null;
					else if(line[1].substring(1, 2).equals(":"))
					{//a full path with a drive letter was stored: use only its file name under sourceDir
						File tmp2=new File(line[1]);
						tmp=new File(sourceDir+File.separator+tmp2.getName());
						ret=true;
					}//if
					else
					{
						tmp=new File(sourceDir+File.separator+line[1]);
					}
					retfiles[1]=tmp;
					if(tmp!=null)
						tmp.exists();
				}
				if(s.startsWith("msmsFile="))
				{
					String[] line=s.split("=");
					File tmp=null;
					if (line[1].equals("null"))
						tmp=null;
					else if(line[1].substring(1, 2).equals(":"))
					{//a full path with a drive letter was stored: use only its file name under sourceDir
						File tmp2=new File(line[1]);
						tmp=new File(sourceDir+File.separator+tmp2.getName());
						ret=true;
					}//if
					else
					{
						tmp=new File(sourceDir+File.separator+line[1]);

					}
					retfiles[2]=tmp;
					if(tmp!=null)
						tmp.exists();
				}//if
			}//while

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return ret;
	}//in_PeakDetection_analysisInfo2

	/**
	 * Retrieves data by scan using time range.
	 * Each scan holds ions as double[n][2] (mz,int) restricted to the m/z range.
	 *
	 *
	 * @param inFile
	 * @param minRt
	 * @param maxRt
	 * @param minMs
	 * @param maxMs
	 * @return
	 */
	public static ClassMasterData[] getMasterData(File inFile,double minRt,double maxRt,double minMs,double maxMs)
	{
		ClassMasterData[] retData=null;
		if(!inFile.exists())
			return retData;

		BufferedReader in=null;
		ArrayList<ClassMasterData> data=new ArrayList<ClassMasterData>();
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			String s;
			// sw is 1 while the current scan lies inside the time range, and only then are its ion
			// lines kept.
			int sw=0;
			ArrayList<double[]> ions=new ArrayList<double[]>();
			double rt=0;
			int scanNo=0;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith("#"))
					continue;
				if(s.startsWith(":"))
				{
					// A scan in range is stored only when the next header line or the end of the
					// file is reached, since only then are all of its ion lines known.
					if(sw==1)
					{
						ClassMasterData tmp=new ClassMasterData();
						tmp.setRt(rt);
						tmp.setScanNo(scanNo);
						double[][] ionData=ions.toArray(new double[0][0]);
						tmp.setIon(ionData);
						data.add(tmp);
					}//if
					String[] line=s.split("\t");
					// The scan number follows the two-character ": " prefix, as in the MS/MS
					// format.
					scanNo=Integer.parseInt(line[0].substring(2));
					rt=Double.parseDouble(line[1]);

					// Scans must be in ascending time order, since the first scan past maxRt ends
					// reading. With minRt 1.0 and maxRt 2.0 over scans at 0.9, 1.5 and 2.1, only
					// the 1.5 scan is kept and reading stops at 2.1; a scan exactly on a bound is
					// kept.
					if((minRt<=rt)&&(rt<=maxRt))
					{
						sw=1;
						// Clearing reuses the list; the scan stored before it already holds its
						// own array from toArray, so it is not changed.
						ions.clear();
					}
					else if(maxRt<rt)
					{
						sw=0;
						break;
					}
					else
					{
						sw=0;
					}
				}//if
				else if(sw==1)
				{//ions
					String[] line=s.split("\t");
					double ms=Double.parseDouble(line[0]);
					double inte=Double.parseDouble(line[1]);
					// Ions outside the m/z range are dropped but the scan is still stored,
					// possibly with an empty ion array.
					if((minMs<=ms)&&(ms<=maxMs))
					{
						double[] tmpIons = new double[2];
						tmpIons[0]=ms;
						tmpIons[1]=inte;
						ions.add(tmpIons);
					}//if
				}//else if
			}//while s
			// This stores a scan still open when the file ends; after the break above sw is 0, so
			// nothing extra is added then.
			if(sw==1)
			{
				ClassMasterData tmp=new ClassMasterData();
				tmp.setRt(rt);
				tmp.setScanNo(scanNo);
				tmp.setIon(ions.toArray(new double[0][0]));
				data.add(tmp);
			}//if
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		retData=data.toArray(new ClassMasterData[0]);
		return retData;
	}//getMasterData(File,double,double,double,double)

	public static ClassMasterData[] getMasterData(File inFile)
	{
		return getMasterData(inFile, null, null);
	}//getMasterData(File)

	/**
	 * Three passes over the file: count scans, count ions per scan, then fill the scan objects. A
	 * final loop numbers every ion across the whole file and sums intensities per scan. A missing
	 * file gives null.
	 */
	public static ClassMasterData[] getMasterData(File inFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		ClassMasterData[] retData=null;
		if(!inFile.exists())
			return retData;

		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Retrieving Data File.",jLabel_status);
			pb(jProgressBar);
		}

		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			int count=0;
			String s;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith(":"))
					count++;
			}
			in.close();

			int[] ionCount=new int[count];

			in=new BufferedReader(new FileReader(inFile));
			if(jLabel_status!=null&&jProgressBar!=null)
				pbSetMax(count,jProgressBar);
			count=0;
			int ionNo=0;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith("#")||s.trim().length()==0)
					continue;
				// ":" lines open a scan and every other non-comment, non-blank line counts as an
				// ion of the latest scan, matching how the fill pass below assigns them.
				if(s.startsWith(":"))
				{
					ionCount[count]=0;
					count++;
				}
				else
					ionCount[count-1]++;

				if(jLabel_status!=null&&jProgressBar!=null)
					pb(count,jProgressBar);
			}//while s

			in.close();

			retData=new ClassMasterData[count];
			if(jLabel_status!=null&&jProgressBar!=null)
			{
				pbSetMax(count,jProgressBar);
				pb(jProgressBar);
			}

			in=new BufferedReader(new FileReader(inFile));
			count=0;
			int ionCount2=0;
			while((s=in.readLine())!=null)
			{
				if(s.startsWith("#")||s.trim().length()==0)
					continue;
				if(s.startsWith(":"))
				{
					retData[count]=new ClassMasterData();
					String[] line=s.split("\t");
					int scanNo=Integer.parseInt(line[0].substring(2));
					double rt=Double.parseDouble(line[1]);

					retData[count].setScanNo(scanNo);
					retData[count].setRt(rt);
					// The ion count is set before any ion is stored, so setIonData can fill
					// positions 0 to count-1 of that scan directly.
					retData[count].setIonNum(ionCount[count]);

					count++;
					ionCount2=0;

					if(jLabel_status!=null&&jProgressBar!=null)
						pb(count,jProgressBar);
				}//if
				else
				{//ions
					String[] line=s.split("\t");
					retData[count-1].setIonData(ionCount2,0,Double.parseDouble(line[0]));
					retData[count-1].setIonData(ionCount2,1,Double.parseDouble(line[1]));
					ionCount2++;
				}
			}//while s

			if(jLabel_status!=null&&jProgressBar!=null)
			{
				status("Setting Ion properties",jLabel_status);
				pb(jProgressBar);
				pbSetMax(retData.length, jProgressBar);
			}
			//number the ions sequentially and sum up intensities per scan
			ionNo=0;
			// Column 2 of each ion is set to 0 and column 3 to a running number across all scans,
			// e.g. scans with 3 and 2 ions give 0,1,2 then 3,4; scanpointCheck prints column 3 as
			// the ion number, so the ion arrays need at least four columns.
			double[][] nowIons;
			double maxInt,totalInt;
			for(int i=0;i<retData.length;i++)
			{
				nowIons=retData[i].getIon();
				maxInt=0;
				totalInt=0;
				// A scan with no ions gets a total and a maximum of 0, which scanpointCheck lists
				// in its gap file.
				for(int j=0;j<nowIons.length;j++)
				{
					double nowInt=nowIons[j][1];
					totalInt+=nowInt;
					if(maxInt<nowInt)
						maxInt=nowInt;
					nowIons[j][2]=0;
					nowIons[j][3]=(double)ionNo;
					ionNo++;
				}//for j
				retData[i].setTotalIonIntensity(totalInt);
				retData[i].setMaxIonIntensity(maxInt);
				if(jLabel_status!=null&&jProgressBar!=null)
					pb(i,jProgressBar);
			}//for i

			if(jLabel_status!=null&&jProgressBar!=null)
				pb(jProgressBar);

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Finished",jLabel_status);
			pb(jProgressBar);
		}
		return retData;
	}//getMasterData







	/**
	 * Outputs scan point analysis, how many Ions are detected at each RT point, together with the ion data
	 * and the scans whose total intensity is 0.
	 *
	 * @param dataDir
	 * @param masterData
	 */
	public static void scanpointCheck(File dataDir,ClassMasterData[] masterData)
	{
		scanpointCheck(dataDir,masterData,null,null);
	}//scanpointCheck(File,ClassMasterData)

	/**
	 * Writes three files into dataDir: one line per scan (index, scan number, time, ion count,
	 * total intensity); the same line in the gap file for scans whose total is 0; and one line per
	 * ion (ion number, scan index, m/z, intensity). masterData must come from getMasterData(File,
	 * ...), which fills the totals and ion numbers used here.
	 */
	public static void scanpointCheck(File dataDir,ClassMasterData[] masterData,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Preparing Data...",jLabel_status);
			pbSetMax(masterData.length,jProgressBar);
			pb(jProgressBar);
		}

		//output file preparation
		PrintWriter out1=null;
		PrintWriter out2=null;
		PrintWriter out3=null;
		try
		{
			out1=new PrintWriter(new FileWriter(dataDir+File.separator+StaticValues.FileName_01_ScanPoint));
			out2=new PrintWriter(new FileWriter(dataDir+File.separator+StaticValues.FileName_01_IonData));
			out3=new PrintWriter(new FileWriter(dataDir+File.separator+StaticValues.FileName_01_ScanGap));

			int ionCount=0;
			for(int i=0;i<masterData.length;i++)
			{
				int scanNo=masterData[i].getScanNo();
				double rt=masterData[i].getRt();
				int ionNum=masterData[i].getIonNum();
				double totalInt=masterData[i].getTotalIonIntensity();
				out1.println(i+"\t"+scanNo+"\t"+rt+"\t"+ionNum+"\t"+totalInt);
				// Only a total of exactly 0 counts as a gap, i.e. a scan whose summed ion
				// intensities are 0.
				if(totalInt==0)
					out3.println(i+"\t"+scanNo+"\t"+rt+"\t"+ionNum+"\t"+totalInt);

				//nowIons[j][3] holds the ion number
				double[][] nowIons=masterData[i].getIon();
				for(int j=0;j<nowIons.length;j++)
				{
					out2.println(((int)nowIons[j][3])+"\t"+i+"\t"+nowIons[j][0]+"\t"+nowIons[j][1]);
					ionCount++;
				}//for j

				if(jProgressBar!=null)
					pb(i,jProgressBar);
			}//for i
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(out1 != null) out1.close();
			if(out2 != null) out2.close();
			if(out3 != null) out3.close();
		}

		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Finished...",jLabel_status);
			pb(jProgressBar);
		}
	}//scanpointCheck(File,ClassMasterData,JLabel,JProgressBar)

	public static ClassIons[] getIonData(File inFile,boolean isIgnoreIons,double limitIntensity)
	{
		return getIonData(inFile,isIgnoreIons,limitIntensity,null,null);
	}
	/**
	 * Reads ion lines in two passes; with isIgnoreIons, lines whose fourth field is below
	 * limitIntensity are dropped in both passes, so the array is sized for kept lines only. With
	 * limit 100, an ion of intensity 50 is dropped and one of exactly 100 is kept.
	 */
	public static ClassIons[] getIonData(File inFile,boolean isIgnoreIons,double limitIntensity,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		ClassIons[] ret=null;
		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Reading ion data file..",jLabel_status);
			pb(jProgressBar);
		}
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			int count=0;
			String s;
			while((s=in.readLine())!=null)
			{
				if((isIgnoreIons))
				{
					String[] line=s.split("\t");
					if(Double.parseDouble(line[3])<limitIntensity)
						continue;
				}//if
				count++;
			}//while s
			in.close();

			ret=new ClassIons[count];
			if(jLabel_status!=null&&jProgressBar!=null)
				pbSetMax(count,jProgressBar);
			count=0;

			in=new BufferedReader(new FileReader(inFile));
			while((s=in.readLine())!=null)
			{
				String[] line=s.split("\t");
				if((isIgnoreIons))
				{
					if(Double.parseDouble(line[3])<limitIntensity)
						continue;
				}//if

				// Only the first four fields are read; the ClassIons gets an empty string and -1
				// for its last two constructor arguments.
				ret[count]=new ClassIons(Integer.parseInt(line[0])
										,Integer.parseInt(line[1])
										,Double.parseDouble(line[2])
										,Double.parseDouble(line[3]), "",-1);


				count++;
				if(jLabel_status!=null&&jProgressBar!=null)
					pb(count,jProgressBar);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);
		}
		return ret;
	}//getIonData

	/**
	 * Maps the first field of each line, as an int, to the third field, as a double; a repeated
	 * key keeps the last line's value.
	 */
	public static HashMap<Integer,Double> getScanDataHash(File inFile)
	{
		HashMap<Integer,Double> scanData=new HashMap<Integer,Double>();
		BufferedReader in=null;
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			String s;
			while((s=in.readLine())!=null)
			{
				String[] line=s.split("\t");
				scanData.put(Integer.parseInt(line[0]),Double.parseDouble(line[2]));
			}//while line
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return scanData;
	}//getScanDataHash
	public static double[] getScanData(File inFile)
	{
		return getScanData(inFile,null,null);
	}//getScanData(inFile)
	/**
	 * The first pass counts every line and the second stores the third tab-separated field of each
	 * line in line order, so every line must have at least three fields.
	 */
	public static double[] getScanData(File inFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		double[] ret=null;
		BufferedReader in=null;
		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Reading retention time data",jLabel_status);
			pb(jProgressBar);
		}

		try
		{
			in=new BufferedReader(new FileReader(inFile));
			int count=0;
			String s;
			while((s=in.readLine())!=null)
				count++;
			in.close();

			ret=new double[count];
			if(jLabel_status!=null&&jProgressBar!=null)
				pbSetMax(count,jProgressBar);
			in=new BufferedReader(new FileReader(inFile));
			count=0;
			while((s=in.readLine())!=null)
			{
				String[] line=s.split("\t");
				ret[count]=Double.parseDouble(line[2]);
				count++;

				if(jLabel_status!=null&&jProgressBar!=null)
					pb(count,jProgressBar);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);
		}
		return ret;
	}//getScanData(inFile,jLabel_status,jProgressBar)



	public static ClassIons[] getPeakIons(File inFile)
	{
		return getPeakIons(inFile,null,null);
	}//getPeakIons(inFile)
	/**
	 * Two passes: count lines, then fill an array of that size. Each line needs six fields; up to
	 * three optional ones follow, a corrected m/z and two usage flags, and an empty optional field
	 * leaves the ion's default.
	 */
	public static ClassIons[] getPeakIons(File inFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		ClassIons[] ret=null;
		BufferedReader in=null;
		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Praparing peak ion data",jLabel_status);
			pb(jProgressBar);
		}

		try
		{
			int count=0;
			in=new BufferedReader(new FileReader(inFile));
			String s;
			while((s=in.readLine())!=null)
				count++;
			in.close();

			ret=new ClassIons[count];
			if(jLabel_status!=null&&jProgressBar!=null)
				pbSetMax(count,jProgressBar);
			count=0;

			in=new BufferedReader(new FileReader(inFile));
			while((s=in.readLine())!=null)
			{
				String[] line=s.split("\t");
				ret[count]=new ClassIons(Integer.parseInt(line[0])
										,Integer.parseInt(line[1])
										,Double.parseDouble(line[2])
										,Double.parseDouble(line[3])
										,line[4]
										,Integer.parseInt(line[5]));
				if (line.length>6&&(!line[6].equals("")))
					ret[count].setCorrectedMz(Double.parseDouble(line[6]));
				if (line.length>7)
				{
					if (!(line[7].equals("")))
						ret[count].setUsedMassCalc(new Boolean(line[7]));
					if (line.length>8&&!(line[8].equals("")))
						ret[count].setUsedRatio13cCalc(new Boolean(line[8]));
				}
				count++;

				if(jLabel_status!=null&&jProgressBar!=null)
					pb(count,jProgressBar);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		if(jLabel_status!=null&&jProgressBar!=null)
		{
			status("Finished.",jLabel_status);
			pb(jProgressBar);
		}
		return ret;
	}//getPeakIons(inFile,jLabel_status,jProgressBar)

	public static ClassGroups[] getGroupData(File inFile)
	{
		return getGroupData(inFile,null,null);
	}//getGroupData(inFile)

	/**
	 * Each line holds ten tab-separated fields, four ints then six doubles, passed to the
	 * ClassGroups constructor in order; the line count from the first pass sizes the array.
	 */
	public static ClassGroups[] getGroupData(File inFile,JLabel jLabel_status,JProgressBar jProgressBar)
	{
		ClassGroups[] retData=null;

		BufferedReader in=null;
		if(jLabel_status!=null&&jProgressBar!=null)
			pb(jProgressBar);
		try
		{
			in=new BufferedReader(new FileReader(inFile));
			int count=0;
			String s;
			while((s=in.readLine())!=null)
				count++;
			in.close();

			retData=new ClassGroups[count];
			if(jLabel_status!=null&&jProgressBar!=null)
				pbSetMax(retData.length,jProgressBar);
			count=0;
			in=new BufferedReader(new FileReader(inFile));

			while((s=in.readLine())!=null)
			{
				String[] line=s.split("\t");
				retData[count]=new ClassGroups(Integer.parseInt(line[0])
										,Integer.parseInt(line[1])
										,Integer.parseInt(line[2])
										,Integer.parseInt(line[3])
										,Double.parseDouble(line[4])
										,Double.parseDouble(line[5])
										,Double.parseDouble(line[6])
										,Double.parseDouble(line[7])
										,Double.parseDouble(line[8])
										,Double.parseDouble(line[9]));
				count++;
				if(jLabel_status!=null&&jProgressBar!=null)
					pb(count,jProgressBar);
			}//while s
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(in != null) in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		if(jLabel_status!=null&&jProgressBar!=null)
			pb(jProgressBar);
		return retData;
	}//getGroupData(inFile,jLabel_status,jProgressBar)


	/**
	 * The guard compares by reference, so a call with the literal "" leaves the label's text and
	 * color unchanged.
	 */
	private static void status(String txt,Color color,JLabel jLabel_status)
	{
		if(txt!="")
		{
			jLabel_status.setForeground(color);
			jLabel_status.setText(txt);
		}
	}//status()

	/**
	 * Same as the colored overload with black text; a call with the literal "" leaves the label as
	 * it was.
	 */
	private static void status(String txt,JLabel jLabel_status)
	{
		if(txt!="")
		{
			jLabel_status.setForeground(Color.black);
			jLabel_status.setText(txt);
		}
	}//status()

	/**
	 * Shows "Ready" in black, used before saves start.
	 */
	private static void status(JLabel jLabel_status)
	{
		jLabel_status.setForeground(Color.black);
		jLabel_status.setText("Ready");
	}//status()

	private static void pbSetMax(int max,JProgressBar jProgressBar)
	{
		jProgressBar.setMaximum(max);
	}//pbSet

	/**
	 * Resets the bar to 0 and its caption to "0%"; the maximum is left as it was.
	 */
	private static void pb(JProgressBar jProgressBar)
	{
		jProgressBar.setValue(0);
		jProgressBar.setString("0%");
	}//pbReset

	/**
	 * The caption is the truncated percentage of the current maximum, e.g. value 25 of maximum 200
	 * shows "12%". With maximum 0, value 0 gives NaN, which casts to 0, and a positive value gives
	 * infinity, which casts to Integer.MAX_VALUE.
	 */
	private static void pb(double value,JProgressBar jProgressBar)
	{
		jProgressBar.setValue((int)value);
		int max=jProgressBar.getMaximum();
		String caption=Integer.toString((int)(value/max*100));
		jProgressBar.setString(caption+"%");
	}//pb

	/**
	 * Sets the maximum first, truncated to int, then the value and caption, e.g. value 3 of
	 * maximum 4 shows "75%".
	 */
	private static void pb(double value,double max,JProgressBar jProgressBar)
	{
		jProgressBar.setMaximum((int)max);
		jProgressBar.setValue((int)value);
		String caption=Integer.toString((int)(value/max*100));
		jProgressBar.setString(caption+"%");
	}//pb
}
