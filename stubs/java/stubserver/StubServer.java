/*
 * Stand-in for the app's outside servers, on this machine only: the mobile service API (/mobile), the
 * POS API (/pos, with its GeoLocation.svc) and the search API (/search). Each answer is computed from
 * the request and the data files in stubs/data. Port: stubs/server.properties.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StubServer {

	public static final String DIR = "stubs";

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on http://localhost:" + port());
	}

	/** Starts the server once in this process, on the configured port. */
	public static synchronized HttpServer start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("localhost", port()), 0);
			server.createContext("/mobile", new MobileServiceApi());
			server.createContext("/pos", new PosApi());
			server.createContext("/pos/GeoLocation.svc", new GeoLocationApi());
			server.createContext("/search", new SearchApi());
			server.start();
		}
		return server;
	}

	public static int port() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(DIR + "/server.properties")) {
			p.load(in);
		}
		return Integer.parseInt(p.getProperty("port"));
	}

	/** Reads a JSON file from stubs/data. */
	public static JsonElement data(String name) throws IOException {
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(DIR + "/data/" + name), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r);
		}
	}

	public static String body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static void send(HttpExchange ex, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
