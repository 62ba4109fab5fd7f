/*
 * Reads and writes adduct definitions as tab-separated text, one adduct per line with seven
 * columns: title, molecule count, added formula, removed formula, optional mass, charge and a
 * valid flag. Defaults come from a classpath resource. User sets come from a file parsed through
 * getAdduct, and saveAdducts writes each adduct's toPrintString line back out.
 */
package jp.or.telvelio.sakurai.util.mfcalculator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

public class LogicAdduct {

	/**
	 * load parameter
	 *
	 * @param path
	 */
	public static ArrayList<Adduct> loadDefaultAdducts(String path) {
		// Lines starting with # are skipped. Every other line needs all seven fields, because
		// split drops trailing empty strings and a short line throws
		// ArrayIndexOutOfBoundsException; a non-numeric count or charge throws
		// NumberFormatException, and neither is caught here.
		ArrayList<Adduct> ret = new ArrayList<Adduct>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(
					new InputStreamReader(MfCalculator.class.getResourceAsStream(path)));
			String s;
			while ((s = in.readLine()) != null) {
				if (s.startsWith("#")) {
					continue;
				}
				String[] line = s.split("\t");
				Adduct adduct = new Adduct();
				adduct.title = line[0];
				adduct.numMolecule = Integer.parseInt(line[1]);
				adduct.formulaPlus = line[2];
				adduct.formulaMinus = line[3];
				// An empty fifth column leaves massPlus at the value Adduct gives it by default.
				if (!line[4].equals("")) {
					adduct.massPlus = Double.parseDouble(line[4]);
				}
				adduct.charge = Integer.parseInt(line[5]);
				adduct.valid = Boolean.parseBoolean(line[6]);
				ret.add(adduct);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * load parameter
	 *
	 * @param inFile
	 */
	public static ArrayList<Adduct> loadAdducts(File inFile) {
		// A missing file yields null rather than an empty list, so callers must tell the two
		// apart. A read error partway through returns the adducts parsed so far.
		if (!inFile.exists()) {
			return null;
		}
		ArrayList<Adduct> ret = new ArrayList<Adduct>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			while ((s = in.readLine()) != null) {
				if (s.startsWith("#")) {
					continue;
				}
				Adduct adduct = getAdduct(s, "\t");
				ret.add(adduct);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The separator is used as a regular expression, so one holding regex metacharacters must be
	 * escaped.
	 */
	public static Adduct getAdduct(String string, String separator) {
		Adduct adduct = new Adduct();
		String[] line = string.split(separator);
		adduct.title = line[0];
		adduct.numMolecule = Integer.parseInt(line[1]);
		adduct.formulaPlus = line[2];
		adduct.formulaMinus = line[3];
		if (!line[4].equals("")) {
			adduct.massPlus = Double.parseDouble(line[4]);
		}
		adduct.charge = Integer.parseInt(line[5]);
		adduct.valid = Boolean.parseBoolean(line[6]);
		return adduct;
	}

	/**
	 * save parameter
	 *
	 * @param outFile
	 */
	public static void saveAdducts(ArrayList<Adduct> adducts, File outFile) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			// data
			for (Adduct ad : adducts) {
				out.println(ad.toPrintString());
			}
			// PrintWriter swallows write errors, so checkError is the only way to notice a failed
			// write here; it is rethrown unchecked.
			if (out.checkError()) {
				throw new IOException("Failed to write " + outFile);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

}
