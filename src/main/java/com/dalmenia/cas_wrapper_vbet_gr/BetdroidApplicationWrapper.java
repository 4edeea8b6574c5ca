package com.dalmenia.cas_wrapper_vbet_gr;

import app.helper.VbgrAppHelper;

import asynctask.AppLogger;

import brandconfig.VbgrBrandConfig;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.flavours.Flavour;

/**
 * The Class BetdroidApplicationWrapper.
 */
public class BetdroidApplicationWrapper extends BetdroidApplication {

	/* (non-Javadoc)
	 * @see com.dalmenia.betdroid_lib.BetdroidApplication#getAppsflyerKey()
	 */
	@Override
	public String getAppsflyerKey() {
		// Compares the built flavour with each Flavour constant's name (case-insensitive); a flavour
		// that is none of them gets null.
		if (BuildConfig.FLAVOR.equalsIgnoreCase(Flavour.beta.name())) {
			return "YOUR_APPSFLYER_DEV_KEY";
		} else if (BuildConfig.FLAVOR.equalsIgnoreCase(Flavour.prod.name())) {
			return "YOUR_APPSFLYER_DEV_KEY";
		} else if (BuildConfig.FLAVOR.equalsIgnoreCase(Flavour.prodMarket.name())) {
			return "YOUR_APPSFLYER_DEV_KEY";
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.dalmenia.betdroid_lib.BetdroidApplication#getGoogleAnalyticsTrackingId()
	 */
	@Override
	public String getGoogleAnalyticsTrackingId() {
		// beta gets the beta id, prod and prodMarket the production id, any other flavour null.
		if (BuildConfig.FLAVOR.equalsIgnoreCase(Flavour.beta.name())) {
			return "YOUR_GA_TRACKING_ID_BETA";
		} else if (BuildConfig.FLAVOR.equalsIgnoreCase(Flavour.prod.name()) || BuildConfig.FLAVOR.equalsIgnoreCase(Flavour.prodMarket.name())) {
			return "YOUR_GA_TRACKING_ID";
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dalmenia.betdroid_lib.BetdroidApplication#initializeBrandFlavor()
	 */
	@Override
	public void initializeBrandFlavor() {
		// Installs this brand's config and helper singletons for the shared library.
		mBrandConfig = new VbgrBrandConfig();
		AppHelper.setInstance(new VbgrAppHelper());
		InitializeManager.setInstance(new InitializeManager());
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.dalmenia.betdroid_lib.BetdroidApplication#onCreate()
	 */
	@Override
	public void onCreate() {
		// Stored before super.onCreate() so both values are already in place for anything the base
		// start-up reads.
		BetdroidApplication.setAppsflyeDevkey(getAppsflyerKey());
		BetdroidApplication.setGoogleAnalyticstrackingID(getGoogleAnalyticsTrackingId());
		AppLogger.error("secutiry-appsf", "Lable_applicationclass");
		super.onCreate();

	}

}
