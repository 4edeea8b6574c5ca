package com.dalmenia.betdroid_lib;

import android.content.Context;

/**
 * Start-up checks of the installed app.
 */
public class InitializeManager {

	private static final String PLAY_MARKET_INSTALLER = "com.android.vending";

	private static InitializeManager instance;

	public static InitializeManager getInstance() {
		return instance;
	}

	public static void setInstance(InitializeManager initializeManager) {
		instance = initializeManager;
	}

	/**
	 * True when the Play Store installed this package.
	 */
	public boolean isAppFromPlayMarket(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return PLAY_MARKET_INSTALLER.equals(installer);
	}
}
