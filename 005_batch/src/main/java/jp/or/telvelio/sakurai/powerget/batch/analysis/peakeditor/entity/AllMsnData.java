/*
 * Writes one peak group and its MS/MS spectra as tab-separated text. The caller fills the public
 * fields, and pg must be set before toPrintString runs. orgMs2Data holds spectra tied to the
 * group, and scans maps each data file to scans read from it.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs.MsnScan;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class AllMsnData
	{
	public ClassPeakGroup pg;
	public ClassMs2Data orgMainMs2Data = null;
	public ArrayList<ClassMs2Data> orgMs2Data = new ArrayList<ClassMs2Data>();
	public HashMap<File,ArrayList<Scan>> scans = new HashMap<File,ArrayList<Scan>>();

	/**
	 * Output order is the group line, then the stored MS2 spectra, then the file scans. Each
	 * spectrum is a '>' header line followed by one mass-tab-intensity line per ion, and spectra
	 * with no ions are skipped.
	 */
	public String toPrintString(HashMap<File,String> fileToType)
		{
		String ret = "";
		String sep = System.getProperty("line.separator");

		ret += ">>" + 
				pg.getId()+"\t"+
				pg.getAveRt()+"\t"+
				pg.getMass()+"\t"+
				pg.getBasePeak().getIntensity()+"\t"+
				pg.getAdductLabel().toPrintString()+
				sep;

		if (orgMs2Data.size() > 0)
			{
			for (ClassMs2Data ms2 : orgMs2Data)
				{
				if (ms2.getIon() != null && ms2.getIon().length > 0)
					{
					ret += ">ms2\t" + ms2.getRt() +"\t"+ 
							ms2.getParentMS() + "\t" +
							MsnScan.DATA_TYPE_ORIGINAL_PEAK + "\t" + sep;
					for (double[] ion : ms2.getIon())
						{
						ret += ion[0]+"\t"+ion[1]+sep;
						}
					}
				}
			}

		if (scans.size() > 0)
			{
			// Files come out in HashMap order, which is not fixed.
			for (File file : scans.keySet())
				{
				if (scans.get(file).size() > 0)
					{
					for (Scan sc : scans.get(file))
						{
						if (sc.ions.size() > 0)
							{
							// A file missing from fileToType prints as the text null in the type
							// column.
							ret += ">ms"+sc.filter.msLevel+"\t"+
									sc.rt+"\t"+
									sc.precursorIon_maxInt.mass+"\t"+
									fileToType.get(file)+"\t"+
									file.getName()+
									sep;
							for (Ion ion : sc.ions)
								{
								ret += ion.mass+"\t"+ion.intensity+sep;
								}
							}
						}
					}
				}
			}
		
		return ret;
		}
	}
