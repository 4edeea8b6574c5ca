/*
 * Settings parsed once by Gson from the raw app_config resource into this object and its four
 * nested sections, each private field filled by matching its name to a JSON key. instance() reads
 * the resources through BetdroidApplication's instance, so that must be set first, and after the
 * first call every caller gets the same object. Keys absent from the JSON leave fields null, or
 * false for booleans, and a missing section leaves its getter returning null.
 */
package com.dalmenia.betdroid_lib.brandconfig;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.JsonUtils;
import com.google.gson.Gson;

import java.util.Set;

/**
 * The app's settings, read once from res/raw/app_config.json.
 */
public class AppConfig {

	private static AppConfig instance;

	private String lobbyUrl;
	private String kinesisPoolId;
	private String kinesisStreamId;
	private FeaturesConfig featuresConfig;
	private GeneralConfig generalConfig;
	private PlayMarketConfig playMarketConfig;
	private TrackerConfig trackerConfig;

	/**
	 * Synchronized so threads racing on the first call parse the resource only once.
	 */
	public static synchronized AppConfig instance() {
		if (instance == null) {
			// Needs BetdroidApplication.onCreate to have set the instance; until then instance()
			// returns null and this line cannot read the resources.
			String json = JsonUtils.getRAWResJsonString(BetdroidApplication.instance().getResources(), R.raw.app_config);
			instance = new Gson().fromJson(json, AppConfig.class);
		}
		return instance;
	}

	public String getLobbyUrl() {
		return lobbyUrl;
	}

	public String getKinesisPoolId() {
		return kinesisPoolId;
	}

	public String getKinesisStreamId() {
		return kinesisStreamId;
	}

	public FeaturesConfig getFeaturesConfig() {
		return featuresConfig;
	}

	public GeneralConfig getGeneralConfig() {
		return generalConfig;
	}

	public PlayMarketConfig getPlayMarketConfig() {
		return playMarketConfig;
	}

	public TrackerConfig getTrackerConfig() {
		return trackerConfig;
	}

	public static class FeaturesConfig {
		private boolean enableTouchID;
		private String defaultLanguage;
		/**
		 * Gson reads the JSON array into a Set, so a language code listed twice appears once.
		 */
		private Set<String> supportedLangList;
		/**
		 * The field name keeps the JSON key's exact casing, iPChangeGeoComplyPoll, because Gson
		 * matches by name.
		 */
		private boolean iPChangeGeoComplyPoll;
		private boolean enableEntainIPDetection;
		private boolean ignoreKillCommand;
		private boolean enableBeacons;
		private boolean enableEpcotFeature;
		private boolean useCcbWrapper;

		public boolean isEnableTouchID() {
			return enableTouchID;
		}

		public String getDefaultLanguage() {
			return defaultLanguage;
		}

		public Set<String> getSupportedLangList() {
			return supportedLangList;
		}

		public boolean isiPChangeGeoComplyPoll() {
			return iPChangeGeoComplyPoll;
		}

		public boolean isEnableEntainIPDetection() {
			return enableEntainIPDetection;
		}

		public boolean isIgnoreKillCommand() {
			return ignoreKillCommand;
		}

		public boolean isEnableBeacons() {
			return enableBeacons;
		}

		public boolean isEnableEpcotFeature() {
			return enableEpcotFeature;
		}

		/** Whether the lobby loads the CCB wrapper script, which the app serves from its assets. */
		public boolean isUseCcbWrapper() {
			return useCcbWrapper;
		}
	}

	public static class GeneralConfig {
		private boolean playStoreUpgradeReq;
		private String newUpdateUrl;
		/**
		 * Present in both GeneralConfig and PlayMarketConfig; each section reads its own JSON
		 * value.
		 */
		private boolean geoPoolReq;
		private String posApiUrl;
		private String searchApiUrl;

		public boolean isPlayStoreUpgradeReq() {
			return playStoreUpgradeReq;
		}

		public String getNewUpdateUrl() {
			return newUpdateUrl;
		}

		public boolean isGeoPoolReq() {
			return geoPoolReq;
		}

		public String getPosApiUrl() {
			return posApiUrl;
		}

		public String getSearchApiUrl() {
			return searchApiUrl;
		}
	}

	public static class PlayMarketConfig {
		/**
		 * Read by BetdroidApplication.getUpdateUrl for Play Store installs; other installs use
		 * GeneralConfig's newUpdateUrl.
		 */
		private String updateUrl;
		private boolean geoPoolReq;

		public String getUpdateUrl() {
			return updateUrl;
		}

		public boolean isGeoPoolReq() {
			return geoPoolReq;
		}
	}

	public static class TrackerConfig {
		private String indigoFrontEndKey;

		public String getIndigoFrontEndKey() {
			return indigoFrontEndKey;
		}
	}
}
