package com.dalmenia.betdroid_lib;

/**
 * The brand's screens, installed by the application at start.
 */
public abstract class AppHelper {

	private static AppHelper instance;

	public static AppHelper getInstance() {
		return instance;
	}

	public static void setInstance(AppHelper appHelper) {
		instance = appHelper;
	}

	public abstract Class getHomeActivityClass();

	public abstract Class getLoginFragmentClass();
}
