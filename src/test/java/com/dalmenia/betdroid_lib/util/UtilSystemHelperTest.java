package com.dalmenia.betdroid_lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.deeplinking.DeepLinkActionActivity;
import com.dalmenia.betdroid_lib.login.PortalKibanaLogInput;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PosApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UtilSystemHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

	private static NetworkInfo network(int type, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return info;
	}

	private void setMemory(long bytes) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = bytes;
		shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
	}

	private void setNameIdentifier(String id) {
		app.getSharedPreferences("betdroid_prefs", 0).edit().putString("nameIdentifier", id).commit();
	}

	@Test
	public void linksOpenTheDeepLinkScreenOrTheInAppBrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(DeepLinkActionActivity.class.getName(), SystemHelper.getDeepLinkIntent(activity, "vbetgr://bets/7")
				.resolveActivity(app.getPackageManager()).getClassName());
		SystemHelper.openDeepLinkUri(activity, "https://example.org/promo", "tag1");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("https://example.org/promo", browser.getStringExtra("intent.extra.transferred.url"));
		assertEquals("tag1", browser.getStringExtra("p"));

		// The browser goes on top of the home: the last started comes first here.
		SystemHelper.openUrlInInternalBrowser(activity, "https://example.org/help");
		assertEquals("https://example.org/help", shadowOf(activity).getNextStartedActivity().getStringExtra("intent.extra.transferred.url"));
		assertEquals(HomeActivityCWVBGR.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		SystemHelper.openUrlInExternalBrowser(activity, "https://example.org/x");
		assertEquals(Uri.parse("https://example.org/x"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void deepLinkScreenHandsTheLinkToTheHomeAndTheBrowserShowsTheUrl() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vbetgr://bets/7")).putExtra("p", "tag1");
		DeepLinkActionActivity deepLink = Robolectric.buildActivity(DeepLinkActionActivity.class, link).setup().get();
		Intent home = shadowOf(deepLink).getNextStartedActivity();
		assertEquals(HomeActivityCWVBGR.class.getName(), home.getComponent().getClassName());
		assertEquals("vbetgr://bets/7", home.getDataString());
		assertEquals("tag1", home.getStringExtra("p"));
		assertTrue(deepLink.isFinishing());

		Intent page = new Intent(app, CommonWebViewActivity.class).putExtra("intent.extra.transferred.url", "https://example.org/help")
				.putExtra("hide_header_tag", true);
		CommonWebViewActivity browser = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
		WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.org/help", shadowOf(web).getLastLoadedUrl());
		assertFalse(browser.getSupportActionBar().isShowing());
	}

	@Test
	public void deviceAndNetworkFacts() {
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
		NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
		shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
		assertTrue(SystemHelper.checkInternetConnection(app));
		assertEquals("wifi", SystemHelper.getNetworkClass(app));
		assertEquals("WIFI", SystemHelper.getNetworkType(app));
		assertEquals("WIFI:", SystemHelper.getNetworkName());

		ShadowBuild.setManufacturer("google");
		ShadowBuild.setModel("Pixel 7");
		assertEquals("Google Pixel 7 35", SystemHelper.getDeviceName());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", SystemHelper.getAndroidId(app));
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Cosmote");
		assertEquals("Cosmote", SystemHelper.getDeviceISP());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3";
		assertEquals("2.3", SystemHelper.getVersionInfo());
		setMemory(3221225472L);
		assertEquals("3 GB", SystemHelper.getMemorySizeHumanizedAbove16());
		assertTrue(SystemHelper.getMemorySize().matches("[0-9.]+ (KB|MB|GB|TB)"));
		assertEquals("CW", SystemHelper.getAppMode());
		assertEquals("NA", SystemHelper.getDeviceChannel());
	}

	@Test
	public void factFallbacksAndFormats() {
		NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
		shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
		shadowOf(cm).setNetworkCapabilities(cm.getAllNetworks()[0], vpn);
		assertTrue(SystemHelper.vpnCheckAndroidApi(cm));
		// Connected without INTERNET or VALIDATED counts as offline.
		assertFalse(SystemHelper.checkInternetConnection(app));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		assertTrue(SystemHelper.isMobileOnlyConnected(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(SystemHelper.checkInternetConnection(app));
		assertNull(SystemHelper.getNetworkClass(app));
		assertEquals("", SystemHelper.getNetworkType(app));
		assertEquals("", SystemHelper.getNetworkName());

		LinkProperties link = new LinkProperties();
		link.addLinkAddress(new LinkAddress("fe80::1/64"));
		link.addLinkAddress(new LinkAddress("192.168.1.5/24"));
		assertEquals("192.168.1.5", SystemHelper.getLocalpAddressfromLinkProp(link));
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("samsung galaxy s9");
		assertEquals("Samsung Galaxy S9", SystemHelper.getDeviceName());
		setMemory(1073741824L);
		assertEquals("1024 MB", SystemHelper.getMemorySizeHumanizedAbove16());
	}

	@Test
	public void computations() {
		assertTrue(SystemHelper.sha512Hash("abc").startsWith("DDAF35A193617ABACC417349AE204131"));
		assertEquals(128, SystemHelper.sha512Hash("").length());
		assertEquals("FF0A", SystemHelper.bytesToHex(new byte[] { -1, 10 }));
		assertEquals("118", SystemHelper.compositeHash(3, 2, 1));
		assertEquals(-1, SystemHelper.compareLong(1, 2));
		assertEquals(1, SystemHelper.compareLong(2, 1));
		assertTrue(SystemHelper.isEquals(null, null) && SystemHelper.isEquals("a", "a") && !SystemHelper.isEquals(null, "a"));
		setNameIdentifier("abc_123");
		assertEquals("abc", SystemHelper.getKibanaFrontEndId(app));
		for (String id : new String[] { "a", "b", "c", "d" }) {
			SystemHelper.saveLastPlaceBetLeagueId(id, app);
		}
		assertEquals("[\"b\",\"c\",\"d\"]", Prefs.getLastPlaceBetLeagueIdJSON(app));
	}

	@Test
	public void computationFallbacks() {
		assertEquals("", SystemHelper.getKibanaFrontEndId(app));
		setNameIdentifier("abc");
		assertEquals("abc", SystemHelper.getKibanaFrontEndId(app));
		Prefs.setLastPlaceBetLeagueIdJSON(app, "not json");
		SystemHelper.saveLastPlaceBetLeagueId("a", app);
		assertEquals("not json", Prefs.getLastPlaceBetLeagueIdJSON(app));
	}

	@Test
	public void actionsReachTheSystemAndThePosApi() throws Exception {
		SystemHelper.enableReceiver(app, CommonWebViewActivity.class, false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, CommonWebViewActivity.class)));
		SystemHelper.vibrate(app, 200);
		assertArrayEquals(new long[] { 0, 200 }, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
		assertEquals("android.resource://" + app.getPackageName() + "/7", SystemHelper.getCustomNotificationRingtoneUri(app, 7).toString());

		// Not from the Play Store and no store upgrade: the update downloads in the app.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SystemHelper.updateNewVersion(activity, false);
		DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
		assertEquals(Uri.parse("http://localhost:8765/mobile/app/vbgr.apk"), shadowOf(request).getUri());
		assertEquals("vbgr.apk", shadowOf(request).getTitle());

		StubServer.start();
		setNameIdentifier("fe9_x");
		int logged = PosApi.kibanaLogs.size();
		SystemHelper.postKibanaLog(null, app, new Gson().fromJson("{\"level\":\"warn\",\"message\":\"slow page\"}", PortalKibanaLogInput.class));
		UtilNotificationTest.await(() -> PosApi.kibanaLogs.size() > logged);
		JsonObject entry = PosApi.kibanaLogs.get(logged);
		assertEquals("slow page", entry.get("message").getAsString());
		assertEquals("fe9", entry.get("frontEndId").getAsString());

		List<String> ips = new ArrayList<>();
		SystemHelper.getIPAddress(ips::add, activity);
		UtilNotificationTest.await(() -> !ips.isEmpty());
		assertEquals("127.0.0.1", ips.get(0));
		assertEquals("127.0.0.1", Prefs.getIpAddress(app));

		assertNull(SystemHelper.getBitmapFromURL("http://localhost:1/none.png"));
		SystemHelper.printStackTrace();
		List<ShadowLog.LogItem> trace = ShadowLog.getLogsForTag("STRACE");
		assertTrue(trace.get(trace.size() - 1).msg.startsWith("-----"));
		for (ShadowLog.LogItem frame : trace) {
			assertFalse(frame.msg.contains("SystemHelper.printStackTrace"));
		}
	}
}
