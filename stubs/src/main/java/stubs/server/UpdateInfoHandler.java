package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the remote update list (/software/UpdateInfo.txt): the lines of UpdateInfo.txt,
 * with links that start with "/" made absolute on the host the request came to. Any other path
 * under /software/ (where the links point) gets the same list.
 */
public class UpdateInfoHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		StringBuilder body = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				UpdateInfoHandler.class.getResourceAsStream("UpdateInfo.txt"), StandardCharsets.UTF_8))) {
			for (String s; (s = in.readLine()) != null;) {
				String[] c = s.split("\t", -1);
				if (!s.startsWith("#") && c.length > 3 && c[3].startsWith("/")) {
					c[3] = "http://" + host + c[3];
					s = String.join("\t", c);
				}
				body.append(s).append('\n');
			}
		}
		StubServer.reply(ex, 200, body.toString());
	}
}
