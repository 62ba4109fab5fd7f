package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web services the suite calls and that cannot be reached here (formula search
 * service, annotation API, update list, MOL files). Listens on the loopback address only and answers from the
 * data files in this package. One handler per path; a new service adds its context in start().
 *
 * Start: java -cp stubs/target/stubs.jar stubs.server.StubServer PORT
 */
public class StubServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = start(port);
		System.out.println("Stand-in server on http://localhost:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Starts the server on the loopback address; port 0 takes a free port (see getAddress()).
	 * The caller ends it with stop(0).
	 */
	public static HttpServer start(int port) throws IOException {
		CompoundTable table = CompoundTable.load();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mfsearcher/", new MFSearcherHandler(table));
		server.createContext("/komics/index.php", new KomicsHandler(table));
		server.createContext("/software/", new UpdateInfoHandler());
		server.createContext("/rest/pug/compound/inchikey/", new CompoundLookupHandler(table, true));
		server.createContext("/mfsearcher/api/bestinchi/", new CompoundLookupHandler(table, false));
		server.createContext("/mol/", new MolHandler(table));
		server.start();
		return server;
	}

	/** Query parameters of a request, decoded. */
	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> ret = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q == null) return ret;
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				ret.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return ret;
	}

	static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** An error page; the callers treat a line starting with "<" as an error and print it. */
	static void error(HttpExchange ex, int status, String message) throws IOException {
		reply(ex, status, "<html><body>" + status + " " + message + "</body></html>\n");
	}

	/** Reads a double parameter, or null when it is missing or not a number. */
	static Double number(Map<String, String> q, String key) {
		try {
			return Double.valueOf(q.get(key));
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}
}
