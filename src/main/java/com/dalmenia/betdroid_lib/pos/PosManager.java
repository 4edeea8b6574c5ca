package com.dalmenia.betdroid_lib.pos;

import android.content.Context;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.PortalKibanaLogInput;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The POS API client (logout, public ip, Kibana log), on the POS API URL of the app config.
 * Its calls block, so they run off the main thread.
 */
public class PosManager {

	private static final int TIMEOUT_MS = 30000;

	private static PosManager instance;

	private final Gson gson = new Gson();

	public static synchronized PosManager instance() {
		if (instance == null) {
			instance = new PosManager();
		}
		return instance;
	}

	/**
	 * Ends the session's POS session; throws when the POS API refuses it.
	 */
	public void logout(PosSession session) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("sessionToken", session.getPosTokens().getSessionToken());
		body.addProperty("userToken", session.getPosTokens().getUserToken());
		call("POST", "logout", body.toString());
	}

	/**
	 * The device's public ip as the POS API sees it, or null when it cannot be had.
	 */
	public String getPosPublicIp() {
		try {
			return gson.fromJson(call("GET", "publicip", null), JsonObject.class).get("ip").getAsString();
		} catch (Exception e) {
			AppLogger.logException(e);
			return null;
		}
	}

	/**
	 * Posts the portal's log entry with the player's front-end id; a failure is only logged here.
	 */
	public void postKibanaLog(Context context, PortalKibanaLogInput portalKibanaLogInput) {
		try {
			JsonObject body = gson.toJsonTree(portalKibanaLogInput).getAsJsonObject();
			body.addProperty("frontEndId", SystemHelper.getKibanaFrontEndId(context));
			call("POST", "kibanalog", body.toString());
		} catch (Exception e) {
			AppLogger.logException(e);
		}
	}

	private String call(String method, String endpoint, String body) throws IOException {
		URL url = new URL(AppConfig.instance().getGeneralConfig().getPosApiUrl() + "/" + endpoint);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException(method + " " + url + " answered " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
