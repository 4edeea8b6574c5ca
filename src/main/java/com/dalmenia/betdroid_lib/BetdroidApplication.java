/*
 * Application base whose onCreate records itself as the static instance, registers for activity
 * lifecycle callbacks, lets the brand subclass set itself up, then loads the environment config,
 * locale and Kinesis logging, starts AppsFlyer only when a dev key was set, and sends an open
 * event. It counts started activities to tell foreground from background: the first start
 * re-checks a logged-in player's location and the last stop halts background geolocation updates.
 * Other accessors give lazily parsed site-core data, stored preferences, the campaign AppsFlyer
 * reports and the update URL chosen by installer.
 */
package com.dalmenia.betdroid_lib;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigData;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigManager;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.tracking.BwinOtherLevelsTracker;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.kibana.KinesisLogger;

import java.util.Map;

import de.greenrobot.event.EventBus;
import geolocation.com.GeoComplyManager;

/**
 * The shared application: a brand subclass installs its config and helpers in
 * initializeBrandFlavor.
 */
public abstract class BetdroidApplication extends Application implements Application.ActivityLifecycleCallbacks {

	private static BetdroidApplication mInstance;
	/**
	 * Static, so it must be set before onCreate gets past initializeBrandFlavor, for instance
	 * inside it, or AppsFlyer is never initialized or started.
	 */
	private static String mAppsflyerDevKey;
	private static String mGoogleAnalyticsTrackingId;

	protected BrandConfig mBrandConfig;

	private final AppEventBus mEventBus = new AppEventBus();
	private EnvironmentConfigData mEnvironmentConfig;
	private SiteCoreData mSiteCoreData;
	private Userdata mUserData;
	private GeoComplyManager mGeoLocationManager;
	private String mCampaignId;
	/**
	 * Activities started but not yet stopped; zero means none is visible, which
	 * isAppisInBackground reports as being in the background.
	 */
	private int mStartedActivities;

	public static BetdroidApplication instance() {
		return mInstance;
	}

	public static void setAppsflyeDevkey(String key) {
		mAppsflyerDevKey = key;
	}

	public static void setGoogleAnalyticstrackingID(String trackingId) {
		mGoogleAnalyticsTrackingId = trackingId;
	}

	public abstract String getAppsflyerKey();

	public abstract String getGoogleAnalyticsTrackingId();

	public abstract void initializeBrandFlavor();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code run from initializeBrandFlavor and AppConfig.instance(), which reads
		// resources through instance(), finds this application.
		mInstance = this;
		registerActivityLifecycleCallbacks(this);
		// Runs before the steps below, so whatever the brand sets here, such as the AppsFlyer dev
		// key, is in place when they read it.
		initializeBrandFlavor();
		mEnvironmentConfig = EnvironmentConfigManager.getCurrentEnvironmentConfig(this);
		BwinLanguage.updateLocale(this);
		AppConfig appConfig = AppConfig.instance();
		KinesisLogger.getInstance().init(this, appConfig.getKinesisPoolId(), appConfig.getKinesisStreamId(), true, true, true);
		if (mAppsflyerDevKey != null) {
			AppsFlyerLib.getInstance().init(mAppsflyerDevKey, new CampaignListener(), this);
			AppsFlyerLib.getInstance().start(this);
		}
		BwinOtherLevelsTracker.getInstance().sendOpenEvent();
	}

	public BrandConfig getBrandConfig() {
		return mBrandConfig;
	}

	public String getPlayerMetricsProductName() {
		return mBrandConfig.getPlayerMetricsProductName();
	}

	public AppEventBus getEventBus() {
		return mEventBus;
	}

	public synchronized SiteCoreData getSiteCoreData() {
		// Parsed from the raw resource on the first call and kept; synchronized so callers racing
		// on the first call parse it only once.
		if (mSiteCoreData == null) {
			mSiteCoreData = SiteCoreData.fromRaw(getResources());
		}
		return mSiteCoreData;
	}

	public Userdata getUserData() {
		return mUserData;
	}

	public String getGcmDeviceToken() {
		return Prefs.getGcmDeviceToken(this);
	}

	/**
	 * The country the environment overrides the geo-IP country with, or null when it does not.
	 */
	public String getCountryID() {
		// A missing environment config counts as no override, the same as a disabled tag.
		if (mEnvironmentConfig == null || !mEnvironmentConfig.isValueEnabled(mEnvironmentConfig.tags.GeoIpOverride.countryId)) {
			return null;
		}
		return mEnvironmentConfig.getValue(mEnvironmentConfig.tags.GeoIpOverride.countryId);
	}

	public int getAppVersionCode() {
		try {
			// Reads this package's own info; if the lookup fails, 0 is returned as the version
			// code.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The campaign AppsFlyer reported for this install, if any. */
	public String getCampaignId() {
		return mCampaignId;
	}

	/** Where the in-app update downloads the new version from. */
	public String getUpdateUrl() {
		// Play Store installs take the Play Market section's URL; every other installer, including
		// none at all, takes the general section's newUpdateUrl.
		return InitializeManager.getInstance().isAppFromPlayMarket(this)
				? AppConfig.instance().getPlayMarketConfig().getUpdateUrl()
				: AppConfig.instance().getGeneralConfig().getNewUpdateUrl();
	}

	public void setIpAddressFromPos(String ipAddress) {
		Prefs.setIpAddress(this, ipAddress);
	}

	public boolean isAppisInBackground() {
		return mStartedActivities == 0;
	}

	public GeoComplyManager getGeoLocationManager() {
		return mGeoLocationManager;
	}

	public void setGeoLocationManager(GeoComplyManager geoLocationManager) {
		mGeoLocationManager = geoLocationManager;
	}

	/** Back in the foreground, a logged-in player's location is checked again. */
	@Override
	public void onActivityStarted(Activity activity) {
		// The post-increment tests the old count, so only the step from 0 to 1 triggers the check:
		// with count 0 the test sees 0 and the count becomes 1, while a second activity starting
		// sees 1 and does nothing. A manager must be installed and the player logged in as well.
		if (mStartedActivities++ == 0 && mGeoLocationManager != null && InterceptorLoginHandler.isLoggedIn) {
			mGeoLocationManager.onAppForeground(false);
		}
	}

	/** In the background, the geolocation updates stop. */
	@Override
	public void onActivityStopped(Activity activity) {
		// The pre-decrement tests the new count, so only the stop that takes it from 1 to 0 halts
		// background updates, logged in or not.
		if (--mStartedActivities == 0 && mGeoLocationManager != null) {
			mGeoLocationManager.stopBackgroundUpdates(true);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * The app's event bus over greenrobot's default bus.
	 */
	public static class AppEventBus {

		/**
		 * Every AppEventBus delegates to greenrobot's single default bus, so subscribers
		 * registered here also receive events posted straight to EventBus.getDefault().
		 */
		public void register(Object subscriber) {
			EventBus.getDefault().register(subscriber);
		}

		public void unregister(Object subscriber) {
			EventBus.getDefault().unregister(subscriber);
		}

		public void sendEvent(Object event) {
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Only a successful conversion changes anything; the other callbacks are empty.
	 */
	private class CampaignListener implements AppsFlyerConversionListener {

		@Override
		public void onConversionDataSuccess(Map<String, Object> data) {
			Object campaign = data.get("campaign");
			// A later success replaces the stored campaign, with null when the data has no
			// "campaign" key.
			mCampaignId = campaign != null ? campaign.toString() : null;
		}

		@Override
		public void onConversionDataFail(String error) {
		}

		@Override
		public void onAppOpenAttribution(Map<String, String> data) {
		}

		@Override
		public void onAttributionFailure(String error) {
		}
	}
}
