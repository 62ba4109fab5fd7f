package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the compound databases behind the remote formula search service: the small table
 * compounds.tsv (db, id, name, formula, exact mass, DBE, InChIKey, InChI), filtered by mass range
 * or by key.
 */
public class CompoundTable {

	/** Mass of one hydrogen atom, moved when a charged entry is neutralized for the UC2 index. */
	private static final double H = 1.00782503207;

	/** Databases of the UC2 (N2D) index and their signatures. */
	static final Map<String, String> SIGNATURES = new LinkedHashMap<>();
	static {
		SIGNATURES.put("kegg", "KG");
		SIGNATURES.put("knapsack", "KN");
		SIGNATURES.put("hmdb", "HM");
		SIGNATURES.put("lipidmaps", "LM");
		SIGNATURES.put("flavonoidviewer", "FL");
		SIGNATURES.put("pubchem", "PC");
		SIGNATURES.put("unpd", "UN");
	}

	/** Databases answered with formulas (all distinct formulas of the table). */
	static final List<String> FORMULA_DBS = List.of("exmassdb", "exmassdb-hr2");

	public static class Entry {
		public String db, id, name, formula, dbe, inchiKey, inchi;
		public double mass;
		/** Charge from the InChI /q layer. */
		public int charge;

		public String keyHead() {
			return inchiKey.length() >= 14 ? inchiKey.substring(0, 14) : inchiKey;
		}
	}

	public final List<Entry> entries = new ArrayList<>();
	public String updated = "";

	public static CompoundTable load() throws IOException {
		CompoundTable t = new CompoundTable();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				CompoundTable.class.getResourceAsStream("compounds.tsv"), StandardCharsets.UTF_8))) {
			for (String s; (s = in.readLine()) != null;) {
				if (s.startsWith("#updated\t")) t.updated = s.split("\t")[1];
				if (s.startsWith("#") || s.isBlank()) continue;
				String[] c = s.split("\t");
				Entry e = new Entry();
				e.db = c[0]; e.id = c[1]; e.name = c[2]; e.formula = c[3];
				e.mass = Double.parseDouble(c[4]); e.dbe = c[5]; e.inchiKey = c[6]; e.inchi = c[7];
				Matcher m = Pattern.compile("/q([+-]\\d+)").matcher(e.inchi);
				if (m.find()) e.charge = Integer.parseInt(m.group(1));
				t.entries.add(e);
			}
		}
		return t;
	}

	/** Entries of one database. */
	public List<Entry> ofDb(String db) {
		List<Entry> ret = new ArrayList<>();
		for (Entry e : entries) if (e.db.equals(db)) ret.add(e);
		return ret;
	}

	/** Number of records a database holds (formula databases: distinct formulas). */
	public int count(String db) {
		if (FORMULA_DBS.contains(db)) return formulas(0, Double.MAX_VALUE, db).size();
		if (db.equals("n2d")) return n2dRows(0, Double.MAX_VALUE, new ArrayList<>(SIGNATURES.values())).size();
		return ofDb(db).size();
	}

	/** Range rows for a database: "db MF DBE mass id name". */
	public List<String> range(String db, double lower, double upper) {
		if (FORMULA_DBS.contains(db)) return formulas(lower, upper, db);
		List<String> ret = new ArrayList<>();
		for (Entry e : ofDb(db)) {
			if (e.mass >= lower && e.mass <= upper) {
				ret.add(db + "\t" + e.formula + "\t" + e.dbe + "\t" + fmt(e.mass) + "\t" + e.id + "\t" + e.name);
			}
		}
		return ret;
	}

	private List<String> formulas(double lower, double upper, String db) {
		Map<String, String> rows = new LinkedHashMap<>();
		for (Entry e : entries) {
			if (e.charge == 0 && e.mass >= lower && e.mass <= upper && !rows.containsKey(e.formula)) {
				rows.put(e.formula, db + "\t" + e.formula + "\t" + e.dbe + "\t" + fmt(e.mass));
			}
		}
		return new ArrayList<>(rows.values());
	}

	/**
	 * UC2 rows: entries of the given signatures grouped by InChIKey head, charged entries
	 * neutralized by moving hydrogens. "N2D MF DBE mass SIG:ID,SIG:[charge]ID shortestName head".
	 */
	public List<String> n2dRows(double lower, double upper, List<String> sigs) {
		Map<String, List<Entry>> groups = new LinkedHashMap<>();
		for (Entry e : entries) {
			String sig = SIGNATURES.get(e.db);
			if (sig == null || !sigs.contains(sig)) continue;
			double m = e.mass - e.charge * H;
			if (m >= lower && m <= upper) groups.computeIfAbsent(e.keyHead(), k -> new ArrayList<>()).add(e);
		}
		List<String> ret = new ArrayList<>();
		for (Map.Entry<String, List<Entry>> g : groups.entrySet()) {
			Entry first = g.getValue().get(0);
			String ids = "";
			String name = first.name;
			for (Entry e : g.getValue()) {
				if (!ids.isEmpty()) ids += ",";
				ids += SIGNATURES.get(e.db) + ":" + (e.charge != 0 ? "[" + e.charge + "]" : "") + e.id;
				if (e.name.length() < name.length()) name = e.name;
			}
			String dbe = first.charge == 0 ? first.dbe : fmtDbe(Double.parseDouble(first.dbe) + first.charge / 2.0);
			ret.add("N2D\t" + shiftH(first.formula, -first.charge) + "\t" + dbe + "\t"
					+ fmt(first.mass - first.charge * H) + "\t" + ids + "\t" + name + "\t" + g.getKey());
		}
		return ret;
	}

	/** UC2 rows holding the entry SIG:ID, limited to the given signatures. */
	public List<String> n2dById(String sig, String id, List<String> sigs) {
		List<String> ret = new ArrayList<>();
		for (Entry e : entries) {
			if (sig.equals(SIGNATURES.get(e.db)) && e.id.equals(id)) {
				double m = e.mass - e.charge * H;
				for (String row : n2dRows(m, m, sigs)) {
					if (row.endsWith("\t" + e.keyHead()) && !ret.contains(row)) ret.add(row);
				}
			}
		}
		return ret;
	}

	static String shiftH(String formula, int delta) {
		if (delta == 0) return formula;
		Matcher m = Pattern.compile("H(?![a-z])(\\d*)").matcher(formula);
		if (!m.find()) return delta > 0 ? formula + "H" + (delta > 1 ? delta : "") : formula;
		int n = (m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1))) + delta;
		String h = n <= 0 ? "" : n == 1 ? "H" : "H" + n;
		return formula.substring(0, m.start()) + h + formula.substring(m.end());
	}

	static String fmt(double mass) {
		return String.format(Locale.ROOT, "%.6f", mass);
	}

	private static String fmtDbe(double dbe) {
		return dbe == Math.rint(dbe) ? String.valueOf((int) dbe) : String.valueOf(dbe);
	}
}
