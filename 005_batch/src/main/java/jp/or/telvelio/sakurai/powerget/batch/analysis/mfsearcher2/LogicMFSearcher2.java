/*
 * Batch routines that run formula-database searches through a shared ServiceMain, with and without
 * the N2D mode, and count how many hits carry a bracketed tag in their compound IDs (a charge, 'f'
 * for fragment, 'r' for radical). Record-driven methods read a check file through
 * LogicSimpleMatch.getCheckFileData and confirm its adducts with checkAdducts. They then call
 * searchOne once per record and copy mfs.data.searchResultFiltered before the next search. The
 * count*Hits helpers and getOutputStringTopHit turn those results into detail blocks (a '>' header
 * plus one line per hit) and one-line summaries under getTopHitFileHeader. checkData and checkN2D
 * instead query the search service over HTTP themselves and parse its tab-separated replies. All
 * searches share the mutable mfs.param and mfs.data, so flags set before one call stay in force
 * for later calls.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity.HitSummary;
import jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher2.entity.Mod;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.ParamAlign;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.LogicSimpleMatch;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Every member is static and the class keeps no state of its own; any state between calls lives in
 * the ServiceMain passed in.
 */
public class LogicMFSearcher2 {
	/**
	 * Reads a result file in which lines starting with '>' open a block whose ID is the first tab
	 * field without the '>', and the other lines are hits. For blocks whose ID is listed in
	 * idFile, each hit's database name (field 0) and ID (field 8) are looked up with
	 * getModification. Each block's Mods are then summarised by evaluateModifications and printed
	 * as one row, compared against charge.
	 */
	public static void checkData(File inFile, File idFile, File outFile, int charge){
		// Maps the database names found in field 0 of hit lines to the short codes that go into
		// the request.
		HashMap<String,String> dbToSig  = getDbSignatures();
		
		// IDs are matched exactly against the header ID, so only blocks whose ID is a full line of
		// idFile have their hits looked up.
		HashSet<String> ids = getIds(idFile);
		
		ArrayList<Mod> mods = new ArrayList<Mod>();
        Perl5Util util = new Perl5Util();		
		
		BufferedReader in = null;
		PrintWriter out = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			out = new PrintWriter(new FileWriter(outFile));
			System.out.println("No.\t#Found\t#ChargeMisMatch\t#Opposite\t#Fragmented\t#Radical");
			out.println("No.\t#Found\t#ChargeMisMatch\t#ChargeOpposite\t#Fragmented\t#Radical");
			int count = 0;
			String s;
			String headerPre = "";
			String idPre = "";
			// sw is 1 while inside a block whose ID is listed and 0 otherwise, and it gates the
			// per-hit lookups below.
			int sw = 0;
			while((s = in.readLine()) != null){
				if(s.startsWith(">")){
					String[] line = s.split("\t");
					String nowId = line[0].substring(1);
					
					if(ids.contains(nowId)) sw = 1;
					else sw = 0;
					
					// The first header only opens the first block, because no Mods have been
					// collected yet.
					if(headerPre.equals("")){
						headerPre = s;
						idPre = nowId; 
						continue;
					}
					
					// A new header closes the previous block: its Mods are reported under idPre,
					// and only after that do headerPre and idPre move to the new block and the
					// list get cleared.
					if(mods.size() > 0){
						String mod = evaluateModifications(mods, charge);
						if(!mod.equals("")){
							System.out.println(idPre + "\t" + mods.size() + "\t" + mod);
							out.println(idPre + "\t" + mods.size() + "\t" + mod);
						}
					}
					headerPre = s;
					idPre = nowId; 
					mods.clear();
					count++;
				}else{
					if(sw ==1){
						// Hit lines need at least nine tab fields, and field 0 is expected to be
						// one of the database names in dbToSig.
						String[] line = s.split("\t");
						String db = line[0];
						String id = line[8];
	
						String sig = dbToSig.get(db);
						
						// Each hit costs one HTTP request; found stays false when no compound ID
						// in the reply ends with this id.
						Mod mod = getModification(sig, id, util);
						if(!mod.found) System.out.println("Wrong");
						mods.add(mod);
					}
				}
			}
			// The last block has no following header, so it is reported here after the loop, and
			// only when the final sw is 1.
			if(sw ==1 && mods.size() > 0){
				String mod = evaluateModifications(mods, charge);
				if(!mod.equals("")){
					System.out.println(idPre + "\t" + mods.size() + "\t" + mod);
					out.println(idPre + "\t" + mods.size() + "\t" + mod);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the writer flushes the rows written so far, even when reading stopped on an
			// exception.
			if(out != null) out.close();
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds each line of inFile verbatim, without trimming, so duplicates collapse; after a read
	 * error the set holds whatever was read before it.
	 */
	public static HashSet<String> getIds(File inFile){
		HashSet<String> ret = new HashSet<String>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			while((s = in.readLine()) != null){
				ret.add(s);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return(ret);
	}
	
	
	/**
	 * Only Mods with found set are counted. A Mod counts as a mismatch when its charge differs
	 * from qcharge, and as opposite when the product is negative. For qcharge 1, a Mod with charge
	 * -1 falls in both columns, while charge 0 is only a mismatch. The result is four
	 * tab-separated counts; countFound is tallied but left out of the string.
	 */
	public static String evaluateModifications(ArrayList<Mod> mods, int qcharge){
		int countChargeWrong = 0;
		int countChargeOpposit = 0;
		int countFragment = 0;
		int countRadical = 0;
		int countFound = 0;
		for(Mod mod : mods){
			if(mod.found){
				countFound++;
				if(mod.charge != qcharge) countChargeWrong++;
				if(mod.charge * qcharge < 0) countChargeOpposit++;
				if(mod.isFragment) countFragment++;
				if(mod.isRadical) countRadical++;	
			}
		}
		String ret = "";
		// The string always contains three tabs, so it is never empty.
		ret = countChargeWrong + "\t" + countChargeOpposit + "\t" + countFragment + "\t" + countRadical;
		return(ret);
	}
	
	/**
	 * Builds the request by putting sig in place of every DDDD (the id prefix and the db
	 * parameter) and id in place of IIII. It then reads the UTF-8 reply, turns data lines into
	 * ClassDBSearchResult objects, and inspects the compound IDs of the last one only. Each
	 * compound ID ending with id sets found, and the loop stops at the first such ID that also
	 * carries a bracketed tag.
	 */
	public static Mod getModification(String sig, String id, Perl5Util util){
		String urlTmpl = "http://mfsearcher.example/mfsearcher/uc2/search?id=DDDD:IIII&db=DDDD";
		String urlStr = urlTmpl;
		urlStr = urlStr.replaceAll("DDDD", sig);
		urlStr = urlStr.replaceAll("IIII", id);
		
		boolean isLimited = false;
		Mod ret = new Mod();
		
		BufferedReader reader = null;
		try{
			URL url = new URL(urlStr);
			URLConnection connection = null;
			connection = url.openConnection();
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			ClassDBSearchResult data = null;
			String s;
			boolean isError = false;
			while((s = reader.readLine()) != null){
				// A line starting with '<' is treated as an error page: the URL is printed once,
				// and from then on every line is echoed to the console instead of being parsed.
				if(s.startsWith("<")){
					if(!isError){
						System.out.println("Search Error.");
						System.out.println(url);
					}
					isError = true;
				}
				if(isError){
					System.out.println(s);
					continue;
				}
				// Lines starting with '#' are metadata; only the result-limitation line is read,
				// where a second tab field of 'true' sets isLimited.
				if(s.startsWith("#")){
					if(s.startsWith("# result-limitation_is-limited")){
						String[] line = s.split("\t");
								
						if(line[1].equals("true")) isLimited = true;
					}
					continue;
				}
				// Data fields are database, formula, optional DBE (an empty field is skipped),
				// actual formula weight, then optional compound IDs, name and InChIKey skeleton.
				// data is replaced on each line, so the lookup below sees only the last data line.
				String[] line = s.split("\t");
				data = new ClassDBSearchResult();
				data.setDbName(line[0]);
				data.setMF(line[1]);
				if(!line[2].equals("")) data.setDBE(Double.parseDouble(line[2]));
				data.setActualFW(Double.parseDouble(line[3]));
				if(line.length > 4) data.setCompoundID(line[4]);
				if(line.length > 5) data.setCompoundName(line[5]);
				if(line.length > 6) data.setInchiKeySleketon(line[6]);
			}
			// The finally block closes the reader again; closing an already closed BufferedReader
			// has no effect.
			reader.close();
			if(data != null){
				String[] ids;
				// Compound IDs are a comma-separated list, and each element is matched against the
				// requested id by suffix.
				ids = data.getCompoundID().split(",");
				for(String el : ids){
					if(el.endsWith(id)){	
						ret.found = true;
						String charg = "";
						String frg  = "";
						String rad  = "";
						
						// The tag is '[' then optional digits and minus signs, any 'f's, any 'r's,
						// then ']'. For '[-1fr]' the groups are '-1', 'f' and 'r', giving charge
						// -1, isFragment and isRadical.
						if(util.match("/\\[([\\d-]*)(f*)(r*)\\]/", el)){
							charg = util.group(1);
							frg = util.group(2);
							rad = util.group(3);
							
							// An empty charge group leaves charge at the value the new Mod was
							// created with.
							if(!charg.equals("")) ret.charge = Integer.parseInt(charg);
							if(!frg.equals(""))   ret.isFragment = true;
							if(!rad.equals(""))   ret.isRadical = true;
							break;
						}
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(reader != null) reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return(ret);
	}
	
	/**
	 * Returns a new map on each call, keyed by the database names exactly as they appear in hit
	 * lines.
	 */
	public static HashMap<String,String> getDbSignatures(){
		HashMap<String,String> ret = new HashMap<String,String>();
		ret.put("KEGG", "KG");
		ret.put("KNApSAcK", "KN");
		ret.put("HMDB", "HM");
		ret.put("LipidMAPS", "LM");
		ret.put("FlavView", "FL");
		return(ret);
	}
	
	/**
	 * Runs in three passes: getIdList reads and prefixes the IDs, getN2dIdSearchResults queries
	 * the N2D endpoint once per ID, and checkResults formats each reply into one line under a
	 * six-column header. Every request finishes before the output file is opened.
	 */
	public static void checkN2D(File inFile, File outFile){
		ArrayList<String> ids = getIdList(inFile);
		ArrayList<String> results = getN2dIdSearchResults(ids);
		Perl5Util util = new Perl5Util();		
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			out.println("#ID\tN2D\tMod\tCharge\tFrg.\tRad.");

			for(String s : results){
				out.println(checkResults(s, util));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(out != null) out.close();
		}
	}

	/**
	 * Takes a line made of the prefixed id followed by the tab fields of an N2D reply line. With
	 * fewer than three fields it returns just the id and a tab. Otherwise the id without its
	 * prefix is suffix-matched against the comma list in field 5, and the first match gives the
	 * output row.
	 */
	private static String checkResults(String s, Perl5Util util){
		String outStr = "";

		String[] line = s.split("\t");

		if(line.length < 3) return((line.length > 0 ? line[0] : "") + "\t");

		// Drops the three-character prefix added by getIdList, so 'kg:C12345' becomes 'C12345'.
		String id = line[0].substring(3);

		String[] els = line[5].split(",");


		for(String str : els){
			if(!str.endsWith(id)) continue;

			String mod = "";
			String fragmented = "";
			String radical = "";
			String chargeNum = ""; 

			if(str.contains("[")){
				// Takes the text between '[' and ']' on the assumption that a two-character code
				// and a colon come before the bracket. For 'KG:[2f]C12345' with id 'C12345', the
				// end index is 13 - 6 - 1 = 6, so mod is '2f', the charge digits are '2' and
				// fragmented is 'f'.
				mod = str.substring(4, str.length() - id.length() - 1);
				if(util.match("/^([-\\d]+)/", mod)){
					chargeNum =  util.group(1);
				}
				if(mod.contains("f")) fragmented = "f";
				if(mod.contains("r")) radical = "r";
			}
			// When no element ends with id, outStr stays empty and checkN2D writes an empty line
			// for this reply.
			outStr += line[0];
			outStr += "\t" + str;
			outStr += "\t" + mod;
			outStr += "\t" + chargeNum;
			outStr += "\t" + fragmented;
			outStr += "\t" + radical;
			break;
		}
		return(outStr);
	}
	
	/**
	 * Sends one request per id covering all five databases and reads the reply in the platform
	 * default charset. Each reply line starting with 'N2D' becomes 'id TAB line', and an id with
	 * no such line gets 'id TAB' so that it still appears. After an I/O error the id keeps only
	 * the lines read before it.
	 */
	private static ArrayList<String> getN2dIdSearchResults(ArrayList<String> ids){
		String urlBase = "http://mfsearcher.example/mfsearcher/n2d/search?db=KN,KG,HM,FL,LM";
		ArrayList<String> ret = new ArrayList<String>();
		
		for(String id : ids){
			String urlStr = urlBase + "&id=" + id;
			
			BufferedReader in = null;
			try {
				URL url = new URL(urlStr);
				URLConnection con = null;
				con = url.openConnection();
				in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String s;
				boolean found = false;
				while((s = in.readLine()) != null){
					if(s.startsWith("N2D")){
						ret.add(id + "\t" + s);
						found = true;
					}
				}
				if(!found) ret.add(id + "\t");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return(ret);	
	}
	
	/**
	 * Uses the text before the first ';' on each line and picks a prefix by its shape. 'LM',
	 * 'HMDB' and 'FL' are recognised by their start, and a 'C' ID by its length: 9 characters
	 * gives 'kn:' and 6 gives 'kg:'. An unrecognised ID prints a warning and adds an empty string,
	 * so the list keeps one entry per input line.
	 */
	private static ArrayList<String> getIdList(File inFile){
		ArrayList<String> ids = new ArrayList<String>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			while((s = in.readLine()) != null){
				String[] line = s.split(";");
				String id = "";
				if(line[0].startsWith("LM")) id = "lm:" + line[0];
				else if(line[0].startsWith("HMDB")) id = "hm:" + line[0];
				else if(line[0].startsWith("C") && line[0].length() == 9) id = "kn:" + line[0];
				else if(line[0].startsWith("C") && line[0].length() == 6) id = "kg:" + line[0];
				else if(line[0].startsWith("FL")) id = "fl:" + line[0];
				else System.out.println("Wrong format!!!");
				
				ids.add(id);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return(ids);	
	}

    /**
     * A title without '[' becomes the neutral molecule M with charge 0 and one molecule. A
     * bracketed title must fit '[body]N' followed by a sign, with a numeric N. For '[2M+H]1+' this
     * gives charge 1 and numMolecule 2. A bracketed title that does not fit leaves the Adduct with
     * its field defaults.
     */
    public static Adduct makeAdduct2(ClassIonizationMode ado){
        Adduct adn = new Adduct();

        Perl5Util util = new Perl5Util();
        if(!util.match("/\\[/", ado.getTitle())){
            adn.title = "M";
            adn.charge = 0;
            adn.numMolecule = 1;
        }else{
            if(util.match("/^\\[(.+)\\](\\d+)([+-])$/",ado.getTitle())){
                String body = util.group(1);
                int charge = Integer.parseInt(util.group(2));
                String pn = util.group(3);

                if(pn.equals("+")){
                    adn.charge = charge;
                }else if(pn.equals("-")){
                    adn.charge = -charge;
                }

                adn.numMolecule = 1;
                // The molecule count defaults to 1 and changes only when digits come directly
                // before an 'M' in the body.
                if(util.match("/(\\d+)M/", body)){
                    adn.numMolecule = Integer.parseInt(util.group(1));
                }

                util.match("/^.+M(.*)$/", body);
                String frg = util.group(1);
            }
        }

        return(adn);
    }

	
	/**
	 * Derives an Adduct from a coefficient-based ionization mode. The molecule count is 1 / (E1 *
	 * All1), kept at 1 when that product is zero. The charge is that count times (E1 * All1 + E0),
	 * and massPlus is the negated mass term. For E1 = 1, All1 = 1 and E0 = 0 this gives one
	 * molecule with charge 1.
	 */
	private static Adduct makeAdduct(ClassIonizationMode ado, MfCalculator mfcalc, ClassCalculatorMF mfcalcOld){
		Adduct adn = new Adduct();
		adn.title = ado.getTitle();
		adn.valid = ado.isValid();

		double els1 = ado.getCoeffE1() * ado.getCoeffAll1();
		double elsAll = els1 + ado.getCoeffE0();
		double f1 = ado.getCoeffFormula1() * ado.getCoeffAll1();
		double f0 = ado.getCoeffFormula0();
		
		adn.massPlus = - (ado.getMass1() * ado.getCoeffAll1() + ado.getMass0());
		
		double nMol = 1.0;
		if(els1 != 0.0) nMol = 1 / els1;
		
		double charge = nMol * elsAll;
		
		String f1n = "";
		if(!ado.getFormula1().equals("")  && f1 > 0.0){
			for(double i = 0.0; i <= f1; i += 1.0){
				f1n += ado.getFormula1();
			}
		}
		String f1p = "";
		if(!ado.getFormula1().equals("")  && f1 < 0.0){
			for(double i = 0.0; i <= -f1; i += 1.0){
				f1p += ado.getFormula1();
			}
		}
		String f0n = "";
		if(!ado.getFormula1().equals("")  && f0 > 0.0){
			for(double i = 0.0; i <= f0; i += 1.0){
				f0n += ado.getFormula0();
			}
		}
		String f0p = "";
		if(!ado.getFormula1().equals("")  && f0 < 0.0){
			for(double i = 0.0; i <= -f0; i += 1.0){
				f0p += ado.getFormula0();
			}
		}
		// Formula text built from positive coefficients becomes formulaMinus, and text from
		// negative ones becomes formulaPlus.
		String fn = f1n + f0n;
		if(!fn.equals("")) fn = mfcalc.getFormattedMF_CHONPS_hide1(fn);
		String fp = f1p + f0p;
		if(!fp.equals("")) fp = mfcalc.getFormattedMF_CHONPS_hide1(fp);
		
		// Rounding to one decimal before the int cast keeps float noise from truncating: 0.9999
		// gives 0.9999 * 10 + 0.5 = 10.499, floored to 10, so 1.0 and then 1, where a bare cast
		// would give 0.
		adn.numMolecule = (int)round(nMol, 2);
		adn.charge = (int)round(charge, 2);
		adn.formulaPlus = fp;
		adn.formulaMinus = fn;

		// Compare the old and new ionization calculations at a test m/z
		double mz = 100;
		double oi = ado.getIonizedMass(mz, mfcalcOld);
		double ni = adn.getIonizedMass(mz, mfcalc);
		double od = ado.getSearchMass(mz, mfcalcOld);
		double nd = adn.getDeionizedMass(mz, mfcalc);
		// The doubles are compared with exact equality, so any difference at all is printed with
		// the molecule count and the new adduct.
		if(oi != ni || od != nd){
			System.out.println(nMol + "\t" + adn.toPrintString());
			System.out.println(oi + "\t" + ni + "\t" + od + "\t" + nd);
		}
		return(adn);
	}
	
	/**
	 * factor is 10^(dec - 1), so dec = 2 keeps one decimal. For 1.96: 1.96 * 10 + 0.5 = 20.1, cast
	 * rounded down to 20, giving 2.0.
	 */
	public static double round(double value, int dec){
		double ret = 0;
		double factor = Math.pow(10, dec - 1);
		ret = Math.floor(value * factor + 0.5);
		ret = ret / factor;
		return(ret);
	}
	
	/**
	 * Benchmarks random masses. Each draw runs three searches at 5 ppm across five databases: the
	 * protonated or deprotonated adduct without N2D, the molecular ion without N2D, and the adduct
	 * with N2D. Only draws with at least one hit count toward loopNum, so the loop runs until
	 * loopNum such draws exist. countLoop, the total number of draws, is written last to
	 * summary.txt.
	 */
	public static void searchRand(ServiceMain mfs, File adductFile, File outDir, boolean isPositive, int loopNum){
		mfs.setAdductFile(adductFile);
		// Prints the adduct titles loaded from adductFile.
		for(Adduct ad : mfs.data.adducts){
			System.out.println(ad.title);
		}
		mfs.param.marginMass = 5.0;
		mfs.param.isPpmMarginMass = true;
		mfs.param.searchDbKegg = true;
		mfs.param.searchDbKnapsack = true;
		mfs.param.searchDbFlavViewer = true;
		mfs.param.searchDbHmdb = true;
		mfs.param.searchDbLipidMaps = true;
		
		PrintWriter outNorm = null;
		PrintWriter outNormM = null;
		PrintWriter outN2d = null;
		PrintWriter outSumm = null;
		
		PrintWriter outResNorm = null;
		PrintWriter outResNormM = null;
		PrintWriter outResN2d = null;
		
		File outFileSummary = new File(outDir + File.separator + "summary.txt"); 
		File outFileNorm = new File(outDir  + File.separator + "ResAll_normal.txt"); 
		File outFileNormM = new File(outDir  + File.separator + "ResAll_normal_m.txt"); 
		File outFileN2d = new File(outDir  + File.separator + "ResAll_uc2.txt"); 
		File outFileResNorm = new File(outDir  + File.separator + "ResSum_normal.txt"); 
		File outFileResNormM = new File(outDir  + File.separator + "ResSum_normal_m.txt"); 
		File outFileResN2d = new File(outDir  + File.separator + "ResSum_uc2.txt"); 
		
		if(!outDir.exists()) outDir.mkdirs();
        Perl5Util util = new Perl5Util();
        double mass;
        
		try {
			outNorm = new PrintWriter(new FileWriter(outFileNorm));
			outNormM = new PrintWriter(new FileWriter(outFileNormM));
			outN2d = new PrintWriter(new FileWriter(outFileN2d));
			outSumm = new PrintWriter(new FileWriter(outFileSummary));
			outResNorm = new PrintWriter(new FileWriter(outFileResNorm));
			outResNormM = new PrintWriter(new FileWriter(outFileResNormM));
			outResN2d = new PrintWriter(new FileWriter(outFileResN2d));
			
			outSumm.println("ID\tMass\t#Normal\t#NormalM\t#N2D\t#Modified\t#Charged\t#Fragmented\t#Radical\tIsLargeN2D");
			outResNorm.println(getTopHitFileHeader());
			outResNormM.println(getTopHitFileHeader());
			outResN2d.println(getTopHitFileHeader());
			
			int count = 0;
			int countLoop = 0;
			while(count < loopNum){
				ArrayList<ClassDBSearchResult> resNormal = new ArrayList<ClassDBSearchResult>();
				ArrayList<ClassDBSearchResult> resNormalM = new ArrayList<ClassDBSearchResult>();
				ArrayList<ClassDBSearchResult> resN2d = new ArrayList<ClassDBSearchResult>();
				
				// Mass is uniform in [100, 1500).
				mass = 100.0 + Math.random() * 1400.0;
				String adduct = "[M+H]+";
				String adductM = "[M]+";
				// The chosen titles must be among the loaded adducts, otherwise searchOne returns
				// without running a search.
				if(!isPositive) {
					adduct = "[M-H]-";
					adductM = "[M]-";
				}
				searchOne(mfs, mass, adduct, false);
				// Results are copied into a fresh list before the next searchOne call, which reads
				// its results from the same mfs.data.
				resNormal.addAll(mfs.data.searchResultFiltered);
				
				searchOne(mfs, mass, adductM, false);
				resNormalM.addAll(mfs.data.searchResultFiltered);
				
				searchOne(mfs, mass, adduct, true);
				resN2d.addAll(mfs.data.searchResultFiltered);
				
				if(resNormal.size() > 0 || resN2d.size() > 0 || resNormalM.size() > 0){
					count++;
					System.out.println(count + " / " + countLoop);
					// The tag counts come from the N2D results only and are reused in all three
					// summary files.
					int countMod = countModHits(resN2d);
					int countChar = countCharHits(resN2d, util);
					int countFrg = countFrgHits(resN2d, util);
					int countRad = countRadHits(resN2d, util);
					
					// When the adduct search and the N2D search return different numbers of hits,
					// both lists are dumped to the console.
					if(resNormal.size() != resN2d.size()){
						System.out.println("-- " + count + " -------------------");
						System.out.println(resNormal.size());
						for(ClassDBSearchResult res : resNormal){
							System.out.println(res.toString());
						}
						System.out.println(resN2d.size() + "\tmod: " + countMod);
						for(ClassDBSearchResult res : resN2d){
							System.out.println(res.toString());
						}
					}
					
					if(resNormal.size() > 0){
						outNorm.println(">" + count + "\t" + resNormal.size());
						for(ClassDBSearchResult res : resNormal){
							outNorm.println(res.toString());
						}
					}

					if(resNormalM.size() > 0){
						outNormM.println(">" + count + "\t" + resNormalM.size());
						for(ClassDBSearchResult res : resNormalM){
							outNormM.println(res.toString());
						}
					}
					
					String isLargeN2d = "";
					// isLargeN2d is '1' when N2D found more hits than the normal adduct search,
					// and empty otherwise.
					if(resN2d.size() > resNormal.size()) isLargeN2d = "1";
					
					if(resN2d.size() > 0){
						outN2d.println(">" + count + "\t" + resN2d.size() + "\t" + countMod +  "\t" + countChar +  "\t" + countFrg +  "\t" + countRad +  "\t" + isLargeN2d);
						for(ClassDBSearchResult res : resN2d){
							outN2d.println(res.toString());
						}
					}
					outSumm.println(count + "\t" + mass 
							+ "\t" + resNormal.size() 
							+ "\t" + resNormalM.size() 
							+ "\t" + resN2d.size() 
							+ "\t" + countMod 
							+ "\t" + countChar
							+ "\t" + countFrg 
							+ "\t" + countRad 
							+ "\t" + isLargeN2d);
					
					// A search with no hits still writes its count, so rows in the three ResSum
					// files line up by count.
					if(resNormal.size() > 0){
						outResNorm.println(getOutputStringTopHit(count + "", resNormal, countMod, countChar, countFrg, countRad));
					}else{
						outResNorm.println(count + "");
					}
					if(resNormalM.size() > 0){
						outResNormM.println(getOutputStringTopHit(count + "", resNormalM, countMod, countChar, countFrg, countRad));
					}else{
						outResNormM.println(count + "");
					}
					if(resN2d.size() > 0){
						outResN2d.println(getOutputStringTopHit(count + "", resN2d, countMod, countChar, countFrg, countRad));
					}else{
						outResN2d.println(count + "");
					}
				}
				countLoop++;
			}
			System.out.println(countLoop);
			outSumm.println("LoopCount:\t" + countLoop);
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			outNorm.close();
			outNormM.close();
			outN2d.close();
			outSumm.close();
			outResNorm.close();
			outResNormM.close();
			outResN2d.close();
		}
	}
	
	/**
	 * The eleven columns follow the order in which getOutputStringTopHit writes its fields.
	 */
	private static String getTopHitFileHeader(){
		String out2Head = "ID"; 
		out2Head += "\t#Results";
		out2Head += "\t#Formula";
		out2Head += "\t#TopResults";
		out2Head += "\tTopFormula";
		out2Head += "\t#ResWithModified";
		out2Head += "\t#ResWithCharged";
		out2Head += "\t#ResWithFragmented";
		out2Head += "\t#ResWithRadical";
		out2Head += "\tAnnotation";
		out2Head += "\tCompID";
		return(out2Head);
	}
	
	/**
	 * The top formula is the formula of the first result in list order, and #TopResults counts the
	 * distinct results in the HashSet that share it. Names are joined with ';' after tabs become
	 * spaces, then cut to 200 characters plus '...'. When the joined text splits into more than
	 * one name, a prefix such as '(2 names) ' is added. Compound IDs are joined with ';'.
	 */
	private static String getOutputStringTopHit(String id, ArrayList<ClassDBSearchResult> resN2d,
			int countMod, int countChar, int countFrg, int countRad){
		HashSet<String> formulae = new HashSet<String>();
		HashSet<ClassDBSearchResult> topResults = new HashSet<ClassDBSearchResult>();
		String topFormula = "";
		
		for(ClassDBSearchResult res : resN2d){
			formulae.add(res.getMF());
			if(topFormula.equals("")) topFormula = res.getMF();
			if(topFormula.equals(res.getMF())) topResults.add(res);
		}

		String annot = "";
		for(ClassDBSearchResult res : resN2d){
			if(!annot.equals("")) annot += ";";
			String name = res.getCompoundName();
			if(name.contains("\t")) name = name.replaceAll("\t", " ");
			annot += name;
		}
		
		String[] annots = annot.split(";");
		String annotTrim = annot;
		if(annot.length() > 200) annotTrim = annot.substring(0, 200) + "...";

		String cids = "";
		for(ClassDBSearchResult res : resN2d){
			if(!cids.equals("")) cids += ";";
			cids += res.getCompoundID();
		}
		String outStr = id;
		outStr += "\t" + resN2d.size();
		outStr += "\t" + formulae.size();
		outStr += "\t" + topResults.size();
		outStr += "\t" + topFormula;
		outStr += "\t" + countMod; 
		outStr += "\t" + countChar;
		outStr += "\t" + countFrg;
		outStr += "\t" + countRad;
		String head = "";
		if(annots.length > 1) head = "(" + annots.length + " names) ";
		outStr += "\t" + head + annotTrim;
		outStr += "\t" + cids;
		return(outStr);
	}
	
	/**
	 * Parses a record with seven fields: title, molecule count, formula plus, formula minus,
	 * optional mass (empty leaves massPlus untouched), charge and valid. String.split treats
	 * separator as a regular expression, so a character such as '|' must be escaped.
	 */
	private static Adduct getAdduct(String adductStr, String separator){
		String[] line = adductStr.split(separator);
    	Adduct adduct = new Adduct();
    	adduct.title = line[0];
    	adduct.numMolecule = Integer.parseInt(line[1]);
    	adduct.formulaPlus = line[2];
    	adduct.formulaMinus = line[3];
    	if(!line[4].equals("")) adduct.massPlus = Double.parseDouble(line[4]);
    	adduct.charge = Integer.parseInt(line[5]);
    	adduct.valid = Boolean.parseBoolean(line[6]);
    	
    	return(adduct);
	}

	public static void doDatabaseSearchAndFormulaCalc(File outDir, ParamMFSearcher param){
    }

    /**
     * Searches every record of the fixed check file in param.outDir with N2D on and adducts used
     * as given, after applying any server URL from system.ini. The margin comes from param.
     * Details go to MfsN2D_details.txt and top-hit summaries to MfsN2D.txt.
     */
    public static void doDatabaseSearch(ParamAlign param){
        if(!param.outDir.exists()) param.outDir.mkdirs();
    	ServiceMain mfs = new ServiceMain(0);
    	
    	setServerUrl(mfs);

    	File outFileN2d = new File(param.outDir  + File.separator + "MfsN2D_details.txt");
    	File outFile2   = new File(param.outDir  + File.separator + "MfsN2D.txt");
    	File adductFile = new File(param.outDir  + File.separator + "adduct.ini");
    	File checkFile  = new File(param.outDir  + File.separator + "UG2_" + "MCV" + "_checkFileAlignment.txt");
    	double massDif = 0.0;

    	// The margin is set here because searchSingle sets the database flags but leaves
    	// marginMass and the ppm flag unchanged.
    	mfs.param.marginMass = param.dbsearchMarginMass; 
    	mfs.param.isPpmMarginMass = param.dbsearchMarginIsPpm; 
    	
    	searchSingle(mfs, checkFile, adductFile, outFileN2d, massDif, outFile2, false);
    	
    }

    /**
     * Looks for system.ini in the working directory, then in conf, and returns without changes
     * when neither exists.
     */
    public static void setServerUrl(ServiceMain mfs) {
        File systemFile = new File("system.ini");
        if (!systemFile.exists()) systemFile = new File("conf" + File.separator + "system.ini");
        if (!systemFile.exists()) {
            return;
        }
        
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(systemFile));
            String s;
            while ((s = in.readLine()) != null) {
                if (s.startsWith("#")) {
                    continue;
                } else if (s.trim().equals("")) {
                    continue;
                }
                // A line containing more than one '=' splits into more than two parts and is
                // skipped, so a value that contains '=' is never applied.
                String[] line = s.split("=");
                if (line.length != 2) {
                    continue;
                }
                String key = line[0].trim();
                String value = line[1].trim();
                // When several mfsearcher.url lines are present, each is applied in turn and the
                // last one stays in effect.
                if (key.equals("mfsearcher.url")) {
                    mfs.setServerUrl(value);
                    System.out.println("MFSearcher server changed: " + value);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs with N2D search on, using each record's adduct as given.
     */
    public static void searchSingle(ServiceMain mfs, File checkFile, File adductFile,
            File outFileN2d, double massDif, File outFile2, boolean searchOnlyChecked){
		searchSingle(mfs, checkFile, adductFile, outFileN2d, massDif, outFile2, searchOnlyChecked, true, false);
    }
    
    /**
     * Counts results, not tags. A result counts once when any of its comma-separated compound IDs
     * has, after the first ':', a bracketed tag containing 'r'. 'KG:[1r]C12345' counts, while
     * 'KG:C12345' and 'KG:[1f]C12345' do not.
     */
    private static int countRadHits(ArrayList<ClassDBSearchResult> resN2d, Perl5Util util){
		int countRad = 0;
		for(ClassDBSearchResult res : resN2d){
			String[] pairs = res.getCompoundID().split(",");
			
			for(String pair : pairs){
				String[] el = pair.split(":");
				if(el.length > 1 && el[1].startsWith("[") && util.match("/^\\[.*r.*\\]/", el[1])){
					countRad++;
					break;
				}
			}
		}
		return(countRad);
    }
    
    /**
     * Uses the same per-result rule as countRadHits, but looks for an 'f' inside the bracketed
     * tag.
     */
    private static int countFrgHits(ArrayList<ClassDBSearchResult> resN2d, Perl5Util util){
    	int countFrg = 0;
		for(ClassDBSearchResult res : resN2d){
			String[] pairs = res.getCompoundID().split(",");
			
			for(String pair : pairs){
				String[] el = pair.split(":");
				if(el.length > 1 && el[1].startsWith("[") && util.match("/^\\[.*f.*\\]/", el[1])){
					countFrg++;
					break;
				}
			}
		}
		return(countFrg);
    }
    
    /**
     * Uses the same per-result rule, but the tag must contain a digit or '-', so '[f]' does not
     * count while '[2f]' does.
     */
    private static int countCharHits(ArrayList<ClassDBSearchResult> resN2d, Perl5Util util){
    	int countChar = 0;
		for(ClassDBSearchResult res : resN2d){
			String[] pairs = res.getCompoundID().split(",");
			
			for(String pair : pairs){
				String[] el = pair.split(":");
				if(el.length > 1 && el[1].startsWith("[") && util.match("/^\\[.*[\\d-].*\\]/", el[1])){
					countChar++;
					break;
				}
			}
		}
		return(countChar);
    }
    
    /**
     * A result counts once when any compound ID has a tag at all, that is, a part after the first
     * ':' that starts with '['.
     */
    private static int countModHits(ArrayList<ClassDBSearchResult> resN2d){
    	int countMod = 0;
		for(ClassDBSearchResult res : resN2d){
			String[] pairs = res.getCompoundID().split(",");
			
			for(String pair : pairs){
				String[] el = pair.split(":");
				if(el.length > 1 && el[1].startsWith("[")){
					countMod++;
					break;
				}
			}
		}
		return(countMod);
    }

    /**
     * Uses the adducts already loaded in mfs along with its current searchN2D flag and margin, and
     * sets no database flags itself. Either output file may be null to skip it. If checkAdducts
     * rejects a record, nothing is written. With searchOnlyChecked, unchecked records write only
     * their ID to the summary.
     */
    public static void searchSingle(ServiceMain mfs, File checkFile,
            File outFileAll, File outFileSummary, boolean searchOnlyChecked){
		ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(checkFile, false);
        boolean test = checkAdducts(mfs, recs);
        if(!test) return;
        
    	PrintWriter outAll = null;
    	PrintWriter outSummary = null;
    	
        // Output paths need a parent directory, because getParentFile is dereferenced directly.
        if(outFileSummary != null) if(!outFileSummary.getParentFile().exists()) outFileSummary.getParentFile().mkdirs();
        if(outFileAll != null) if(!outFileAll.getParentFile().exists()) outFileAll.getParentFile().mkdirs();

        Perl5Util util = new Perl5Util();
        try {
            if(outFileAll != null) outAll = new PrintWriter(new FileWriter(outFileAll));
            if(outFileSummary != null) {
                outSummary = new PrintWriter(new FileWriter(outFileSummary));
                outSummary.println(getTopHitFileHeader());
            }
            int count = 0;
            for(CheckFileRecord rec : recs){
                if(searchOnlyChecked){
                    if(!rec.checked){
                        if(outSummary != null) outSummary.println(rec.id);
                        continue;
                    }
                }
                ArrayList<ClassDBSearchResult> resN2d = new ArrayList<ClassDBSearchResult>();
        		// The record's adduct may carry extra comma-separated text; searchOne uses only
        		// the part before the first comma.
        		searchOne(mfs, rec.mass, rec.adduct, mfs.param.searchN2D);
        		resN2d.addAll(mfs.data.searchResultFiltered);
        		if(resN2d.size() > 0){
        			int countMod = countModHits(resN2d);
        			int countChar = countCharHits(resN2d, util);
        			int countFrg = countFrgHits(resN2d, util);
        			int countRad = countRadHits(resN2d, util);
        			
        			if(outAll != null){
                        outAll.println(">" + rec.id + "\t" + resN2d.size() + "\t" + countMod +  "\t" + countChar +  "\t" + countFrg +  "\t" + countRad);
        				for(ClassDBSearchResult res : resN2d){
        					outAll.println(res.toString());
        				}
        			}
        			
        			if(outSummary != null){
        				String outStr = getOutputStringTopHit(rec.id, resN2d, countMod, countChar, countFrg, countRad);
        				outSummary.println(outStr);
        				System.out.println(outStr);
        			}
        		}else{
        			if(outSummary != null) outSummary.println(rec.id);
        		}
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	if(outSummary != null) outSummary.close();
        	if(outAll != null) outAll.close();
        }
    }

	/**
	 * Reads the check file and adduct.ini from alignDir and writes all three outputs under
	 * alignDir/mfs. It searches every record with its adduct as given and with no mass offset.
	 */
	public static void searchSingleWithFormulaPrediction(File alignDir, double[] trialPpmsExMass, double[] trialPpmsUC2){
    	File checkFile  = new File(alignDir + File.separator + "UG2_" + "MCV" + "_checkFileAlignment.txt");
		File adductFile = new File(alignDir + File.separator + "adduct.ini");
    	File outFileAllUC2 = new File(alignDir + File.separator + "mfs" + File.separator + "All_UC2.txt");
    	File outFileAllExMass = new File(alignDir + File.separator + "mfs" + File.separator + "All_ExMass.txt");
    	File outFileSummary = new File(alignDir + File.separator + "mfs" + File.separator + "summary.txt");
    	double massDif = 0.0;
    	boolean searchOnlyChecked = false;
    	boolean forceMolecularIon = false;
		searchSingleWithFormulaPrediction(checkFile, adductFile,
	    		outFileAllUC2, outFileAllExMass, outFileSummary,	
				massDif, searchOnlyChecked, forceMolecularIon, trialPpmsExMass, trialPpmsUC2);
	}
	
    /**
     * For each record, runs N2D across the five databases at each ppm value in trialPpmsUC2 in
     * order and keeps the first value that yields hits. It then does the same with only the
     * exact-mass database over trialPpmsExMass. With trialPpmsUC2 {1, 3, 5} and first hits at 3,
     * hitTolerance is 3. With no hits anywhere, the summary is an empty one whose hitTolerance is
     * 5.
     */
    public static void searchSingleWithFormulaPrediction(File checkFile, File adductFile,
    		File outFileAllUC2, File outFileAllExMass, File outFileSummary, double massDif,
    		boolean searchOnlyChecked, boolean forceMolecularIon,
    		double[] trialPpmsExMass, double[] trialPpmsUC2){
		ServiceMain mfs = new ServiceMain(0);
		mfs.setAdductFile(adductFile);
		
		ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(checkFile, false);
		
		System.out.println(recs.size());
        boolean test = checkAdducts(mfs, recs);
        if(!test) {
        	System.out.println("Invalid adduct is in the CheckFile.");
        	return;
        }
        
        // Modify Param
        mfs.param.isPpmMarginMass = true;
    	PrintWriter outAllUC2 = null;
    	PrintWriter outAllExMass = null;
    	PrintWriter outSummary = null;

        if(outFileAllUC2 != null) if(!outFileAllUC2.getParentFile().exists()) outFileAllUC2.getParentFile().mkdirs();
        if(outFileAllExMass != null) if(!outFileAllExMass.getParentFile().exists()) outFileAllExMass.getParentFile().mkdirs();
        if(outFileSummary != null) if(!outFileSummary.getParentFile().exists()) outFileSummary.getParentFile().mkdirs();

        try {
    		// The flags are set before the labels are taken from mfs, so the header's per-database
    		// columns match the N2D configuration.
    		mfs.param.searchN2D = true;
    		mfs.param.searchDbExactmass_hr2 = false;
    		mfs.param.searchDbKegg = true;
    		mfs.param.searchDbKnapsack = true;
    		mfs.param.searchDbFlavViewer = true;
    		mfs.param.searchDbHmdb = true;
    		mfs.param.searchDbLipidMaps = true;

            ArrayList<String> labels = ServiceMFSearcher.getDbLabelsSearched(mfs);
            String outHeader = "";
    		outHeader += "No.\t#ExFromula\tTopFormula\tMarginPpmExFound";
    		outHeader += "\t" + HitSummary.getPrintStringSummaryHeaderHeader();
            outHeader += "\tMarginPpmUC2Found";
            for(String label : labels){
            	outHeader += "\t" + label;
            }
            System.out.println(outHeader);

            if(outFileAllUC2 != null){
                outAllUC2 = new PrintWriter(new FileWriter(outFileAllUC2));
                outAllUC2.println(HitSummary.getPrintStringAll());
            }
            if(outFileAllExMass != null){
                outAllExMass = new PrintWriter(new FileWriter(outFileAllExMass));
                outAllExMass.println(HitSummary.getPrintStringAllExMassHeader());
            }
            if(outFileSummary != null) {
                outSummary = new PrintWriter(new FileWriter(outFileSummary));
                outSummary.println(outHeader);
            }
            int count = 0;
            
            boolean start = false;
            for(CheckFileRecord rec : recs){
                if(searchOnlyChecked){
                    if(!rec.checked){
                        if(outFileSummary != null) outSummary.println(rec.id);
                        continue;
                    }
                }
                double mass = rec.mass + massDif;
                String adduct = rec.adduct;
                // Protonated and deprotonated adducts are mapped to the molecular ion; any other
                // adduct, or a mapped title that is not loaded, writes only the record ID.
                if(forceMolecularIon){
                	if(rec.adduct.equals("[M+H]+")) adduct = "[M]+";
                	else if(rec.adduct.equals("[M-H]-")) adduct = "[M]-";
                	else {
                		if(outSummary != null) outSummary.println(rec.id); 
                		continue;
                	}
                	boolean known = false;
                	for(Adduct ad : mfs.data.adducts) if(adduct.equals(ad.title)) known = true;
                	if(!known){
                		if(outSummary != null) outSummary.println(rec.id);
                		continue;
                	}
                }
                
                // Search by UC2
                mfs.param.searchN2D = true;
               	mfs.param.searchDbExactmass_hr2 = false;
	    		mfs.param.searchDbKegg = true;
	    		mfs.param.searchDbKnapsack = true;
	    		mfs.param.searchDbFlavViewer = true;
	    		mfs.param.searchDbHmdb = true;
	    		mfs.param.searchDbLipidMaps = true;
	    		
	    		HitSummary summaryUC2 = new HitSummary();
    			for(double tol : trialPpmsUC2){
    				summaryUC2 = new HitSummary();
    				summaryUC2.hitTolerance = tol;
    				mfs.param.marginMass = tol;
    				// isN2D comes from the flag just set, so this pass is an N2D search.
    				searchOne(mfs, mass, adduct, mfs.param.searchN2D);
					if(mfs.data.searchResultFiltered.size() > 0){
    					summaryUC2.results.addAll(mfs.data.searchResultFiltered);
    					summaryUC2.setSummary();
    					break;
    				}
    			}
    
				// The exact-mass pass turns N2D and the five databases off and searches only the
				// hr2 exact-mass database.
				mfs.param.searchN2D = false;
               	mfs.param.searchDbExactmass_hr2 = true;
	    		mfs.param.searchDbKegg = false;
	    		mfs.param.searchDbKnapsack = false;
	    		mfs.param.searchDbFlavViewer = false;
	    		mfs.param.searchDbHmdb = false;
	    		mfs.param.searchDbLipidMaps = false;
	    		
	    		HitSummary summaryEx = new HitSummary();
    			for(double tol : trialPpmsExMass){
    				summaryEx = new HitSummary();
    				summaryEx.hitTolerance = tol;
    				mfs.param.marginMass = tol;
    				searchOne(mfs, mass, adduct, mfs.param.searchN2D);
					if(mfs.data.searchResultFiltered.size() > 0){
    					summaryEx.results.addAll(mfs.data.searchResultFiltered);
    					break;
    				}
    			}

    		
            	String outStr = rec.id;
            	
        		// The exact-mass columns are the hit count, the first result's formula and the
        		// tolerance that produced it; with no hits, three empty fields keep the columns
        		// aligned.
        		if(summaryEx.results.size() > 0){
        			outStr += "\t" + summaryEx.results.size();
            			
            		outStr += "\t" + summaryEx.results.get(0).getMF();
            		outStr += "\t" + summaryEx.hitTolerance;
        		}else{
        			outStr += "\t\t\t";
        		}
        		
            		
            	// With no N2D hits, the row is padded with one tab per summary header field, plus
            	// one for the tolerance and one per database label, so later columns stay aligned
            	// with the header.
            	if(summaryUC2.results.size() <= 0){
            		int rep = HitSummary.getPrintStringSummaryHeaderHeader().split("\t").length;
            		rep++;
            		rep += labels.size();
            		for(int i=0; i < rep; i++){
            			outStr += "\t";
            		}
            		
            	}else{
        			outStr += "\t" + summaryUC2.getPrintStringSummary();
            		outStr += "\t" + summaryUC2.hitTolerance;
            		outStr += "\t" + summaryUC2.getPrintStringHitNumByDb(labels);
            	}
        		
        		// The console line carries an extra trailing column holding 1.
        		System.out.println(outStr + "\t" + 1);
        		if(outAllUC2 != null && summaryUC2.results.size() > 0) outAllUC2.println(summaryUC2.getPrintStringAll(rec.id));
        		if(outAllExMass != null && summaryEx.results.size() > 0) outAllExMass.println(summaryEx.getPrintStringAllExMass(rec.id));
        		if(outSummary != null) outSummary.println(outStr);
        		count++;
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	if(outAllUC2 != null) outAllUC2.close();
        	if(outAllExMass != null) outAllExMass.close();
        	if(outSummary != null) outSummary.close();
        }
    }
    
	
    /**
     * Loads adducts from adductFile and checks them, turns on the five databases, then searches
     * rec.mass + massDif for each record, leaving the margin as the caller set it. outFileN2d is
     * required, while outFile2 may be null. Records without hits write only their ID to outFile2.
     */
    public static void searchSingle(ServiceMain mfs, File checkFile, File adductFile,
            File outFileN2d, double massDif, File outFile2, boolean searchOnlyChecked, boolean searchN2d, boolean forceMolecularIon){
		ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(checkFile, false);
		System.out.println(recs.size());
		mfs.setAdductFile(adductFile);
        boolean test = checkAdducts(mfs, recs);
        if(!test) return;
		
		mfs.param.searchDbKegg = true;
		mfs.param.searchDbKnapsack = true;
		mfs.param.searchDbFlavViewer = true;
		mfs.param.searchDbHmdb = true;
		mfs.param.searchDbLipidMaps = true;
        	
    	PrintWriter outN2d = null;
    	PrintWriter out2 = null;
    	
        if(!outFileN2d.getParentFile().exists()) outFileN2d.getParentFile().mkdirs();
        if(outFile2 != null) if(!outFile2.getParentFile().exists()) outFile2.getParentFile().mkdirs();

    	
        Perl5Util util = new Perl5Util();

        double mass;
        try {
            outN2d = new PrintWriter(new FileWriter(outFileN2d));
            if(outFile2 != null) {
                out2 = new PrintWriter(new FileWriter(outFile2));
                out2.println(getTopHitFileHeader());
            }
            int count = 0;
            for(CheckFileRecord rec : recs){
                if(searchOnlyChecked){
                    if(!rec.checked){
                        if(outFile2 != null) out2.println(rec.id);
                        continue;
                    }
                }
                ArrayList<ClassDBSearchResult> resN2d = new ArrayList<ClassDBSearchResult>();
                
                mass = rec.mass + massDif;
                String adduct = rec.adduct;
                // Unlike the formula-prediction variant, the mapped title is not checked against
                // the loaded adducts here; searchOne does no search when it is unknown.
                if(forceMolecularIon){
                	if(rec.adduct.equals("[M+H]+")) adduct = "[M]+";
                	else if(rec.adduct.equals("[M-H]-")) adduct = "[M]-";
                	else {
                		if(out2 != null) out2.println(rec.id); 
                		continue;
                	}
                }
                searchOne(mfs, mass, adduct, searchN2d);
                resN2d.addAll(mfs.data.searchResultFiltered);
                if(resN2d.size() > 0){
        			int countMod = countModHits(resN2d);
                	int countChar = countCharHits(resN2d, util);
                	int countFrg = countFrgHits(resN2d, util);
                	int countRad = countRadHits(resN2d, util);
                	outN2d.println(">" + rec.id + "\t" + resN2d.size() + "\t" + countMod +  "\t" + countChar +  "\t" + countFrg +  "\t" + countRad);
                	for(ClassDBSearchResult res : resN2d){
                		outN2d.println(res.toString());
        			}
        			
        			if(out2 != null){
        				String outStr = getOutputStringTopHit(rec.id, resN2d, countMod, countChar, countFrg, countRad);
        				out2.println(outStr);
        				System.out.println(outStr);
        			}
                }else{
                	if(out2 != null) out2.println(rec.id);
                }
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	if(outN2d != null) outN2d.close();
        	if(out2 != null) out2.close();
        }
    }
    
    /**
     * For each record, compares a search of the fixed molecular-ion title '[M]+' without N2D
     * against an N2D search with the record's adduct, both at 5 ppm across five databases. Records
     * with no hits in either search are left out of all three files. count numbers only the
     * records whose hit counts differ, for the console dump.
     */
    public static void search(ServiceMain mfs, File checkFile, File adductFile,
    							File outFileNormal, File outFileN2d, File outFileSummary){    	
		ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(checkFile, false);
		System.out.println(recs.size());
		mfs.setAdductFile(adductFile);
        boolean test = checkAdducts(mfs, recs);
        if(!test) return;
    	
        mfs.param.marginMass = 5; 
        mfs.param.isPpmMarginMass = true;
        
		mfs.param.searchDbKegg = true;
		mfs.param.searchDbKnapsack = true;
		mfs.param.searchDbFlavViewer = true;
		mfs.param.searchDbHmdb = true;
		mfs.param.searchDbLipidMaps = true;
    	
    	PrintWriter outNorm = null;
    	PrintWriter outN2d = null;
    	PrintWriter outSumm = null;
    	
        if(!outFileNormal.getParentFile().exists()) outFileNormal.getParentFile().mkdirs();
        if(!outFileN2d.getParentFile().exists()) outFileN2d.getParentFile().mkdirs();
        if(!outFileSummary.getParentFile().exists()) outFileSummary.getParentFile().mkdirs();
        
        Perl5Util util = new Perl5Util();
        try {
			outNorm = new PrintWriter(new FileWriter(outFileNormal));
			outN2d = new PrintWriter(new FileWriter(outFileN2d));
			outSumm = new PrintWriter(new FileWriter(outFileSummary));
			
			outSumm.println("ID\t#Normal\t#N2D\t#Modified\t#Charged\t#Fragmented\t#Radical\tIsLargeN2D");
			int count = 0;
			for(CheckFileRecord rec : recs){
				ArrayList<ClassDBSearchResult> resNormal = new ArrayList<ClassDBSearchResult>();
				ArrayList<ClassDBSearchResult> resN2d = new ArrayList<ClassDBSearchResult>();
		   		 
				searchOne(mfs, rec.mass, "[M]+", false);
				resNormal.addAll(mfs.data.searchResultFiltered);
				
				searchOne(mfs, rec.mass, rec.adduct, true);
				resN2d.addAll(mfs.data.searchResultFiltered);
				
				if(resNormal.size() > 0 || resN2d.size() > 0){
					int countMod = countModHits(resN2d);
					int countChar = countCharHits(resN2d, util);
					int countFrg = countFrgHits(resN2d, util);
					int countRad = countRadHits(resN2d, util);
					
					if(resNormal.size() != resN2d.size()){
						count++;
						System.out.println("-- " + count + " -------------------");
						System.out.println(resNormal.size());
						for(ClassDBSearchResult res : resNormal){
							System.out.println(res.toString());
						}
						System.out.println(resN2d.size() + "\tmod: " + countMod);
						for(ClassDBSearchResult res : resN2d){
							System.out.println(res.toString());
						}
					}
					
					if(resNormal.size() > 0){
						outNorm.println(">" + rec.id + "\t" + resNormal.size());
						for(ClassDBSearchResult res : resNormal){
							outNorm.println(res.toString());
						}
					}
					
					String isLargeN2d = "";
					if(resN2d.size() > resNormal.size()) isLargeN2d = "1";
					
					if(resN2d.size() > 0){
						outN2d.println(">" + rec.id + "\t" + resN2d.size() + "\t" + countMod +  "\t" + countChar +  "\t" + countFrg +  "\t" + countRad +  "\t" + isLargeN2d);
						for(ClassDBSearchResult res : resN2d){
							outN2d.println(res.toString());
						}
					}
					outSumm.println(rec.id + "\t" + resNormal.size() 
							+ "\t" + resN2d.size() 
							+ "\t" + countMod 
							+ "\t" + countChar
							+ "\t" + countFrg 
							+ "\t" + countRad 
							+ "\t" + isLargeN2d);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(outNorm != null) outNorm.close();
			if(outN2d != null) outN2d.close();
			if(outSumm != null) outSumm.close();
		}
    }
    
    /**
     * Uses the part of each record's adduct before the first comma, trimmed, and requires an exact
     * title match among the loaded adducts. It returns false at the first unknown adduct after
     * printing it, and true for an empty list. It also leaves mfs.data.adductSelected set to the
     * last adduct matched.
     */
    private static boolean checkAdducts(ServiceMain mfs, ArrayList<CheckFileRecord> recs){
        for(CheckFileRecord rec : recs){
            boolean found = false;
            String adTitle = rec.adduct;
            if(adTitle.contains(",")){
                String[] els = adTitle.split(",");
                adTitle = els[0].trim();
            }
            for(Adduct ad : mfs.data.adducts){
                if(adTitle.equals(ad.title)){
                    mfs.data.adductSelected = ad;
                    found = true;
                    break;
                }
            }
            if(!found){
            	System.out.println("WRONG ADDUCT: " + rec.id + "\t" + rec.adduct + "\t" + adTitle);
            	return(false);
            }
        }
        return(true);
    }

    
    /**
     * Sets the query mass, selects the first loaded adduct whose title equals the adduct text
     * before any comma (trimmed), sets the N2D flag and runs the search. Callers then read
     * mfs.data.searchResultFiltered. For '[M+H]+, extra' it selects '[M+H]+'. When no title
     * matches it returns before setting searchN2D or calling doSearch, so only queryMass has
     * changed.
     */
    public static void searchOne(ServiceMain mfs, double mass, String adduct, boolean isN2D){
        mfs.param.queryMass = mass;
        boolean found = false;
		for(Adduct ad : mfs.data.adducts){
			String adductTmp = adduct;
			if(adductTmp.contains(",")){
				String[] els = adductTmp.split(",");
				adductTmp = els[0].trim();
			}
			if(adductTmp.equals(ad.title)){
				mfs.data.adductSelected = ad;
				found = true;
				break;
			}
		}
		if(!found){
			return;
		}
		mfs.param.searchN2D = isN2D;
		mfs.doSearch();
    }
}
