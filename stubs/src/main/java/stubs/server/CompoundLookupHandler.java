package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubs.server.CompoundTable.Entry;

/**
 * Stand-in for the two compound lookups of the Fragment Calculator (001):
 * PubChem's REST "InChIKey -> InChI" ({@code /rest/pug/compound/inchikey/KEY/property/InChI/json},
 * answered from the table's pubchem rows, CID = their id) and the formula search server's
 * "InChIKey head -> best InChI" ({@code /mfsearcher/api/bestinchi/HEAD}, the first table row whose
 * InChIKey starts with HEAD). A key the table does not hold gets 404 with a JSON error object,
 * PubChem's "Fault" form for the PubChem path.
 */
public class CompoundLookupHandler implements HttpHandler {

	private final CompoundTable table;
	private final boolean pubchem;

	/** pubchem: true for the PubChem path, false for the best-InChI path. */
	public CompoundLookupHandler(CompoundTable table, boolean pubchem) {
		this.table = table;
		this.pubchem = pubchem;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String rest = path.substring(ex.getHttpContext().getPath().length());
		if (pubchem) {
			// KEY/property/InChI/json
			String key = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
			for (Entry e : table.ofDb("pubchem")) {
				if (e.inchiKey.equalsIgnoreCase(key)) {
					json(ex, 200, "{\"PropertyTable\":{\"Properties\":[{\"CID\":" + e.id + ",\"InChI\":" + str(e.inchi) + "}]}}");
					return;
				}
			}
			json(ex, 404, "{\"Fault\":{\"Code\":\"PUGREST.NotFound\",\"Message\":\"No CID found\","
					+ "\"Details\":[" + str("No CID found that matches the given InChI key") + "]}}");
			return;
		}
		for (Entry e : table.entries) {
			if (!rest.isEmpty() && e.keyHead().equals(rest)) {
				json(ex, 200, "{\"id\":" + str(e.id) + ",\"inchi\":" + str(e.inchi) + ",\"inchkey\":" + str(e.inchiKey)
						+ ",\"keyhead\":" + str(e.keyHead()) + ",\"db\":" + str(e.db) + "}");
				return;
			}
		}
		json(ex, 404, "{\"error\":" + str("No InChI found for key head " + rest) + "}");
	}

	private static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void json(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
