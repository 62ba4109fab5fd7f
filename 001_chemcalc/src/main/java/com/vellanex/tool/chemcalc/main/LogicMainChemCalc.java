/*
 * Gathers static helpers for a chemical formula calculator. setSystemProperty copies key=value
 * settings into a ParamMainChemCalc, and the two InChI lookups then use its URLs and proxy
 * settings, so it must run before them. Both lookups append a key to a base URL, open a direct or
 * proxied HTTP connection, read the whole body and map it with Jackson, returning null when the
 * request or the read fails. getFormula turns a CDK atom container into a FormulaData, and setMass
 * then fills its display formula, Senior and Lewis flag and m/z through MfCalculator.
 */
package com.vellanex.tool.chemcalc.main;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vellanex.tool.chemcalc.entity.BestInchi;
import com.vellanex.tool.chemcalc.entity.FormulaData;
import com.vellanex.tool.chemcalc.entity.pubchem.PubchemResRoot;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IMolecularFormula;
import org.openscience.cdk.tools.manipulator.MolecularFormulaManipulator;

public class LogicMainChemCalc {

	/**
	 * Reads the settings file line by line and copies recognized keys into param; a missing file
	 * or a path that is not a file leaves param unchanged. Unknown keys are ignored, and a
	 * repeated key keeps its last value.
	 */
	public static void setSystemProperty(File file, ParamMainChemCalc param) {
		if (file == null || !(file.exists()) || !(file.isFile())) {
			return;
		}

		BufferedReader in = null;
		try {
		    in = new BufferedReader(new FileReader(file));
		    String s;

		    while ((s = in.readLine()) != null) {
		    	// Whole-line comments and blank lines are skipped before any parsing.
		    	if (s.trim().startsWith("#") || s.trim().equals("")) {
		    		continue;
		    	}

		    	String line = s.trim();
		    	// Trailing comments are cut off, so 'network.proxy.port = 8080 # x' becomes
		    	// 'network.proxy.port = 8080'.
		    	if (line.contains("#")) {
		    		line = line.substring(0, line.indexOf("#")).trim();
		    	}

		    	if (line.contains("=")) {
		    		String[] els = line.split("=");
		    		// The key is the text before the first '=' and the value is the text up to any
		    		// second '='; a line like 'key=' splits into one element and is skipped.
		    		if (1 < els.length) {
		    			String key = els[0].trim();
		    			String value = els[1].trim();
		    			if (key.equals("network.proxy.enabled")) {
		    				param.useProxy = toB(value);
		    			}
		    			if (key.equals("network.proxy.server")) {
		    				param.proxyServer = value;
		    			}
		    			if (key.equals("network.proxy.port")) {
		    				// toI throws NumberFormatException on a non-numeric port, and the
		    				// IOException handlers below do not catch it, so it leaves this
		    				// method.
		    				param.proxyPort = toI(value);
		    			}
		    			if (key.equals("chemcalc.pubchem.inchikey.url")) {
		    				param.pubchemInchiKeyUrl = value;
		    			}
		    			if (key.equals("chemcalc.bestinchi.url")) {
		    				param.bestInchiUrl = value;
		    			}
		    		}
		    	}

		    }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file even after a read error.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the best-InChI service for the InChI that matches an InChIKey head by appending keyhead
	 * to param.bestInchiUrl. Returns the trimmed inchi field of the JSON reply, or null when the
	 * URL is malformed or the request or the read fails.
	 */
	public static String getInChiByInchiKeyHeadFromMfsearcher(String keyhead, ParamMainChemCalc param) {

		String urlStr = param.bestInchiUrl+keyhead;
	    BestInchi bestInchi = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection con = null;
			// With useProxy set, the connection goes through an HTTP proxy built from proxyServer
			// and proxyPort.
			if (param.useProxy) {
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(param.proxyServer, param.proxyPort));
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}

			// getResponseCode sends the request. A 2xx status reads the body, and any other status
			// reads the error stream so that the reply text is still read.
			int status = con.getResponseCode();

			InputStream is;
			if (200 <= status && status < 300) {
				is = con.getInputStream();
			} else {
				is = con.getErrorStream();
			}

			String json = null;
			// Lines are joined without separators. If the error stream is null, the reader
			// constructor throws and the catch returns null.
			try (BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"))) {
			    StringBuilder sb = new StringBuilder();
			    String line;
			    while((line = reader.readLine()) != null) {
			        sb.append(line);
			    }
			    json = sb.toString();
			} catch (Exception ignore) {
				System.out.println("Getting InChI from MfSearcher failed while reading the response");
				return null;
			} finally {
				// disconnect runs on both the success path and the failure path of the read.
				con.disconnect();
			}

		    ObjectMapper mapper = new ObjectMapper();
		    // A reply that does not fit BestInchi makes readValue throw a Jackson exception, which
		    // is an IOException and so returns null below.
		    bestInchi = mapper.readValue(json, BestInchi.class);


		} catch (MalformedURLException e) {
			System.out.println("Getting InChI from MfSearcher failed by MalformedURLException");
			return null;
		} catch (IOException e) {
			System.out.println("Getting InChI from MfSearcher failed by IOException");
			return null;
		}
		return bestInchi.inchi.trim();
	}

	/**
	 * Queries PubChem for the InChI property of a full InChIKey by building
	 * <pubchemInchiKeyUrl><key>/property/InChI/json. Returns the InChI of the first property row,
	 * or null on a request, read or JSON failure.
	 */
	public static String getInChiByInchiKeyFromPubchem(String inchiKey, ParamMainChemCalc param) {

		String urlStr = param.pubchemInchiKeyUrl+inchiKey+"/property/InChI/json";
		PubchemResRoot ret = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection con = null;
			if (param.useProxy) {
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress(param.proxyServer, param.proxyPort));
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}

			int status = con.getResponseCode();

			InputStream is;
			if (200 <= status && status < 300) {
				is = con.getInputStream();
			} else {
				is = con.getErrorStream();
			}

			String json = null;
			try (BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"))) {
			    StringBuilder sb = new StringBuilder();
			    String line;
			    while((line = reader.readLine()) != null) {
			        sb.append(line);
			    }
			    json = sb.toString();
			} catch (Exception ignore) {
				System.out.println("Getting InChI from PubChem failed while reading the response");
				return null;
			} finally {
				con.disconnect();
			}

		    ObjectMapper mapper = new ObjectMapper();
		    ret = mapper.readValue(json, PubchemResRoot.class);

		} catch (MalformedURLException e) {
			System.out.println("Getting InChI from PubChem failed by MalformedURLException");
			return null;
		} catch (com.fasterxml.jackson.databind.JsonMappingException e) {
			System.out.println("Getting InChI from PubChem failed by JsonMappingException");
			return null;
		} catch (com.fasterxml.jackson.core.JsonParseException e) {
			System.out.println("Getting InChI from PubChem failed by JsonParseException");
			return null;
		} catch (IOException e) {
			System.out.println("Getting InChI from PubChem failed by other exception");
			return null;
		}
		// Only the first row, Properties.get(0), is used when PubChem returns several.
		System.out.println(ret.PropertyTable.Properties.get(0).InChI);
		return ret.PropertyTable.Properties.get(0).InChI;
	}

	/**
	 * Applies the Senior and Lewis checks using per-element valences from atomBonds: the valence
	 * sum must be even and at least 2(n-1) for n atoms. It writes the double bond equivalent, 1 +
	 * sum of count*(valence-2)/2, into retdbe[0]. An element with no entry returns false at once
	 * and leaves retdbe untouched.
	 */
	public static boolean isPassSeniorAndLewis(String formula, HashMap<String, Integer> atomBonds, MfCalculator mfcalc, double[] retdbe) {
		boolean ret = false;
		HashMap<String, Integer> atomCounts = mfcalc.getAtomCounts(formula);
		int totalBondNum = 0;
		int totalAtomNum = 0;
		double dbe = 0.0;
		// For C2H6O with C=4, H=1 and O=2, there are 9 atoms and the valence sum is 8+6+2=16. That
		// sum is even and 16 >= 16, so the formula passes, and the DBE is 2-3+0+1=0.
		for (String label : atomCounts.keySet()) {
			if (!(atomBonds.containsKey(label))) {
				return false;
			}
			int aNum = atomCounts.get(label);
			int bNum = atomBonds.get(label);
			totalAtomNum += aNum;
			totalBondNum += (bNum*aNum);
			// Dividing by 2.0 keeps half values; for example, one N of valence 3 adds 0.5.
			dbe += (aNum * (bNum-2) / 2.0);
		}
		dbe += 1;

		if (totalBondNum%2 == 0) {
			if (totalBondNum >= (2*(totalAtomNum-1))) {
				ret = true;
			}
		}

		retdbe[0] = dbe;
		return ret;
	}

	/**
	 * Fills formulaDisp, status, formulaLack, isPassSeniorAndLewis and mass from data.formula and
	 * data.charge, so those two must be set first, as getFormula does. Null data is ignored.
	 */
	public static void setMass(FormulaData data, MfCalculator mfcalc, ParamMainChemCalc param, boolean calcAdduct, boolean calcAdditionalHydrogen) {
		if (data == null) {
			return;
		}
		data.formulaDisp = data.formula;
		data.status = FormulaData.STATUS_OK;

		// param.numH shifts the displayed formula by hydrogens: a positive value adds Hn, a
		// negative value removes |n|, and zero leaves formulaDisp equal to formula.
		if (calcAdditionalHydrogen) {
			if (0 < param.numH) {
				String difH = "H"+param.numH;
				data.formulaDisp = mfcalc.getFormattedMF_CHONPS_hide1(data.formula+difH);
			} else if (param.numH < 0) {
				String difH = "H"+Math.abs(param.numH);
				// res[0] is what remains and res[1] is the part that could not be subtracted. When
				// res[1] is not empty, the shortfall is kept in formulaLack and status becomes
				// ERROR_H_SUBTRACTION.
				String[] res = mfcalc.getSubtractedFormula(data.formula, difH);
				if (res[1].equals("")) {
					data.formulaDisp = mfcalc.getFormattedMF_CHONPS_hide1(res[0]);
				} else {
					data.formulaDisp = mfcalc.getFormattedMF_CHONPS_hide1(res[0]);
					data.formulaLack = mfcalc.getFormattedMF_CHONPS_hide1(res[1]);
					data.status = FormulaData.ERROR_H_SUBTRACTION;
				}
			}
		}

		//////////////////////////////
		//Senior and LEWIS rules
		//////////////////////////////
		String formulaSL = data.formulaDisp;
		boolean okSL = true;
		// The rules are checked on the neutral form: a charge of +1 checks the formula with one H
		// fewer, and a negative charge adds that many H. charge is unboxed here, so it must not be
		// null.
		if (data.charge != 0) {
			if (0 < data.charge) {
				String defH = "H"+(data.charge);
				String[] res = mfcalc.getSubtractedFormula(formulaSL, defH);
				if (res[1].equals("")) {
					formulaSL = res[0];
				} else {
					// Too few H to remove marks the formula as failing without running the rules.
					okSL = false;
				}
			} else {
				String defH = "H"+(Math.abs(data.charge));
				formulaSL = formulaSL+defH;
			}
		}
		if (okSL) {
			double[] retdbe = new double[1];
			// The DBE written into retdbe is not stored in data.
			data.isPassSeniorAndLewis = LogicMainChemCalc.isPassSeniorAndLewis(formulaSL, ParamMainChemCalc.getAtomBonds(), mfcalc, retdbe);
			//retdbe[0]: DBE
		} else {
			data.isPassSeniorAndLewis = false;
		}

		//////////////////////////////
		//m/z
		//////////////////////////////
		data.mass = mfcalc.getExactMass(data.formulaDisp);
		// Each positive charge removes one electron mass from the exact mass, and each negative
		// charge adds one; for a charge of -2, twice the electron weight is added.
		if (data.charge != 0) {
			double dif = mfcalc.getElectronWeight()*(data.charge);
			data.mass -= dif;
		}

		// The adduct shift is applied last, on top of the electron-corrected mass, and only when
		// calcAdduct is set and an adduct is selected.
		if (calcAdduct) {
			if (param.adductSelected != null) {
				data.mass = param.adductSelected.getIonizedMass(data.mass, mfcalc);
			}
		}
	}

	/**
	 * Returns the part of the full formula not covered by the selected one, with charge equal to
	 * the full charge minus the selected charge; for example, +1 and 0 give +1. Returns null when
	 * either formula is absent. If the subtraction falls short, formula stays empty and only
	 * charge is set.
	 */
	public static FormulaData getFormulaUnselected(ParamMainChemCalc param, MfCalculator mfcalc) {
		if (param.formulaFull == null || param.formulaSelected == null) {
			return null;
		}

		FormulaData ret = new FormulaData();
		String[] sub = mfcalc.getSubtractedFormula(param.formulaFull.formula, param.formulaSelected.formula);
		if (sub[1].equals("")) {
			ret.formula = sub[0];
		}
		ret.charge = param.formulaFull.charge - param.formulaSelected.charge;
		return ret;
	}

	/**
	 * Builds a FormulaData from a CDK container: formulaCdk keeps CDK's string, and formula keeps
	 * only the text inside the leading brackets, so '[C2H7O]+' gives 'C2H7O'. A null charge leaves
	 * charge at its default of 0.
	 */
	public static FormulaData getFormula(IAtomContainer container) {
		FormulaData ret = new FormulaData();
		IMolecularFormula formula = MolecularFormulaManipulator.getMolecularFormula(container);
		ret.formulaCdk = MolecularFormulaManipulator.getString(formula);
		Integer ch = formula.getCharge();
		if (ch == null || ch == 0) {
			ret.formula = ret.formulaCdk;
		} else {
			if (ret.formulaCdk.startsWith("[") && ret.formulaCdk.contains("]")) {
				int end = ret.formulaCdk.indexOf(']');
				ret.formula = ret.formulaCdk.substring(1, end);
			} else {
				ret.formula = ret.formulaCdk;
			}
		}
		if (ch == null) {
			ch = 0;
		} else {
			ret.charge = ch;
		}
		return ret;
	}

	/**
	 * Switches Swing to the installed look and feel whose display name equals laf; if none
	 * matches, nothing changes. If setting it throws, the Windows look and feel is tried instead.
	 * The component tree is refreshed in every case so that built components pick up the current
	 * look.
	 */
	public static void setLookAndFeel(Component component, String laf) {
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (info.getName().equals(laf)) {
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
        SwingUtilities.updateComponentTreeUI(component);
	}

	/**
	 * Parses a decimal int; non-numeric text throws NumberFormatException.
	 */
	public static int toI(String s) {
		return Integer.parseInt(s);
	}

	/**
	 * Only 'true' in any letter case gives true; 'yes', '1' or any other text gives false.
	 */
	public static boolean toB(String s) {
		if (s.toLowerCase().equals("true")) {
			return true;
		} else {
			return false;
		}
	}
}
