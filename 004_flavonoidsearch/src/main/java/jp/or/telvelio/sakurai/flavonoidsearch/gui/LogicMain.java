/*
 * Static helpers shared by the command line and the Swing window, holding no state between calls.
 * processCommandLine either opens ServiceMain or reads -i, -p and -m, loads the query file through
 * parseInputFile into a FlavonoidSearch, runs it and prints the results sorted with mode 1. The
 * other methods parse pasted peak text into Ion lists, link hits or clicked points to ions, and
 * turn HitResult lists into table rows or a filtered text report.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.flavonoidsearch.MainFsTool;
import jp.or.telvelio.sakurai.flavonoidsearch.entity.HitIon;
import jp.or.telvelio.sakurai.flavonoidsearch.entity.TableData;
import jp.or.telvelio.sakurai.util.flavonoidsearch.FlavonoidSearch;
import jp.or.telvelio.sakurai.util.flavonoidsearch.LogicFS;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Hit;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;

public class LogicMain {

	/**
	 * Keys are the hits' query masses, so a later hit with the same mass replaces the earlier one.
	 * Ions attach only on exact Double equality, and entries with no matching ion keep a null ion.
	 */
	public static HashMap<Double, HitIon> getMassToHitIon(ArrayList<Ion> ions, HitResult hr) {
		HashMap<Double, HitIon> massToHitIon = new HashMap<Double, HitIon>();
		for (Hit h : hr.getHits()) {
			HitIon hi = new HitIon();
			hi.hit = h;
			massToHitIon.put(h.getQueryMass(), hi);
		}
		for (Ion ion : ions) {
			if (massToHitIon.containsKey(ion.mass)) {
				massToHitIon.get(ion.mass).ion = ion;
			}
		}
		return massToHitIon;
	}

	/**
	 * Process command line of this application.
	 */
	public static void processCommandLine(String[] args) {

		// With no arguments the GUI opens; below, whichever of -h or -g comes first wins.
		if (args == null || args.length == 0) {
			ServiceMain s = new ServiceMain();
			s.setWindowVisible(true);
			return;
		}

		// Print help.
		boolean isHelp = false;
		for (int i = 0; i < args.length; i++) {
			String now = args[i];
			if (now.equals("-h") || now.equals("--help")) {
				isHelp = true;
				break;
			} else if (now.equals("-g") || now.equals("--gui")) {
				ServiceMain s = new ServiceMain();
				s.setWindowVisible(true);
				return;
			}
		}
		if (isHelp) {
			showCommandLineHelp();
			return;
		}

		File inFile = null;
		double marginPre = -1;
		double marginMsn = -1;
		boolean isError = false;
		int argIndex = 0;
		// Unknown tokens are skipped, and an option given as the last token with no value after it
		// is ignored. A missing input file or an unparsable margin stops parsing at once.
		while (argIndex < args.length) {
			String now = args[argIndex];
			if (now.equals("-i") && args.length > argIndex + 1) {
				argIndex++;
				inFile = new File(args[argIndex]);
				if (!inFile.exists()) {
					isError = true;
					break;
				}
			} else if (now.equals("-p") && args.length > argIndex + 1) {
				argIndex++;
				try {
					marginPre = Double.parseDouble(args[argIndex]);
				} catch (NumberFormatException e) {
					isError = true;
					break;
				}
			} else if (now.equals("-m") && args.length > argIndex + 1) {
				argIndex++;
				try {
					marginMsn = Double.parseDouble(args[argIndex]);
				} catch (NumberFormatException e) {
					isError = true;
					break;
				}
			}
			argIndex++;
		}

		// An input file is the only required option.
		if (isError || inFile == null) {
			System.out.println("ERROR: Invalid arguments.");
			showCommandLineHelp();
			return;
		}

		FlavonoidSearch fsearch = new FlavonoidSearch();
		// -1 marks a margin that was not given, so the search keeps its own default.
		if (marginPre != -1) {
			fsearch.setMarginMassPrecursor(marginPre);
		}
		if (marginMsn != -1) {
			fsearch.setMarginMassMsn(marginMsn);
		}

		boolean iserror = parseInputFile(inFile, fsearch);

		if (iserror)
			return;

		ArrayList<HitResult> results = fsearch.executeCalculation();

		if (results == null || results.size() == 0) {
			System.out.println("No hit found.");
			return;
		}

		results = FlavonoidSearch.sortHitResults(results, 1);
		System.out.println(HitResult.getPrintStringHeader());
		for (HitResult r : results) {
			System.out.println(r.toPrintString());
		}
	}

	private static void showCommandLineHelp() {
		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(LogicFS.class.getResourceAsStream(MainFsTool.HELP_TXT_PATH)));
		try {
			String s;
			while ((s = in.readLine()) != null) {
				System.out.println(s);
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
	}

	/**
	 * Returns true on any read or number error. Masses read before the failure are still handed to
	 * fsearch, because setMsnMassData runs after the try block.
	 */
	public static boolean parseInputFile(File inFile, FlavonoidSearch fsearch) {
		BufferedReader in = null;

		boolean isError = false;
		ArrayList<Double> masses = new ArrayList<Double>();
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			boolean isDataPart = false;
			while ((s = in.readLine()) != null) {

				if (s.trim().startsWith("PrecursorMZ:")) {
					// 12 is the length of the "PrecursorMZ:" prefix, so only the value after it is
					// parsed.
					String value = s.trim().substring(12).trim();
					double mass = Double.parseDouble(value);
					fsearch.setMassPrecursor(mass);
					continue;
				}

				if (s.trim().startsWith("Num peaks:")) {
					isDataPart = true;
					continue;
				}

				// The first blank line ends the whole read, even one that appears before the peak
				// list.
				if (s.trim().equals(""))
					break;

				if (isDataPart) {
					String[] line = s.trim().split("\t");
					if (line.length > 0) {
						// Only the first token, before any tab or space, is taken as the mass, and
						// the intensity is dropped.
						String[] line2 = line[0].split(" ");
						if (line2.length > 0) {
							double mass = Double.parseDouble(line2[0]);
							masses.add(mass);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isError = true;
		} catch (IOException e) {
			e.printStackTrace();
			isError = true;
		} catch (NumberFormatException e) {
			System.out.println("ERROR: Invalid values in the query file.");
			isError = true;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		fsearch.setMsnMassData(masses);
		return isError;
	}

	/**
	 * Accepts ions within six pixels' worth of m/z, so with mzPerPx 0.5 the tolerance is 3.0.
	 * Among those it picks the one closest in intensity, keeps the first on ties, and returns null
	 * if none qualify.
	 */
	public static Ion findNearestIon(ArrayList<Ion> ions, double mass, double intensity, double mzPerPx) {
		double tol = mzPerPx * 6;
		Ion minIon = null;
		double difInteMin = -1;
		for (Ion ion : ions) {
			double difMz = Math.abs(ion.mass - mass);
			double difInte = Math.abs(ion.intensity - intensity);
			if (difMz < tol) {
				if (minIon == null || difInte < difInteMin) {
					minIon = ion;
					difInteMin = Math.abs(minIon.intensity - intensity);
				}
			}
		}
		return minIon;
	}

	/**
	 * Rounds the given parameter.
	 */
	public static double round(double value, int dec) {

		double ret = 0;
		// The factor is 10^(dec-1), so dec-1 decimals remain: round(3.14159, 3) gives factor 100,
		// then (int)314.659 = 314, which is 3.14.
		double factor = Math.pow(10, dec - 1);
		ret = (int) (value * factor + 0.5);
		ret /= factor;
		return ret;
	}

	public static ArrayList<Ion> getIons(String text) {

		ArrayList<Ion> ret = new ArrayList<Ion>();

		BufferedReader in = null;
		try {
			in = new BufferedReader(new StringReader(text));
			String s;
			while ((s = in.readLine()) != null) {
				if (s.trim().equals(""))
					continue;
				// Each line must be mass and intensity separated by a tab. A malformed line throws
				// NumberFormatException or ArrayIndexOutOfBoundsException to the caller, since
				// only IOException is caught.
				String[] line = s.split("\t");
				Ion ion = new Ion();
				ion.mass = Double.parseDouble(line[0]);
				ion.intensity = Double.parseDouble(line[1]);
				ret.add(ion);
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
	 * Retrieve table data of the search result panel.
	 *
	 * @return the data to be displayed on the search result table
	 */
	public static Object[][] getTableData(ArrayList<HitResult> tableData, int estimationType) {

		// Null rather than an empty array for a null or empty list.
		if (tableData == null || tableData.size() == 0) {
			return null;
		}

		Object[][] ret = null;

		if (tableData.size() > 0) {
			ArrayList<Object[]> tmp = new ArrayList<Object[]>();
			for (HitResult td : tableData) {
				tmp.add(TableData.getTableData(td, estimationType));
			}
			ret = tmp.toArray(new Object[0][0]);
		}
		return ret;
	}

	/**
	 * Get search result string.
	 *
	 * @param results
	 *            search results of Flavonoid Search
	 * @param param
	 *            display settings (sorting, filtering, details)
	 */
	public static String getResultString(ArrayList<HitResult> results, ParameterMain param) {

		String ret = "";
		// The largest hit count is taken over all results before any filter, so showOnlyTopHit
		// keeps only results matching the overall maximum.
		int maxHit = 0;
		for (HitResult res : results) {
			if (maxHit < res.getHits().size()) {
				maxHit = res.getHits().size();
			}
		}

		ArrayList<HitResult> resultsWork = results;
		if (param.sort) {
			boolean showJaccard = param.showJaccard;
			// The report uses sort mode 0, while the command line uses mode 1.
			resultsWork = FlavonoidSearch.sortHitResults(results, 0);
		}

		int count = 0;
		for (HitResult res : resultsWork) {

			if (param.showOnlyPassedHit && res.attrEssNoHits.size() != 0) {
				continue;
			}

			if (param.showOnlyTopHit && res.getHits().size() != maxHit) {
				continue;
			}

			if (param.hideZeroHit && res.getHits().size() == 0) {
				continue;
			}

			if (param.showJaccard) {
				ret += ("JacSum: " + res.getJaccardSum() + "\t");
			}
			ret += (res.getFsRecord().symbolizedAglyconeName + "\t");
			ret += ("Hit: " + res.getHits().size() + "\t");
			ret += ("LackEss: " + res.attrEssNoHits.size() + "\t");
			ret += ("Atr: " + res.getFsRecord().getNumberOfAttributions() + "\t");
			ret += ("AtrEss: " + res.getFsRecord().getNumberOfEssentialAttributions() + "\t");
			ret += (res.getFsRecord().flavonoidViewerId + "\t");
			ret += (res.getFsRecord().compoundMassProtonized + "\t");
			ret += (res.getFsRecord().msmsCategoryName + "\t");
			ret += (res.getFsRecord().msmsAglyconeName + "\t");
			ret += (res.getFsRecord().aglyconMassProtonized + "\t");
			ret += (res.getFsRecord().compoundFormulaProtonized + "\t");
			ret += (res.getFsRecord().name);
			ret += (System.getProperty("line.separator"));
			// count tallies only the results that pass the filters and are written.
			count++;
			if (param.showDetails) {
				ret += ("\n");
				for (Hit hit : res.getHits()) {
					ret += (hit.toPrintString());
				}
				ret += ("\n");
				ret += (res.toPrintStringLacked());
				ret += ("\n ----------------------- ");
				ret += ("\n");
			}
		}
		ret += ("\n");
		ret += "count: " + count;

		return ret;
	}

	public static ArrayList<Ion> getIonsFromTextArea(JTextArea area, ParameterMain param) {
		ArrayList<Ion> ret = new ArrayList<Ion>();
		BufferedReader in = null;
		in = new BufferedReader(new StringReader(area.getText()));
		try {
			String s;
			while ((s = in.readLine()) != null) {
				if (s.trim().equals(""))
					continue;
				// The chosen separator goes to String.split, so it is read as a regular
				// expression.
				String[] line = s.trim().split(param.separatorSelected.separator);
				Ion ion = new Ion();
				ion.mass = Double.parseDouble(line[0]);
				ion.intensity = Double.parseDouble(line[1]);
				ret.add(ion);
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
	 * Set look and feel of the given component.
	 */
	public static void setLookAndFeel(Component com) {

		try {
			// Nimbus is chosen only if installed; if setting it throws, the Windows look is tried
			// instead. The component tree is refreshed in every case.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (info.getName().equals("Nimbus")) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception ex) {
			System.out.println("Error L&F Setting");
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}

		SwingUtilities.updateComponentTreeUI(com);
	}

}
