/*
 * Robolectric tests of SystemHelper and JsonUtils static helpers and of the screens they start.
 * They cover deep links and the in-app browser, network and device facts, hashing and stored
 * preferences, vibration, the update download, Kibana logging and the IP lookup, the terms JSON,
 * and LogoutTask. Tests that call the network start StubServer and wait with
 * UtilNotificationTest.await, since those results arrive on other threads. Small helpers build
 * shadow NetworkInfo objects, store the nameIdentifier preference and wrap item JSON into a terms
 * document.
 */
package com.dalmenia.betdroid_lib.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.login.PortalKibanaLogInput;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.login.TaCContent;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PosApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UtilSystemHelperTest {

	/** In the scheme the manifest gives DeepLinkActionActivity. */
	private static final String DEEP_LINK = "caswrapper://bets/7";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

	/**
	 * Builds a NetworkInfo in CONNECTED or DISCONNECTED state and sets its type name by
	 * reflection, "WIFI" for TYPE_WIFI and "MOBILE" for any other type.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return info;
	}

	/**
	 * commit writes synchronously, so helpers that read nameIdentifier right afterwards see the
	 * new value.
	 */
	private void setNameIdentifier(String id) {
		app.getSharedPreferences("betdroid_prefs", 0).edit().putString("nameIdentifier", id).commit();
	}

	/**
	 * Builds a single-quoted terms document, which Gson reads leniently, whose text field holds a
	 * dictionary placeholder for the domain; items is spliced into the Item object, so an empty
	 * string leaves out the Items key altogether.
	 */
	private static String tac(String items) {
		return "{'Item':{'Fields':[{'Key':'text','Content':'See <var class=\\\"phDic\\\" contenteditable=\\\"true\\\" type=\\\"dic\\\">"
				+ "CE7E0B50-1156-44B5-B841-BCF1D227C506/mLabelDomainName</var>/tc'},{'Key':'title','Content':'Offers'}]" + items + "}}";
	}

	@Test
	public void linksOpenTheDeepLinkScreenOrTheInAppBrowser() {
		// A started plain Activity is needed as the context that launches intents and records them
		// for the shadow.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(DeepLinkActionActivity.class.getName(),
				SystemHelper.getDeepLinkIntent(activity, DEEP_LINK).resolveActivity(app.getPackageManager()).getClassName());
		// An http(s) URL opens CommonWebViewActivity, carrying the URL and the tag in the "p"
		// extra.
		SystemHelper.openDeepLinkUri(activity, "https://example.org/promo", "tag1");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("https://example.org/promo tag1", browser.getStringExtra("intent.extra.transferred.url") + " " + browser.getStringExtra("p"));
		// Home first, the browser on top (the last started comes first here).
		SystemHelper.openUrlInInternalBrowser(activity, "https://example.org/help");
		// Started activities come back newest first, so the browser is read before the home screen
		// started ahead of it.
		assertEquals("https://example.org/help", shadowOf(activity).getNextStartedActivity().getStringExtra("intent.extra.transferred.url"));
		assertEquals(HomeActivityCWVBGR.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Launching the deep-link screen with the link must forward the data URI and the "p" extra
		// to the home activity and then finish itself.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK)).putExtra("p", "tag1");
		DeepLinkActionActivity deepLink = Robolectric.buildActivity(DeepLinkActionActivity.class, link).setup().get();
		Intent home = shadowOf(deepLink).getNextStartedActivity();
		assertEquals(HomeActivityCWVBGR.class.getName() + DEEP_LINK + "tag1", home.getComponent().getClassName() + home.getDataString() + home.getStringExtra("p"));
		assertTrue(deepLink.isFinishing());
		// Reusing the browser intent from above with hide_header_tag set checks that the page
		// loads its URL and hides the action bar.
		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
				browser.putExtra("hide_header_tag", true)).setup().get();
		// The WebView is expected to be the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.org/promo", shadowOf(web).getLastLoadedUrl());
		assertFalse(page.getSupportActionBar().isShowing());
	}

	@Test
	public void deviceAndNetworkFactsAndTheirFallbacks() {
		// An active, connected Wi-Fi network plus the INTERNET capability is what makes
		// checkInternetConnection report online.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
		NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
		shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
		assertTrue(SystemHelper.checkInternetConnection(app));
		assertEquals("wifi WIFI WIFI:", SystemHelper.getNetworkClass(app) + " " + SystemHelper.getNetworkType(app) + " " + SystemHelper.getNetworkName());
		ShadowBuild.setManufacturer("acme");
		ShadowBuild.setModel("Pixel 7");
		// The manufacturer is capitalised, "acme" to "Acme", and followed by the model and a
		// further value the helper appends.
		assertEquals("Acme Pixel 7 35", SystemHelper.getDeviceName());
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3221225472 bytes is 3 × 1024³, which the helper reports as "3 GB".
		memory.totalMem = 3221225472L;
		shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		assertEquals("3 GB", SystemHelper.getMemorySizeHumanizedAbove16());
		// Connected without INTERNET or VALIDATED counts as offline.
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
		assertFalse(SystemHelper.checkInternetConnection(app));
		// The active network is still the Wi-Fi one, so a connected mobile network alone does not
		// make the device mobile-only.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		assertFalse(SystemHelper.isMobileOnlyConnected(app));
		// With no active network, the class reads as "null" and the type and name as empty
		// strings.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("null  ", SystemHelper.getNetworkClass(app) + " " + SystemHelper.getNetworkType(app) + " " + SystemHelper.getNetworkName());
	}

	@Test
	public void computationsAndTheirFallbacks() {
		// The SHA-512 digest of "abc" is compared by its upper-case hex prefix.
		assertTrue(SystemHelper.sha512Hash("abc").startsWith("DDAF35A193617ABACC417349AE204131"));
		// Each byte becomes two upper-case hex digits, so -1 gives "FF" and 10 gives "0A".
		assertEquals("FF0A", SystemHelper.bytesToHex(new byte[] { -1, 10 }));
		assertEquals("118", SystemHelper.compositeHash(3, 2, 1));
		// Before nameIdentifier is stored the front-end id is empty; after it is stored, the part
		// before the underscore is used, "abc_123" giving "abc".
		assertEquals("", SystemHelper.getKibanaFrontEndId(app));
		setNameIdentifier("abc_123");
		assertEquals("abc", SystemHelper.getKibanaFrontEndId(app));
		// Four saves leave only the newest three ids, so "a" is dropped from the stored JSON list.
		for (String id : new String[] { "a", "b", "c", "d" }) {
			SystemHelper.saveLastPlaceBetLeagueId(id, app);
		}
		assertEquals("[\"b\",\"c\",\"d\"]", Prefs.getLastPlaceBetLeagueIdJSON(app));
	}

	@Test
	public void actionsReachTheSystemAndThePosApi() throws Exception {
		SystemHelper.vibrate(app, 200);
		// The pattern is no delay, then 200 ms of vibration.
		assertArrayEquals(new long[] { 0, 200 }, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
		// No store upgrade: the update downloads in the app.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without a store upgrade required, the update is queued in DownloadManager from the APK
		// URL on the StubServer host.
		SystemHelper.updateNewVersion(activity, false);
		DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
		Uri apk = shadowOf(request).getUri();
		assertEquals(Uri.parse("http://localhost:8765/mobile/app/vbgr.apk"), apk);
		// A store upgrade opens the update url; without one nothing opens.
		AppConfig.GeneralConfig general = AppConfig.instance().getGeneralConfig();
		// The flags are changed on the shared config instance, so the finally block restores them
		// for later tests.
		ReflectionHelpers.setField(general, "playStoreUpgradeReq", true);
		try {
			SystemHelper.updateNewVersion(activity, false);
			// With a store upgrade required, a view intent is started for the same update URL.
			assertEquals(apk, shadowOf(app).getNextStartedActivity().getData());
			// With no update URL configured, no activity is started.
			ReflectionHelpers.setField(general, "newUpdateUrl", null);
			SystemHelper.updateNewVersion(activity, false);
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			ReflectionHelpers.setField(general, "playStoreUpgradeReq", false);
			ReflectionHelpers.setField(general, "newUpdateUrl", apk.toString());
		}

		StubServer.start();
		setNameIdentifier("fe9_x");
		// Records the log count first, so the new entry is the one at that index once the
		// asynchronous post lands.
		int logged = PosApi.kibanaLogs.size();
		// The stored nameIdentifier "fe9_x" supplies the front-end id "fe9" sent with the message.
		SystemHelper.postKibanaLog(null, app, new Gson().fromJson("{'level':'warn','message':'slow page'}", PortalKibanaLogInput.class));
		UtilNotificationTest.await(() -> PosApi.kibanaLogs.size() > logged);
		JsonObject entry = PosApi.kibanaLogs.get(logged);
		assertEquals("slow page fe9", entry.get("message").getAsString() + " " + entry.get("frontEndId").getAsString());
		List<String> ips = new ArrayList<>();
		// The callback runs off the calling thread, so the list is filled only after await sees an
		// entry.
		SystemHelper.getIPAddress(ips::add, activity);
		UtilNotificationTest.await(() -> !ips.isEmpty());
		assertEquals("127.0.0.1", ips.get(0));
	}

	@Test
	public void termsAreReadWithTheDomainFilledInOrNull() {
		TaCContent content = JsonUtils.TaCDataFromJson(tac(",'Items':[{'Key':'checkboxtext','Fields':[{'Key':'text','Content':'I agree'}]},"
				+ "{'Key':'submitbutton','Fields':[{'Key':'label','Content':'Join'}]}]"));
		assertEquals("See http://" + app.getString(R.string.label_url) + "/tc", content.tacText);
		assertEquals("I agree Offers Join", content.checkBoxText + " " + content.title + " " + content.buttonLabel);
		// An empty Items array still yields content, with an empty button label.
		assertEquals("", JsonUtils.TaCDataFromJson(tac(",'Items':[]")).buttonLabel);
		// A missing Items key, or JSON that fails to parse, yields null instead of an exception.
		assertNull(JsonUtils.TaCDataFromJson(tac("")));
		assertNull(JsonUtils.TaCDataFromJson("{not json"));
		assertTrue(JsonUtils.getRAWResJsonString(app.getResources(), R.raw.site_core).contains("touchFaceIdPopUp"));
	}

	@Test
	public void logoutEndsThePosSessionThenRunsTheCallbackAlsoWhenItFails() throws Exception {
		StubServer.start();
		// The nanoTime suffix makes the session token unique, so PosApi.loggedOut cannot already
		// hold it from an earlier run.
		PosSession session = new PosSession("s-" + System.nanoTime(), "u-1");
		// A one-element array lets the lambda count runs, since a captured local variable could
		// not be changed.
		final int[] runs = { 0 };
		new LogoutTask(() -> runs[0]++).execute(session);
		UtilNotificationTest.await(() -> runs[0] == 1);
		assertTrue(PosApi.loggedOut.contains(session.getPosTokens().getSessionToken()));
		// The POS API refuses the session's second logout: the callback runs all the same.
		new LogoutTask(() -> runs[0]++).execute(session);
		UtilNotificationTest.await(() -> runs[0] == 2);
	}
}
