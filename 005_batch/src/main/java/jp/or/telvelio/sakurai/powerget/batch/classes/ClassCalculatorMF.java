/*
 * Converts chemical formula strings into element counts, masses, isotope ratios and formatted
 * formulas, using a tab-separated isotope table loaded once by the constructor. The table is read
 * twice: once to size the array and once to fill it. The array is then sorted so that the first
 * row for each element is its most abundant isotope. Per-element weights and per-isotope weight
 * and abundance maps are built from it. Every public formula method parses its input with
 * getAtomCounts, and the arithmetic methods rebuild their result through getFormattedMF.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

public class ClassCalculatorMF {

	/**
	 * Read only while loading; if this file does not exist, openIsotopeFile falls back to the
	 * bundled resource.
	 */
	private File isotopeFile = null;
	/**
	 * One reader field is reused for the counting pass and then for the parsing pass.
	 */
	private BufferedReader in = null;
	/**
	 * Holds the total line count after the first pass, then is reset and reused as the row index
	 * while filling atomData.
	 */
	private int count = 0;
	/**
	 * One entry per table row after the header; prepareMostAbundantMW sorts it in place by name,
	 * then by descending abundance.
	 */
	private ClassAtomData[] atomData;
	/**
	 * Taken from the second column of the table's header line.
	 */
	private double electronW;
	/**
	 * Element name mapped to the weight of its most abundant isotope, stored as a String and
	 * parsed back by getAtomWeight.
	 */
	private HashMap <String, String> atomWeight;
	/**
	 * Keyed by the rounded weight followed by the element name, such as "13C"; isotopeAbundance
	 * uses the same keys.
	 */
	private HashMap <String, Double> isotopeWeight;
	private HashMap <String, Double> isotopeAbundance;
	
	public ClassCalculatorMF(File __isotopeFile) {
		isotopeFile = __isotopeFile;
		// The order matters: both later steps read atomData, so it must be loaded first.
		prepareAtomData();
		prepareMostAbundantMW();
		prepareIsotopeWeightAndAbundance();
	}
	
	/**
	 * Returns 0 rather than failing when the key is absent; a key is the mass number followed by
	 * the symbol, such as "12C".
	 */
	public double getIsotopeAbundance(String __isotope) {
		if (isotopeAbundance.containsKey(__isotope)) {
			return isotopeAbundance.get(__isotope).doubleValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * Same key scheme as getIsotopeAbundance; an unknown isotope gives 0.
	 */
	public double getIsotopeWeight(String __isotope) {
		if (isotopeWeight.containsKey(__isotope)) {
			return isotopeWeight.get(__isotope).doubleValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * When two rows round to the same mass number for one element, the later row overwrites the
	 * earlier one in both maps.
	 */
	private void prepareIsotopeWeightAndAbundance() {
		isotopeWeight = new HashMap<String, Double>();
		isotopeAbundance = new HashMap<String, Double>();
		for (int i=0; i<atomData.length; i++) {
			String atom = atomData[i].getName();
			double weight = atomData[i].getAtomicWeight();
			// The key's number is the atomic weight rounded by LibSakura.roundHU and cast to int,
			// so a weight near 13 for C gives "13C".
			int num = (int) LibSakura.roundHU(weight, 1);
			double abund = atomData[i].getNaturalAbundance();
			isotopeWeight.put(Integer.toString(num)+atom, weight);
			isotopeAbundance.put(Integer.toString(num)+atom, abund);
		}
	}
	
	/**
	 * The isotope table: the given file when it exists, else the table the mass calculator
	 * library ships (one copy of the data for both).
	 */
	private java.io.Reader openIsotopeFile() throws IOException {
		if (isotopeFile.exists()) return new FileReader(isotopeFile);
		return new java.io.InputStreamReader(ClassCalculatorMF.class.getResourceAsStream(
				"/jp/or/telvelio/sakurai/util/mfcalculator/isotope.ini"), "UTF-8");
	}

	/**
	 * The array size comes from the first pass as lines minus one, because the first line is a
	 * header and not an isotope row.
	 */
	private void prepareAtomData() {
		try {
			try {
				//count num_of_rows;
				in = new BufferedReader(openIsotopeFile());
				String inStr;
				while((inStr=in.readLine()) != null) {
					count++;
				}
				in.close();
				
				//prepare data;
				atomData = new ClassAtomData[count-1];
				in = new BufferedReader(openIsotopeFile());
				// The header's second tab-separated field is the electron weight.
				inStr = in.readLine();
				String[] buf;
				buf = inStr.split("\t");
				electronW = Double.parseDouble(buf[1]);
				// From here count indexes atomData instead of counting lines.
				count = 0;
				while((inStr=in.readLine()) != null) {
					buf = inStr.split("\t");
					// Each later line must hold the name, atomic weight and natural abundance as
					// the first three tab-separated fields.
					atomData[count] = new ClassAtomData(buf[0], Double.parseDouble(buf[1]), Double.parseDouble(buf[2]));
					count++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * After sorting, the first row seen for each name is the most abundant isotope, and only that
	 * row's weight is kept in atomWeight.
	 */
	private void prepareMostAbundantMW() {
		
		//sort atoms alphabetically, and later by its abundance for each element;
		Arrays.sort(atomData, new Comparator<ClassAtomData>() {   
			// Orders rows by element name ascending, then by abundance descending. Arrays.sort on
			// objects is stable, so rows with equal abundance keep their file order.
			public int compare(ClassAtomData o1, ClassAtomData o2) {	
			
				String a1 = o1.getName();
				String a2 = o2.getName();
				int ret =0;
				
				if (a1.compareTo(a2) < 0) {
					ret = -1;
				} else if (a1.compareTo(a2) > 0) {
					ret = 1;
				} else {
					double b1 = o1.getNaturalAbundance();
					double b2 = o2.getNaturalAbundance();
					if (b1 > b2) {
						ret = -1;
					} else if (b1 < b2) {
						ret = 1;
					}
				}
				return ret;
			}
		});

		atomWeight = new HashMap<String, String>();

		// containsKey makes the first, most abundant row per element win; later rows for the same
		// element are ignored.
		for (int i=0; i<atomData.length; i++) {
			if (!atomWeight.containsKey(atomData[i].getName())) {
				atomWeight.put(atomData[i].getName(), Double.toString(atomData[i].getAtomicWeight()));
			}
		}
	}
		
	public HashMap<String, String> getAtomCountsWithIsotope(String __inputMF) {
		HashMap<String, String> ret = new HashMap<String, String>();

		return ret;
	}
	/**
	 * Scans the formula one character at a time, building a flat list of alternating symbol and
	 * count. Then it folds the pairs into a map of element to total count as Strings. For "CH4O"
	 * the list is C,1,H,4,O,1 and the map is {C=1, H=4, O=1}. Repeated elements add up: "CH3CH3"
	 * gives {C=2, H=6}. It returns null on any character that is not an ASCII letter or digit, on
	 * a leading digit, and on a lowercase letter not directly after an uppercase one. An empty
	 * string gives an empty map.
	 */
	public HashMap<String, String> getAtomCounts(String __inputMF) {
		
		/* char_types:
			0: num
			1: uc
			2: lc
		 */
		
		ArrayList <String> outputVector = new ArrayList<String>();
		int charType = 0;
		int previousCharType = 0;
		String symbol = "";
		
		// charType classifies the current character and previousCharType the one before it; symbol
		// accumulates the current element name or digit run.
		for (int i=0; i<__inputMF.length(); i++) {
			String letter = Character.toString(__inputMF.charAt(i));
			if (letter.matches("[0-9]")) {
				charType = 0;
			} else if (letter.matches("[A-Z]")) {
				charType = 1;
			} else if (letter.matches("[a-z]")) {
				charType = 2;
			} else {
				return null; //invalid formula format;
			}
			
			// The first character only starts a symbol, because nothing precedes it to flush.
			if (i == 0) {
				if (charType != 0) { //if first char is num, invalid formula format.
					previousCharType = charType;
					symbol = letter;
				} else {
					return null; //invalid formula format;
				}
			} else {
				
				// Digits extend a running count, so "C12" keeps "12" together; a digit after a
				// letter flushes the element name first.
				if (charType == 0) { //num
					if (previousCharType == 0) {
						symbol = symbol + letter;
					} else {
						outputVector.add(symbol);
						symbol = letter;
					}
				} else if (charType == 1) { //UC
					// An uppercase letter starts a new element. After a digit run, only that run
					// is flushed; after a letter, the flushed name gets an implicit count of "1".
					if (previousCharType == 0) {
						outputVector.add(symbol);
						symbol = letter;
					} else if (previousCharType == 1) {
						/* for elemets without number, add "1" to make odd/even the length of outputVector */
						outputVector.add(symbol);
						outputVector.add("1");
						symbol = letter;
					} else {
						/* for elemets without number, add "1" to make odd/even the length of outputVector */
						outputVector.add(symbol);
						outputVector.add("1");
						symbol = letter;
					}
				} else if (charType == 2) { //LC
					// A lowercase letter extends a symbol only when it directly follows an
					// uppercase letter, which makes "Ca" one element and rejects "Caa".
					if (previousCharType == 1) {
						symbol = symbol + letter;
					} else {
						return null; //invalid formula format;
					}
				}
				previousCharType = charType;
			}
		}

		// The last symbol is still pending when the loop ends, so it is flushed here.
		outputVector.add(symbol);
		
		if ((charType == 1) || (charType == 2)) {	/* for the last element without number, add "1" */ 
			outputVector.add("1");
		}
		
		HashMap <String, String> elements = new HashMap<String, String>();
		
		String nowString = "";
		String nowNo = "";
		
		boolean check2 = false;
		// check2 alternates between reading a name and reading its count; this relies on the list
		// having even length, which the implicit "1"s ensure.
		for (int i=0; i<outputVector.size(); i++) {
			if (!check2) {
				nowString = outputVector.get(i).toString();
				check2 = true;
			} else {
				nowNo = outputVector.get(i).toString();
				// A repeated element adds to its earlier count instead of replacing it.
				if (elements.containsKey(nowString)) {
					int tmpNo = Integer.parseInt(elements.get(nowString).toString());
					tmpNo += Integer.parseInt(nowNo);
					elements.put(nowString, Integer.toString(tmpNo));
				} else {
					elements.put(nowString, nowNo);
				}
				check2 = false;
			}
		}
		return elements;
	}
	
	/**
	 * Computes n choose r as a ratio of two products and multiplies over the shorter range. With
	 * n=6 and r=2, r is less than 6/2=3, so pn=5*6=30, qn=1*2=2, giving 15. With n=5 and r=2, the
	 * integer division gives 5/2=2, so the else branch runs: pn=3*4*5=60, qn=1*2*3=6, giving 10.
	 */
	private double getCombination2(int __n, int __r) {

		if ((__r == 0) || (__r == __n)) return 1f;
		if (__r == 1) return (double) __n;

		if (__r < (double) (__n/2)) {
			double pn = 1;
			double qn = 1;
			for (int i=__n-__r+1; i<=__n; i++) pn = pn * i;
			for (int i=1; i<=__r; i++) qn = qn * i;
			return pn/qn;
		} else {
			double pn = 1;
			double qn = 1;
			for (int i=__r+1; i<=__n; i++) pn = pn * i;
			for (int i=1; i<=__n-__r; i++) qn = qn * i;
			return pn/qn;
		}
	}
	
	/**
	 * Uses the "12C" and "13C" table entries; if either is absent, getIsotopeAbundance returns 0
	 * for it.
	 */
	public double getIsotopeRatioC(int __atomNo, int __isoPeakNo) {
		double ratioC_1 = getIsotopeAbundance("12C");
		double ratioC_2 = getIsotopeAbundance("13C");
		
		// The powers cancel, so the value equals C(atomNo, isoPeakNo) times the 13C abundance over
		// the 12C abundance. For atomNo=10 and isoPeakNo=1, it is 10 times that ratio.
		double isoPeakRatio =
				getCombination2(__atomNo, __isoPeakNo) * ratioC_2 * Math.pow(ratioC_1, (__atomNo-1))
				 / (Math.pow(ratioC_1, __atomNo));
		
		return isoPeakRatio;
	}
	
	public double getElectronWeight() {
		return electronW;
	}
	
	/**
	 * Returns the weight of the element's most abundant isotope, or -1 for a symbol not in the
	 * table.
	 */
	public double getAtomWeight(String __atom) {
		double ret = 0;
		if (atomWeight.containsKey(__atom)) {
			ret = Double.parseDouble(atomWeight.get(__atom).toString());
		} else {
			return -1;
		}
		return ret;
	}

	/**
	 * Sums weight times count over all elements. Both a formula that fails to parse and any
	 * unknown element make it return -1, so -1 is the error value.
	 */
	public double getExactMass(String __inputMF) {
		double mass =0;
		HashMap atoms = getAtomCounts(__inputMF);
		if (atoms == null) {
			return -1;
		} else {
			Iterator atomsItr = atoms.keySet().iterator();
			while(atomsItr.hasNext()) {
				String s = atomsItr.next().toString();
				double atomW = getAtomWeight(s);
				// Compares against the sentinel from getAtomWeight; one unknown element aborts the
				// whole sum.
				if (atomW == -1) {
					return -1;
				}
				double atomNum = Double.parseDouble(atoms.get(s).toString());
				mass += atomW*atomNum;
			}
		}
		return mass;
	}
	
	//adduct/loss calculations
	
	public double getDelta_MpHp() {
		// The adduct deltas add or remove atom weights and subtract or add one electron weight for
		// the charge. For a positive ion that loses an electron, the electron is subtracted, as
		// here for H.
		return getAtomWeight("H") - electronW;
	}
	public double getDelta_MpNH4p() {
		return getAtomWeight("N")+getAtomWeight("H")*4-electronW;
	}
	public double getDelta_MpKp() {
		return getAtomWeight("K") - electronW;
	}
	public double getDelta_MpNap() {
		return getAtomWeight("Na") - electronW;
	}
	public double getDelta_MpHCOOm() {
		// A negative adduct gains an electron, so electronW is added here and in getDelta_MmHm.
		return getAtomWeight("H") + getAtomWeight("C") + getAtomWeight("O")*2 + electronW;
	}
	public double getDelta_MmHm() {
		return -getAtomWeight("H") + electronW;
	}

//formatted MF
	
	public String getFormattedMF_CHONPS(String __inputMF) {
		// Writes C, H, O, N, P, S first in that order, then all other elements, always with an
		// explicit count. "OHC" becomes "C1H1O1".
		HashMap atoms = getAtomCounts(__inputMF);
		if (atoms == null) return null;
		
		String formula = "";

		if (atoms.containsKey("C")) {
			formula = formula + "C" + atoms.get("C");
			atoms.remove("C");
		}

		if (atoms.containsKey("H")) {
			formula = formula + "H" + atoms.get("H");
			atoms.remove("H");
		}
		
		if (atoms.containsKey("O")) {
			formula = formula + "O" + atoms.get("O");
			atoms.remove("O");
		}
		
		if (atoms.containsKey("N")) {
			formula = formula + "N" + atoms.get("N");
			atoms.remove("N");
		}
		
		if (atoms.containsKey("P")) {
			formula = formula + "P" + atoms.get("P");
			atoms.remove("P");
		}

		if (atoms.containsKey("S")) {
			formula = formula + "S" + atoms.get("S");
			atoms.remove("S");
		}
		
		// The remaining elements come out in HashMap iteration order, which is not alphabetical
		// and not guaranteed.
		Iterator atomsItr = atoms.keySet().iterator();
		while(atomsItr.hasNext()) {
			String s = atomsItr.next().toString();
			int atomNum = Integer.parseInt(atoms.get(s).toString());
			formula = formula + s + atomNum;
		}
	
		return formula;
	}

//formatted MF
	
	public String getFormattedMF_CHONPS_hide1(String __inputMF) {
		// Same as getFormattedMF_CHONPS, but a count of exactly "1" is omitted, so "OHC" becomes
		// "CHO".
		HashMap atoms = getAtomCounts(__inputMF);
		if (atoms == null) return null;
		
		String formula = "";

		if (atoms.containsKey("C")) {
			if (atoms.get("C").toString().equals("1"))
				formula = formula + "C";
			else
				formula = formula + "C" + atoms.get("C");
			atoms.remove("C");
		}

		if (atoms.containsKey("H")) {
			if (atoms.get("H").toString().equals("1"))
				formula = formula + "H";
			else
				formula = formula + "H" + atoms.get("H");
			atoms.remove("H");
		}
		
		if (atoms.containsKey("O")) {
			if (atoms.get("O").toString().equals("1"))
				formula = formula + "O";
			else
				formula = formula + "O" + atoms.get("O");
			atoms.remove("O");
		}
		
		if (atoms.containsKey("N")) {
			if (atoms.get("N").toString().equals("1"))
				formula = formula + "N";
			else
				formula = formula + "N" + atoms.get("N");
			atoms.remove("N");
		}
		
		if (atoms.containsKey("P")) {
			if (atoms.get("P").toString().equals("1"))
				formula = formula + "P";
			else
				formula = formula + "P" + atoms.get("P");
			atoms.remove("P");
		}

		if (atoms.containsKey("S")) {
			if (atoms.get("S").toString().equals("1"))
				formula = formula + "S";
			else
				formula = formula + "S" + atoms.get("S");
			atoms.remove("S");
		}
		
		Iterator atomsItr = atoms.keySet().iterator();
		while(atomsItr.hasNext()) {
			String s = atomsItr.next().toString();
			int atomNum = Integer.parseInt(atoms.get(s).toString());
			if (atoms.get(s).toString().equals("1"))
				formula = formula + s;
			else
				formula = formula + s + atomNum;
		}
	
		return formula;
	}

	/**
	 * Same as getFormattedMF_CHONPS, but N comes before O. The other methods use this to normalise
	 * results.
	 */
	public String getFormattedMF(String __inputMF) {
		HashMap atoms = getAtomCounts(__inputMF);
		if (atoms == null) return null;
		
		String formula = "";

		if (atoms.containsKey("C")) {
			formula = formula + "C" + atoms.get("C");
			atoms.remove("C");
		}

		if (atoms.containsKey("H")) {
			formula = formula + "H" + atoms.get("H");
			atoms.remove("H");
		}
		
		if (atoms.containsKey("N")) {
			formula = formula + "N" + atoms.get("N");
			atoms.remove("N");
		}
		
		if (atoms.containsKey("O")) {
			formula = formula + "O" + atoms.get("O");
			atoms.remove("O");
		}
		
		if (atoms.containsKey("P")) {
			formula = formula + "P" + atoms.get("P");
			atoms.remove("P");
		}

		if (atoms.containsKey("S")) {
			formula = formula + "S" + atoms.get("S");
			atoms.remove("S");
		}
		
		Iterator atomsItr = atoms.keySet().iterator();
		while(atomsItr.hasNext()) {
			String s = atomsItr.next().toString();
			int atomNum = Integer.parseInt(atoms.get(s).toString());
			formula = formula + s + atomNum;
		}
	
		return formula;
	}

	/**
	 * Uses the C, H, N, O, P, S order of getFormattedMF and omits counts of "1".
	 */
	public String getFormattedMF_hide1(String __inputMF) {
		HashMap atoms = getAtomCounts(__inputMF);
		if (atoms == null) return null;
		
		String formula = "";

		if (atoms.containsKey("C")) {
			if (atoms.get("C").toString().equals("1"))
				formula = formula + "C";
			else
				formula = formula + "C" + atoms.get("C");
			atoms.remove("C");
		}

		if (atoms.containsKey("H")) {
			if (atoms.get("H").toString().equals("1"))
				formula = formula + "H";
			else
				formula = formula + "H" + atoms.get("H");
			atoms.remove("H");
		}
		
		if (atoms.containsKey("N")) {
			if (atoms.get("N").toString().equals("1"))
				formula = formula + "N";
			else
				formula = formula + "N" + atoms.get("N");
			atoms.remove("N");
		}
		
		if (atoms.containsKey("O")) {
			if (atoms.get("O").toString().equals("1"))
				formula = formula + "O";
			else
				formula = formula + "O" + atoms.get("O");
			atoms.remove("O");
		}
		
		if (atoms.containsKey("P")) {
			if (atoms.get("P").toString().equals("1"))
				formula = formula + "P";
			else
				formula = formula + "P" + atoms.get("P");
			atoms.remove("P");
		}

		if (atoms.containsKey("S")) {
			if (atoms.get("S").toString().equals("1"))
				formula = formula + "S";
			else
				formula = formula + "S" + atoms.get("S");
			atoms.remove("S");
		}
		
		Iterator atomsItr = atoms.keySet().iterator();
		while(atomsItr.hasNext()) {
			String s = atomsItr.next().toString();
			int atomNum = Integer.parseInt(atoms.get(s).toString());
			if (atoms.get(s).toString().equals("1"))
				formula = formula + s;
			else
				formula = formula + s + atomNum;
		}
	
		return formula;
	}
	/**
	 * Returns the internal map itself, so a caller's changes to it also change what
	 * getAtomWeight(String) returns.
	 */
	public HashMap<String, String> getAtomWeight() {
		return atomWeight;
	}
	/**
	 * Maps each isotope weight of the element to its abundance in ascending weight order; an
	 * unknown element gives an empty map.
	 */
	public TreeMap<Double, Double> getIsotopeProperties(String __atom) {
		TreeMap<Double, Double> ret = new TreeMap<Double, Double>();

		for (int i=0; i<atomData.length; i++) {
			if (atomData[i].getName().equals(__atom)) {
				ret.put(atomData[i].getAtomicWeight(), atomData[i].getNaturalAbundance());
			}
		}
		return ret;
	}
	/**
	 * If either input is empty, the other is returned as given, without reformatting. Otherwise
	 * the counts are summed per element and formatted with getFormattedMF: "CH4" plus "O" gives
	 * "C1H4O1".
	 */
	public String getMergedFormula(String __formula1, String __formula2) {
		String ret = "";

		if (__formula1.equals("")) {
			return __formula2;
		} else if (__formula2.equals("")) {
			return __formula1;
		}
		
		HashMap <String, String> countFormula1 = getAtomCounts(__formula1);
		HashMap <String, String> countFormula2 = getAtomCounts(__formula2);
		
		String[] atoms1 = countFormula1.keySet().toArray(new String[0]);
		String[] atoms2 = countFormula2.keySet().toArray(new String[0]);

		HashSet <String> allAtoms = new HashSet<String>();
		for (int i=0; i<atoms1.length; i++) {
			allAtoms.add(atoms1[i]);
		}
		
		for (int i=0; i<atoms2.length; i++) {
			allAtoms.add(atoms2[i]);
		}
		String[] atomsArray = allAtoms.toArray(new String[0]);
		String newFormula = "";
		
		for (int i=0; i<atomsArray.length; i++) {
			int count = 0;
			if (countFormula1.containsKey(atomsArray[i])) {
				count = count + Integer.parseInt(countFormula1.get(atomsArray[i]));
			}
			if (countFormula2.containsKey(atomsArray[i])) {
				count = count + Integer.parseInt(countFormula2.get(atomsArray[i]));
			}
			newFormula = newFormula + atomsArray[i] + count;
		}
		ret = getFormattedMF(newFormula);
		
		return ret;
	}
	/**
	 * Index 0 holds what remains of the subject, and index 1 holds what the subject lacked to
	 * cover the pull. "C2H6O" minus "H2O" gives ["C2H4", ""], because O cancels to zero and is
	 * dropped. "CH4" minus "O" gives ["C1H4", "O1"].
	 */
	public String[] getSubtractedFormula(String __formulaSubject, String __formulaPull) {
		String[] ret = {"", ""};

		if (__formulaSubject.equals("")) {
			ret[1] = __formulaPull;
			return ret;
		} else if (__formulaPull.equals("")) {
			ret[0] = __formulaSubject;
			return ret;
		}
		
		HashMap <String, String> countFormula1 = getAtomCounts(__formulaSubject);
		HashMap <String, String> countFormula2 = getAtomCounts(__formulaPull);
		
		String[] atoms1 = countFormula1.keySet().toArray(new String[0]);
		String[] atoms2 = countFormula2.keySet().toArray(new String[0]);

		HashSet <String> allAtoms = new HashSet<String>();
		for (int i=0; i<atoms1.length; i++) {
			allAtoms.add(atoms1[i]);
		}
		
		for (int i=0; i<atoms2.length; i++) {
			allAtoms.add(atoms2[i]);
		}
		String[] atomsArray = allAtoms.toArray(new String[0]);
		String newFormula = "";
		String minusFormula = "";
		
		for (int i=0; i<atomsArray.length; i++) {
			int count = 0;
			boolean found = false;
			if (countFormula1.containsKey(atomsArray[i])) {
				count = count + Integer.parseInt(countFormula1.get(atomsArray[i]));
				found = true;
			}
			if (countFormula2.containsKey(atomsArray[i])) {
				count = count - Integer.parseInt(countFormula2.get(atomsArray[i]));
			}
			
			// A negative balance is moved into minusFormula as a positive count.
			if (count != 0) {
				if ((found == true) && (count > 0)) {
					newFormula = newFormula + atomsArray[i] + count;
				} else {
					count = count * -1;
					minusFormula = minusFormula + atomsArray[i] + count;
				}
			}
		}
		
		if (!newFormula.equals("")) {
			ret[0] = getFormattedMF(newFormula);
		}
		
		if (!minusFormula.equals("")) {
			ret[1] = getFormattedMF(minusFormula);
		}
		
		return ret;
	}
	/**
	 * A multiplier of 1 returns the input unchanged, without reformatting. Zero, a negative value
	 * or an empty formula give "". "CH4" times 3 gives "C3H12".
	 */
	public String getMultipliedFormula(String __formula, int __value) {
		String ret = "";

		if (__value == 1) {
			return __formula;
		}

		if (__formula.equals("")
				|| (__value == 0)) {
			return "";
		} else if (__value < 0) {
			return "";
		}
		
		HashMap <String, String> countFormula = getAtomCounts(__formula);
		String[] atoms = countFormula.keySet().toArray(new String[0]);
		
		for (int i=0; i<atoms.length; i++) {
			int count = 0;
			count = Integer.parseInt(countFormula.get(atoms[i])) * __value;
			ret = ret + atoms[i] + count;
		}
		ret = getFormattedMF(ret);
		
		return ret;
	}
}
