/*
 * Stand-in for the search API: GET /search/events/<id>?marketGroupId=<n>&live=<true|false> answers the event of
 * stubs/data/events.json with that id and live state, holding only the asked market group; 404 when there is
 * no such event, 400 when the market group id is no number.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SearchApi implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String prefix = "/search/events/";
		if (!"GET".equals(ex.getRequestMethod()) || !path.startsWith(prefix)) {
			StubServer.send(ex, 404, "{\"error\":\"no such resource\"}");
			return;
		}
		String id = path.substring(prefix.length());
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		long groupId;
		try {
			groupId = Long.parseLong(query.get("marketGroupId"));
		} catch (NumberFormatException e) {
			StubServer.send(ex, 400, "{\"error\":\"marketGroupId\"}");
			return;
		}
		boolean live = Boolean.parseBoolean(query.get("live"));
		for (JsonElement e : StubServer.data("events.json").getAsJsonArray()) {
			JsonObject event = e.getAsJsonObject();
			if (event.get("id").getAsString().equals(id) && event.get("live").getAsBoolean() == live) {
				JsonArray groups = new JsonArray();
				for (JsonElement g : event.getAsJsonArray("marketGroups")) {
					if (g.getAsJsonObject().get("id").getAsLong() == groupId) {
						groups.add(g);
					}
				}
				event.add("marketGroups", groups);
				StubServer.send(ex, 200, event.toString());
				return;
			}
		}
		StubServer.send(ex, 404, "{\"error\":\"no event " + id + "\"}");
	}
}
