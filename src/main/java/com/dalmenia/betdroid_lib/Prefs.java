/*
 * Static accessors over one private SharedPreferences file keyed by the constants below. Reads go
 * through getString with a null default, so a key never saved returns null; writes go through
 * setString with apply(), which updates the in-memory values at once and writes to disk in the
 * background. Besides plain strings it keeps a notification-id counter and a map of
 * UnregisterIndigoModel objects stored as Gson JSON.
 */
package com.dalmenia.betdroid_lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalmenia.betdroid_lib.tracking.UnregisterIndigoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's stored settings, in one SharedPreferences file.
 */
public class Prefs {

	/**
	 * Every accessor opens this same file, so renaming it would leave all earlier stored values
	 * behind.
	 */
	private static final String PREFS_NAME = "betdroid_prefs";

	/**
	 * The key strings are what installed apps already hold, so they must stay as they are even
	 * where they differ from the constant's name.
	 */
	private static final String NOTIFICATION_ID = "systemNotificationId";
	private static final String NAME_IDENTIFIER = "nameIdentifier";
	private static final String LAST_CONFIG_HOST = "lastAvailableConfigHost";
	private static final String LOBBY_URL = "lobbyUrl";
	private static final String LAST_BET_LEAGUE_IDS = "lastPlaceBetLeagueIdJSON";
	private static final String IP_ADDRESS = "ipAddress";
	private static final String WEB_LANG = "webLangPref";
	private static final String DEFAULT_LANG = "defaultLang";
	private static final String SUPPORTED_LANGS = "supportedLangList";
	private static final String UNIFIED_DEFAULT_LANG = "unifiedDefaultLang";
	private static final String UNIFIED_SUPPORTED_LANGS = "unifiedSupportedLangList";
	private static final String UNIFIED_LAST_STATE_BASE_URL = "unifiedLastStateBaseUrl";
	private static final String UNIFIED_ACCESS_ID = "unifiedAccessId";
	private static final String LAST_USER_ID = "lastUserIdORMlifeID";
	private static final String LAST_STATE_CODE = "lastStateCode";
	private static final String INDIGO_FRONT_END_ID = "indigoFrontEndId";
	private static final String INDIGO_UNREGISTERED = "indigoUnregisteredMap";
	private static final String GCM_DEVICE_TOKEN = "gcmDeviceToken";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE limits the file to this app; the platform caches the SharedPreferences
		// instance per name, so calling this on every access does not reload the file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	private static void setString(Context context, String key, String value) {
		// apply() returns before the disk write, so later reads in this process see the value at
		// once, but it may not reach disk if the process dies first.
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * Each call returns the next id, starting at 1.
	 */
	public static synchronized int getNextSystemNotificationId(Context context) {
		// Reads the last id, 0 when none is stored, and adds one: stored 41 gives 42, which is
		// saved and returned. synchronized gives callers in this process distinct ids; past
		// Integer.MAX_VALUE the sum wraps to a negative number.
		int id = prefs(context).getInt(NOTIFICATION_ID, 0) + 1;
		prefs(context).edit().putInt(NOTIFICATION_ID, id).apply();
		return id;
	}

	public static String getNameIdentifier(Context context) {
		return getString(context, NAME_IDENTIFIER);
	}

	public static void setLastAvailableConfigHost(Context context, String host) {
		setString(context, LAST_CONFIG_HOST, host);
	}

	public static void setLobbyurl(Context context, String url) {
		setString(context, LOBBY_URL, url);
	}

	public static String getLastPlaceBetLeagueIdJSON(Context context) {
		return getString(context, LAST_BET_LEAGUE_IDS);
	}

	public static void setLastPlaceBetLeagueIdJSON(Context context, String json) {
		setString(context, LAST_BET_LEAGUE_IDS, json);
	}

	public static String getIpAddress(Context context) {
		return getString(context, IP_ADDRESS);
	}

	public static void setIpAddress(Context context, String ipAddress) {
		setString(context, IP_ADDRESS, ipAddress);
	}

	public static String getWebLangPref(Context context) {
		return getString(context, WEB_LANG);
	}

	public static String getDefaultLang(Context context) {
		return getString(context, DEFAULT_LANG);
	}

	public static Set<String> getSupportedLangList(Context context) {
		// Returns the stored set or null; SharedPreferences requires that the returned set not be
		// modified.
		return prefs(context).getStringSet(SUPPORTED_LANGS, null);
	}

	public static String getUnifiedDefaultLang(Context context) {
		return getString(context, UNIFIED_DEFAULT_LANG);
	}

	public static Set<String> getUnifiedSupportedLangList(Context context) {
		return prefs(context).getStringSet(UNIFIED_SUPPORTED_LANGS, null);
	}

	/**
	 * True when the unified last-state base URL or access id is missing.
	 */
	public static boolean checkForUnifiedLastStateBaseUrlAndAccessID(Context context) {
		// isEmpty treats null and "" alike, so a key never saved also counts as missing.
		return TextUtils.isEmpty(getString(context, UNIFIED_LAST_STATE_BASE_URL))
				|| TextUtils.isEmpty(getString(context, UNIFIED_ACCESS_ID));
	}

	public static String getLastUserIdORMlifeID(Context context) {
		return getString(context, LAST_USER_ID);
	}

	public static void saveUserIdORMlifeID(Context context, String userId) {
		setString(context, LAST_USER_ID, userId);
	}

	public static String getLastStateCode(Context context) {
		return getString(context, LAST_STATE_CODE);
	}

	public static void setIndigoFrontEndid(Context context, String frontEndId) {
		setString(context, INDIGO_FRONT_END_ID, frontEndId);
	}

	public static String getGcmDeviceToken(Context context) {
		return getString(context, GCM_DEVICE_TOKEN);
	}

	public static void setGcmDeviceToken(Context context, String token) {
		setString(context, GCM_DEVICE_TOKEN, token);
	}

	/**
	 * Saved states, by state code; an empty map when none is saved.
	 */
	public static Map<String, UnregisterIndigoModel> getIndigoUnregisteredMap(Context context) {
		String json = getString(context, INDIGO_UNREGISTERED);
		// With nothing saved, a new mutable map is returned, so setIndigoUnregisteredList can put
		// into it.
		if (json == null) {
			return new HashMap<String, UnregisterIndigoModel>();
		}
		// The TypeToken keeps the generic type, so Gson builds UnregisterIndigoModel values rather
		// than plain maps.
		return new Gson().fromJson(json, new TypeToken<HashMap<String, UnregisterIndigoModel>>() {
		}.getType());
	}

	public static void setIndigoUnregisteredList(Context context, String state, UnregisterIndigoModel model) {
		// Read-modify-write of the whole map: the entry for state is added or replaced, so saving
		// "NJ" twice keeps one entry holding the later model, then the full map is written back as
		// JSON.
		Map<String, UnregisterIndigoModel> map = getIndigoUnregisteredMap(context);
		map.put(state, model);
		setString(context, INDIGO_UNREGISTERED, new Gson().toJson(map));
	}
}
