/*
 * Keeps one lazily built init configuration, filled by Gson from a raw JSON resource on first
 * access, plus the player's login response stored later by the app. The stadium check compares the
 * configured state code with the last state code saved in Prefs.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.nativeNetwork.model.ConfigSettings;
import com.dalmenia.betdroid_lib.nativeNetwork.response.PlayerLoginBaseResponse;
import com.dalmenia.betdroid_lib.util.JsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The init config, read once from res/raw/init_config.json; the login response is kept here after
 * login.
 */
public class SingleInitConfig {

	private static SingleInitConfig instance;

	private FinalStadiumStateConfig finalStadiumStateConfig;
	private LocatorApiResponse locatorApiResponse;
	private ConfigSettings configSettings;
	/**
	 * transient, so Gson leaves it out of parsing and it stays null until setPlayerLoginResponse.
	 */
	private transient PlayerLoginBaseResponse playerLoginResponse;

	/**
	 * synchronized so concurrent first calls read and parse the resource once; fields missing from
	 * the JSON stay null, and if parsing throws, instance stays null and the next call tries
	 * again.
	 */
	public static synchronized SingleInitConfig instance() {
		if (instance == null) {
			String json = JsonUtils.getRAWResJsonString(BetdroidApplication.instance().getResources(), R.raw.init_config);
			instance = new Gson().fromJson(json, SingleInitConfig.class);
		}
		return instance;
	}

	/**
	 * Same object as instance().
	 */
	public static SingleInitConfig getInstance() {
		return instance();
	}

	public FinalStadiumStateConfig getFinalStadiumStateConfig() {
		return finalStadiumStateConfig;
	}

	public LocatorApiResponse getLocatorApiResponse() {
		return locatorApiResponse;
	}

	public ConfigSettings getConfigSettings() {
		return configSettings;
	}

	public PlayerLoginBaseResponse getPlayerLoginResponse() {
		return playerLoginResponse;
	}

	public void setPlayerLoginResponse(PlayerLoginBaseResponse playerLoginResponse) {
		this.playerLoginResponse = playerLoginResponse;
	}

	/**
	 * True when the last state the player was located in is the stadium state.
	 */
	public boolean checkCurrentStateIsStadium(Context context) {
		String stadiumState = finalStadiumStateConfig != null ? finalStadiumStateConfig.getStateCode() : null;
		// False when the config, its state code or the saved last state is missing;
		// equalsIgnoreCase makes nv match NV.
		return stadiumState != null && stadiumState.equalsIgnoreCase(Prefs.getLastStateCode(context));
	}

	/**
	 * Static so Gson can build it without an outer instance; fields are filled by matching JSON
	 * key names.
	 */
	public static class FinalStadiumStateConfig {
		private String stateCode;
		private boolean enablePublicPinning;
		private String launchApiUrl;
		private ArrayList<String> androidPublicKeyHash;

		public String getStateCode() {
			return stateCode;
		}

		public boolean getEnablePublicPinning() {
			return enablePublicPinning;
		}

		public String getLaunchApiUrl() {
			return launchApiUrl;
		}

		public ArrayList<String> getAndroidPublicKeyHash() {
			return androidPublicKeyHash;
		}
	}

	public static class LocatorApiResponse {
		private String mobileServiceUrl;

		public String getMobileServiceUrl() {
			return mobileServiceUrl;
		}
	}
}
