/*
 * Stand-in for the mobile service API (context /mobile; also the launch API of the stadium
 * authentication): stadium authentication, player login, balance and PayPal withdrawal. Players come
 * from stubs/data/players.json (password, KYC status, account state, balance, PayPal account, the user
 * token that the GeoLocation.svc stand-in knows); balances and failed logins change in memory. A login
 * answers the session token made for it, the player's user token and PayPal account. A refused call
 * answers a fault: {"FaultReason": ..., "Message": ..., and for the account-state faults Email,
 * FirstName, LastName, AcctNum and Rule.MinLength}.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MobileServiceApi implements HttpHandler {

	private static final String TOKEN_HEADER = "StadiumToken";
	private static final String SESSION_COOKIE = "MobileSession";

	private JsonObject data;
	private final Set<String> stadiumTokens = new HashSet<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		if (data == null) {
			data = StubServer.data("players.json").getAsJsonObject();
		}
		String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
		if (call.equals("GET /mobile/Stadium/Authenticate")) {
			String token = UUID.randomUUID().toString();
			stadiumTokens.add(token);
			JsonObject answer = new JsonObject();
			answer.addProperty(TOKEN_HEADER, token);
			StubServer.send(ex, 200, answer.toString());
		} else if (!call.equals("POST /mobile/Player/Login") && !call.equals("GET /mobile/Player/Balance")
				&& !call.equals("POST /mobile/PayPal/Withdraw")) {
			StubServer.send(ex, 404, fault("NotFound", "No service " + call));
		} else if (!stadiumTokens.contains(ex.getRequestHeaders().getFirst(TOKEN_HEADER))) {
			StubServer.send(ex, 401, fault("NotAuthorized", "The app has not passed the stadium authentication"));
		} else if (call.endsWith("Login")) {
			login(ex, JsonParser.parseString(StubServer.body(ex)).getAsJsonObject());
		} else {
			JsonObject player = sessions.get(cookie(ex, SESSION_COOKIE));
			if (player == null) {
				StubServer.send(ex, 401, fault("InvalidPlayerSession", "No player is logged in with this session"));
			} else if (call.endsWith("Balance")) {
				JsonObject answer = new JsonObject();
				answer.addProperty("Balance", player.get("Balance").getAsDouble());
				StubServer.send(ex, 200, answer.toString());
			} else {
				withdraw(ex, player, JsonParser.parseString(StubServer.body(ex)).getAsJsonObject());
			}
		}
	}

	private void login(HttpExchange ex, JsonObject request) throws IOException {
		String userName = request.get("UserName").getAsString();
		JsonObject player = find("UserName", userName);
		if (player == null) {
			player = find("Email", userName);
		}
		if (player == null) {
			StubServer.send(ex, 400, fault("InvalidCredentials", "No player has the user name " + userName));
			return;
		}
		int maxFailed = data.get("MaxFailedLogins").getAsInt();
		int failed = player.get("FailedLogins").getAsInt();
		if (failed >= maxFailed) {
			StubServer.send(ex, 400, fault("LoginTokenRequired", "After " + failed + " failed logins a login token is required"));
			return;
		}
		if (!player.get("Password").getAsString().equals(request.get("Password").getAsString())) {
			player.addProperty("FailedLogins", ++failed);
			String reason = failed >= maxFailed ? "LoginTokenRequired" : "InvalidCredentials";
			StubServer.send(ex, 400, fault(reason, "Wrong password, " + (maxFailed - failed) + " attempt(s) left"));
			return;
		}
		player.addProperty("FailedLogins", 0);
		String state = player.get("State").getAsString();
		if (!state.equals("Active")) {
			JsonObject fault = new JsonObject();
			fault.addProperty("FaultReason", state);
			fault.addProperty("Message", "The account " + userName + " is in state " + state);
			fault.addProperty("Email", player.get("Email").getAsString());
			fault.addProperty("FirstName", player.get("FirstName").getAsString());
			fault.addProperty("LastName", player.get("LastName").getAsString());
			fault.addProperty("AcctNum", player.get("UserName").getAsString());
			JsonObject rule = new JsonObject();
			rule.addProperty("MinLength", data.get("PasswordMinLength").getAsString());
			fault.add("Rule", rule);
			StubServer.send(ex, 403, fault.toString());
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, player);
		JsonObject answer = new JsonObject();
		answer.addProperty("UserName", player.get("UserName").getAsString());
		answer.addProperty("KycStatus", player.get("KycStatus").getAsString());
		JsonObject playerInfo = new JsonObject();
		playerInfo.addProperty("Id", player.get("Id").getAsLong());
		answer.add("Player", playerInfo);
		answer.addProperty("SessionToken", session);
		answer.addProperty("UserToken", player.get("UserToken").getAsString());
		if (!player.get("PayPal").getAsString().isEmpty()) {
			JsonObject payPal = new JsonObject();
			payPal.addProperty("EmailAddress", player.get("PayPal").getAsString());
			answer.add("PayPal", payPal);
		}
		ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/mobile");
		StubServer.send(ex, 200, answer.toString());
	}

	private void withdraw(HttpExchange ex, JsonObject player, JsonObject request) throws IOException {
		double amount = request.get("Amount").getAsDouble();
		double balance = player.get("Balance").getAsDouble();
		String payPal = request.getAsJsonObject("AccountInfo").get("EmailAddress").getAsString();
		JsonObject owner = find("PayPal", payPal);
		if (owner != null && owner != player) {
			StubServer.send(ex, 400, fault("PayPalAccountAlreadyMapped", "The PayPal account " + payPal + " belongs to another player"));
		} else if (amount > player.get("WithdrawLimit").getAsDouble()) {
			StubServer.send(ex, 400, fault("RgDepositLimitExceeded", "The amount " + amount + " is above the limit " + player.get("WithdrawLimit")));
		} else if (amount > balance) {
			StubServer.send(ex, 400, fault("NSF", "The balance " + balance + " is below the amount " + amount));
		} else {
			player.addProperty("Balance", balance - amount);
			JsonObject answer = new JsonObject();
			answer.addProperty("Amount", amount);
			answer.addProperty("Balance", balance - amount);
			StubServer.send(ex, 200, answer.toString());
		}
	}

	private JsonObject find(String key, String value) {
		for (JsonElement player : data.getAsJsonArray("Players")) {
			if (player.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value) && !value.isEmpty()) {
				return player.getAsJsonObject();
			}
		}
		return null;
	}

	private static String cookie(HttpExchange ex, String name) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(name)) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private static String fault(String reason, String message) {
		JsonObject fault = new JsonObject();
		fault.addProperty("FaultReason", reason);
		fault.addProperty("Message", message);
		return fault.toString();
	}
}
