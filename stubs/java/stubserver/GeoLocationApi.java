/*
 * Stand-in for the POS API's GeoLocation.svc (context /pos/GeoLocation.svc). It keeps a state per tokenId and
 * answers each call with a command computed from the request, that state and stubs/data/geolocation.json:
 * initialize: FetchLocation (new tokenId, server time, otp, license, the player's user id and mobile number),
 * Kill for a player it does not know; update: WaitAndCheck when the GeoComply data names the token's player,
 * otp and the license, else Kill; detection/location (it keeps the minLocFlag the call sends back):
 * WaitAndCheck while the last location is fresh, else FetchLocation; notifyError: FetchLocation until the
 * player has maxErrors errors, then Kill. Each WaitAndCheck numbers its minLocFlag.
 * A call without session and user token is refused (401); an unknown or killed token gets Kill.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeoLocationApi implements HttpHandler {

	/** One player's geolocation, by tokenId. */
	public static class Token {
		public final String tokenId = UUID.randomUUID().toString();
		public final String sessionToken;
		public final String userToken;
		public final JsonObject player;
		/** The calls made with this token, in order. */
		public final List<String> calls = new CopyOnWriteArrayList<>();
		public String otp;
		/** The last GeoComply data accepted, and when. */
		public JsonObject data;
		public long locatedAt;
		/** The geolocation errors reported, the last one, and whether the token was killed. */
		public int errors;
		/** WaitAndCheck answers so far, and the minLocFlag the last detection call sent back. */
		public int waits;
		public String echoedMinLocFlag;
		public JsonObject lastError;
		public boolean killed;

		Token(String sessionToken, String userToken, JsonObject player) {
			this.sessionToken = sessionToken;
			this.userToken = userToken;
			this.player = player;
		}
	}

	public static final Map<String, Token> tokens = new ConcurrentHashMap<>();

	private static final SecureRandom random = new SecureRandom();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String endpoint = ex.getRequestURI().getPath().substring("/pos/GeoLocation.svc/".length());
		String session = ex.getRequestHeaders().getFirst("x-bwin-session-token");
		String user = ex.getRequestHeaders().getFirst("x-bwin-user-token");
		if (session == null || session.isEmpty() || user == null || user.isEmpty()) {
			StubServer.send(ex, 401, "{\"error\": \"session and user token are required\"}");
			return;
		}
		JsonObject conf = StubServer.data("geolocation.json").getAsJsonObject();
		boolean post = ex.getRequestMethod().equals("POST");
		String text = StubServer.body(ex);
		JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		if (endpoint.equals("initialize") && post) {
			JsonObject player = null;
			for (JsonElement p : conf.getAsJsonArray("players")) {
				if (p.getAsJsonObject().get("userToken").getAsString().equals(user)) {
					player = p.getAsJsonObject();
				}
			}
			if (player == null) {
				StubServer.send(ex, 200, kill("unknown player"));
				return;
			}
			Token token = new Token(session, user, player);
			token.calls.add(endpoint);
			tokens.put(token.tokenId, token);
			StubServer.send(ex, 200, fetchLocation(token, conf));
			return;
		}
		String query = ex.getRequestURI().getQuery();
		String tokenId = post ? text(body, "tokenId") : query != null && query.startsWith("tokenId=") ? query.substring(8) : "";
		Token token = tokens.get(tokenId);
		if (token == null || token.killed || !token.sessionToken.equals(session) || !token.userToken.equals(user)) {
			StubServer.send(ex, 200, kill("unknown token"));
			return;
		}
		token.calls.add(endpoint);
		if (endpoint.equals("update") && post) {
			JsonObject data = JsonParser.parseString(text(body, "geoComplyData")).getAsJsonObject();
			if (!text(data, "userId").equals(token.player.get("userId").getAsString())
					|| !text(data, "userSessionId").equals(token.otp)
					|| !text(data, "license").equals(conf.get("licenseCode").getAsString())) {
				token.killed = true;
				StubServer.send(ex, 200, kill("the location data is not this player's"));
				return;
			}
			token.data = data;
			token.locatedAt = System.currentTimeMillis();
			StubServer.send(ex, 200, waitAndCheck(token, conf));
		} else if (endpoint.equals("detection/location") && !post) {
			token.echoedMinLocFlag = text(body, "micLocFlag");
			boolean fresh = token.data != null && System.currentTimeMillis() - token.locatedAt < conf.get("maxLocationAgeMs").getAsLong();
			StubServer.send(ex, 200, fresh ? waitAndCheck(token, conf) : fetchLocation(token, conf));
		} else if (endpoint.equals("notifyError") && post) {
			token.lastError = body;
			if (++token.errors >= conf.get("maxErrors").getAsInt()) {
				token.killed = true;
				StubServer.send(ex, 200, kill(token.errors + " geolocation errors, last: " + text(body, "errorMessage")));
			} else {
				StubServer.send(ex, 200, fetchLocation(token, conf));
			}
		} else {
			StubServer.send(ex, 404, "{\"error\": \"no such call\"}");
		}
	}

	private static String fetchLocation(Token token, JsonObject conf) {
		token.otp = String.format("%06d", random.nextInt(1000000));
		JsonObject attributes = new JsonObject();
		attributes.addProperty("tokenId", token.tokenId);
		attributes.addProperty("timeOnServer", "/Date(" + System.currentTimeMillis() + ")/");
		attributes.addProperty("otp", token.otp);
		attributes.addProperty("licenseCode", conf.get("licenseCode").getAsString());
		attributes.addProperty("userId", token.player.get("userId").getAsString());
		if (token.player.has("mobileNumber")) {
			attributes.add("mobileNumber", token.player.get("mobileNumber"));
		}
		return answer("FetchLocation", attributes);
	}

	private static String waitAndCheck(Token token, JsonObject conf) {
		JsonObject attributes = new JsonObject();
		attributes.addProperty("tokenId", token.tokenId);
		attributes.add("timeForNextCall", conf.get("timeForNextCallMs"));
		attributes.addProperty("minLocFlag", "W" + ++token.waits);
		return answer("WaitAndCheck", attributes);
	}

	private static String kill(String reason) {
		JsonObject attributes = new JsonObject();
		attributes.addProperty("reason", reason);
		return answer("Kill", attributes);
	}

	private static String answer(String command, JsonObject attributes) {
		JsonObject answer = new JsonObject();
		answer.addProperty("command", command);
		answer.add("Attributes", attributes);
		return answer.toString();
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
