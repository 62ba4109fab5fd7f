package stubs.server;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the remote annotation API (/komics/index.php?action=Komics_WebApi_SearchAnnotationInfo
 * &amp;lower_ms=&amp;upper_ms=): the table's "komics" entries in the mass range, as "id MF name" lines.
 */
public class KomicsHandler implements HttpHandler {

	private final CompoundTable table;

	public KomicsHandler(CompoundTable table) {
		this.table = table;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.query(ex);
		Double lower = StubServer.number(q, "lower_ms");
		Double upper = StubServer.number(q, "upper_ms");
		if (!"Komics_WebApi_SearchAnnotationInfo".equals(q.get("action")) || lower == null || upper == null) {
			StubServer.error(ex, 400, "Unsupported request");
			return;
		}
		StringBuilder body = new StringBuilder();
		for (CompoundTable.Entry e : table.ofDb("komics")) {
			if (e.mass >= lower && e.mass <= upper) {
				body.append(e.id).append('\t').append(e.formula).append('\t').append(e.name).append('\n');
			}
		}
		StubServer.reply(ex, 200, body.toString());
	}
}
