/*
 * Stand-in for the POS API's logout, public ip and Kibana log calls (context /pos; its GeoLocation.svc is
 * GeoLocationApi). Answers come from the request: the ip is the address the request comes from.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PosApi implements HttpHandler {

	/** Session tokens logged out so far. */
	public static final Set<String> loggedOut = new HashSet<>();
	/** Kibana log entries received so far, oldest first. */
	public static final List<JsonObject> kibanaLogs = new ArrayList<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		if (path.equals("/pos/publicip") && method.equals("GET")) {
			JsonObject answer = new JsonObject();
			answer.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
			StubServer.send(ex, 200, answer.toString());
		} else if (path.equals("/pos/logout") && method.equals("POST")) {
			logout(ex, JsonParser.parseString(StubServer.body(ex)).getAsJsonObject());
		} else if (path.equals("/pos/kibanalog") && method.equals("POST")) {
			JsonObject entry = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject();
			if (text(entry, "message").isEmpty()) {
				StubServer.send(ex, 400, error("the log has no message"));
				return;
			}
			int count;
			synchronized (kibanaLogs) {
				kibanaLogs.add(entry);
				count = kibanaLogs.size();
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("logged", count);
			StubServer.send(ex, 200, answer.toString());
		} else {
			StubServer.send(ex, 404, error("no " + method + " " + path));
		}
	}

	private static void logout(HttpExchange ex, JsonObject request) throws IOException {
		String session = text(request, "sessionToken");
		String user = text(request, "userToken");
		if (session.isEmpty() || user.isEmpty()) {
			StubServer.send(ex, 401, error("session and user token are required"));
			return;
		}
		boolean open;
		synchronized (loggedOut) {
			open = loggedOut.add(session);
		}
		if (!open) {
			StubServer.send(ex, 404, error("session " + session + " is already logged out"));
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("sessionToken", session);
		answer.addProperty("loggedOut", true);
		StubServer.send(ex, 200, answer.toString());
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String error(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", message);
		return answer.toString();
	}
}
