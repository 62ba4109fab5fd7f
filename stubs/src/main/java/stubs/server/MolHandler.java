package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubs.server.CompoundTable.Entry;

/**
 * Stand-in for the MOL file service of the MS2 viewer (002 ServiceMFSearcher and MolPanel):
 * {@code /mol/DB/[SUBFOLDER/]ID.mol} with DB one of kegg, knapsack, knapsack3d, flavonoidviewer,
 * hmdb, lipidmaps, pubchem. The table row of that database and id names the compound; its MDL
 * molfile is mol/INCHIKEY.mol. An unknown id, or a compound without a molfile here, gets 404.
 */
public class MolHandler implements HttpHandler {

	private final CompoundTable table;

	public MolHandler(CompoundTable table) {
		this.table = table;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String rest = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
		String[] parts = rest.split("/");
		String file = parts[parts.length - 1];
		if (parts.length < 2 || !file.endsWith(".mol")) {
			StubServer.error(ex, 404, "Not Found");
			return;
		}
		String db = parts[0].equals("knapsack3d") ? "knapsack" : parts[0];
		String id = file.substring(0, file.length() - ".mol".length());
		for (Entry e : table.ofDb(db)) {
			if (e.id.equals(id)) {
				try (InputStream in = MolHandler.class.getResourceAsStream("mol/" + e.inchiKey + ".mol")) {
					if (in != null) {
						StubServer.reply(ex, 200, new String(in.readAllBytes(), StandardCharsets.UTF_8));
						return;
					}
				}
			}
		}
		StubServer.error(ex, 404, "No molfile for " + rest);
	}
}
