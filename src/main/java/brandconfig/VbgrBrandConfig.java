/*
 * Brand config of a standalone app that reports "CASINO" as its player-metrics product name.
 */
package brandconfig;

import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;

/**
 * The casino brand's config.
 */
public class VbgrBrandConfig extends BrandConfig {

	@Override
	public String getPlayerMetricsProductName() {
		return "CASINO";
	}

	@Override
	public boolean isStandAloneApp() {
		return true;
	}
}
