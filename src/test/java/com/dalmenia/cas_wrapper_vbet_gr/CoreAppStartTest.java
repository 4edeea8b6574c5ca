/*
 * Robolectric tests of app start-up. The first test checks that the Application is
 * BetdroidApplicationWrapper with the Vbgr helper and brand config. It also checks that the home
 * activity loads the StubServer lobby in its WebView and keeps links on that host inside the page.
 * Finally, it checks that the background flag follows the activity's start and stop. The second
 * test checks that isAppFromPlayMarket is true only while the recorded installer is the Play Store
 * package.
 */
package com.dalmenia.cas_wrapper_vbet_gr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.helper.VbgrAppHelper;
import brandconfig.VbgrBrandConfig;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;
import com.norvomex.bwinwebviewengine.EngineWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class CoreAppStartTest {

	@Test
	public void appStartsAndHomeShowsTheLobby() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof BetdroidApplicationWrapper);
		assertSame(app, BetdroidApplication.instance());
		assertTrue(AppHelper.getInstance() instanceof VbgrAppHelper);
		assertNotNull(InitializeManager.getInstance());
		assertTrue(BetdroidApplication.instance().getBrandConfig() instanceof VbgrBrandConfig);
		// Before any activity has started, the app counts as being in the background.
		assertTrue(BetdroidApplication.instance().isAppisInBackground());

		ActivityController<HomeActivityCWVBGR> controller = Robolectric.buildActivity(HomeActivityCWVBGR.class).setup();
		HomeActivityCWVBGR home = controller.get();
		WebView webView = (WebView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		// The lobby is loaded from the StubServer address on localhost:8765.
		assertEquals("http://localhost:8765/mobile/lobby", shadowOf(webView).getLastLoadedUrl());
		EngineWebViewClient client = (EngineWebViewClient) shadowOf(webView).getWebViewClient();
		// Starting home hands the activity to the geolocation manager as its context and clears
		// the background flag.
		assertSame(home, BetdroidApplication.instance().getGeoLocationManager().context);
		assertFalse(BetdroidApplication.instance().isAppisInBackground());

		// Links on the lobby's host stay in the page; others leave it.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8765/mobile/games"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://promo.example.org/offer"));
		assertNotNull(shadowOf(home).getNextStartedActivity());

		// Pausing and stopping the only activity sets the background flag again.
		controller.pause().stop();
		assertTrue(BetdroidApplication.instance().isAppisInBackground());
		controller.destroy();
	}

	@Test
	public void appIsFromPlayMarketOnlyWhenThePlayStoreInstalledIt() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(InitializeManager.getInstance().isAppFromPlayMarket(app));
		// "com.android.vending" is the Play Store's package name; any other installer name, like
		// the one set next, gives false.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		assertTrue(InitializeManager.getInstance().isAppFromPlayMarket(app));
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
		assertFalse(InitializeManager.getInstance().isAppFromPlayMarket(app));
	}
}
