package com.dalmenia.betdroid_lib.brandconfig;

/**
 * What a brand tells the shared library about itself.
 */
public abstract class BrandConfig {

	/** The product name sent to player metrics: SPORTS, CASINO or BINGO. */
	public abstract String getPlayerMetricsProductName();

	/** A standalone app does not take the unified language settings. */
	public abstract boolean isStandAloneApp();
}
