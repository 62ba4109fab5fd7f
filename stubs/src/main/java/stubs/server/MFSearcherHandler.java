package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the remote formula search service under /mfsearcher/:
 * <ul>
 * <li>{db}/range?lowerMs=&amp;upperMs= : entries of db (or formulas) in the mass range</li>
 * <li>n2d/range?lowerMs=&amp;upperMs=&amp;db=kg,kn,... : UC2 rows in the range for those databases</li>
 * <li>{db}/version (also //{db}/version) : name, record count and update date</li>
 * <li>uc2/search?id=KG:ID&amp;db=KG and n2d/search?db=KN,KG&amp;id=kg:ID : UC2 rows holding that entry</li>
 * </ul>
 * Replies are plain text, one row per line, TAB separated.
 */
public class MFSearcherHandler implements HttpHandler {

	private final CompoundTable table;

	public MFSearcherHandler(CompoundTable table) {
		this.table = table;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/mfsearcher/".length());
		String[] parts = path.replaceAll("^/+", "").split("/");
		Map<String, String> q = StubServer.query(ex);
		if (parts.length != 2) {
			StubServer.error(ex, 404, "Not Found");
			return;
		}
		String db = parts[0];
		String action = parts[1];
		boolean known = db.equals("n2d") || db.equals("uc2") || db.equals("pep1000")
				|| CompoundTable.FORMULA_DBS.contains(db) || CompoundTable.SIGNATURES.containsKey(db);
		if (!known) {
			StubServer.error(ex, 404, "Unknown database " + db);
			return;
		}
		if (action.equals("version")) {
			StubServer.reply(ex, 200, "# " + db + "\nrecords\t" + table.count(db) + "\nupdated\t" + table.updated + "\n");
			return;
		}
		List<String> rows;
		if (action.equals("range")) {
			Double lower = StubServer.number(q, "lowerMs");
			Double upper = StubServer.number(q, "upperMs");
			if (lower == null || upper == null) {
				StubServer.error(ex, 400, "lowerMs and upperMs are required");
				return;
			}
			rows = db.equals("n2d") ? table.n2dRows(lower, upper, signatures(q.get("db")))
					: table.range(db, lower, upper);
		} else if (action.equals("search") && (db.equals("uc2") || db.equals("n2d")) && q.containsKey("id")) {
			String[] id = q.get("id").split(":", 2);
			if (id.length != 2) {
				StubServer.error(ex, 400, "id must be SIG:ID");
				return;
			}
			rows = table.n2dById(id[0].toUpperCase(), id[1], signatures(q.get("db")));
		} else {
			StubServer.error(ex, 404, "Not Found");
			return;
		}
		StringBuilder body = new StringBuilder("# result-limitation_is-limited\tfalse\n");
		for (String row : rows) body.append(row).append('\n');
		StubServer.reply(ex, 200, body.toString());
	}

	/** "kg,kn" or "KN,KG" as upper-case signatures; none given means all. */
	private static List<String> signatures(String dbParam) {
		if (dbParam == null || dbParam.isBlank()) return new ArrayList<>(CompoundTable.SIGNATURES.values());
		return Arrays.asList(dbParam.toUpperCase().split(","));
	}
}
