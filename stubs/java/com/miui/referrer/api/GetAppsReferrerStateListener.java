package com.miui.referrer.api;

/**
 * Stand-in for the listener type of the GetApps install-referrer SDK, an optional dependency of the
 * AppsFlyer SDK. AppsFlyer uses that SDK only when its client class is present (it is not); on the
 * JVM the type must still exist for AppsFlyer's classes to load.
 */
public interface GetAppsReferrerStateListener {

	void onGetAppsReferrerSetupFinished(int responseCode);

	void onGetAppsServiceDisconnected();
}
