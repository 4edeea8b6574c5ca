/*
 * Drives the EngineWebViewClient of the home activity's WebView directly under Robolectric,
 * calling its callbacks by hand instead of loading real pages. setUp starts StubServer and builds
 * the activity for each test, and tearDown destroys it, so each test gets a fresh client. Injected
 * scripts are checked through the shadow's last evaluated JavaScript, so each check sees only the
 * most recent script. Errors are followed into the KinesisLogger stream file, broadcasts through
 * LocalBroadcastManager, and link handling through the shadow package manager, the activity and
 * DownloadManager.
 */
package com.norvomex.bwinwebviewengine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.*;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.environments.EnvDetails;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;
import com.dalmenia.kibana.KinesisLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import asynctask.BgWait;
import stubserver.StubServer;
import webcontainer.WebContainer;

@RunWith(RobolectricTestRunner.class)
public class BgEngineWebViewClientTest {

	private static final String LOBBY = "http://localhost:8765/mobile/lobby", CCB_JS = "http://localhost:8765/inject_wrapper_ccb.js";
	private ActivityController<HomeActivityCWVBGR> controller;
	private HomeActivityCWVBGR home;
	private WebView web;
	private EngineWebViewClient client;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		controller = Robolectric.buildActivity(HomeActivityCWVBGR.class).setup();
		home = controller.get();
		web = (WebView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		client = (EngineWebViewClient) shadowOf(web).getWebViewClient();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void pageStartInjectsBridgeAndFinishDispatchesLoadAndMarksLobby() {
		client.onPageStarted(web, LOBBY, null);
		// onPageStarted first installs the window.messageToNative bridge script.
		assertTrue(js(web).startsWith("window.messageToNative"));
		// With the prod environment, the last script after page finish is the ON_PAGE_LOAD
		// dispatch carrying the URL, and the host flags the lobby through isInvalidLobbyLoaded.
		EnvDetails.setEnvName(home, "prod");
		client.onPageFinished(web, LOBBY);
		assertTrue(js(web).contains("{\"eventName\": \"ON_PAGE_LOAD\",\"parameters\":{\"URL\":\"" + LOBBY + "\"}}"));
		assertTrue(client.host.isInvalidLobbyLoaded);
		// Under QA2, the last script after page finish is the wrapper script instead.
		EnvDetails.setEnvName(home, "QA2");
		client.onPageFinished(web, LOBBY);
		assertEquals(client.getWrapperJsScript(), js(web));
	}

	@Test
	public void errorsGoToKibanaAndSslErrorIsBroadcast() throws Exception {
		// Waits until the logger's recorder exists, since the stream file is looked up through it.
		BgWait.until(() -> KinesisLogger.getInstance().getKinesisRecorder() != null);
		List<String> heard = new ArrayList<>();
		LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
			// Collects the ssl_error extra of each local broadcast, so a second broadcast would
			// make the list longer than one.
			public void onReceive(Context c, Intent i) { heard.add(i.getStringExtra("ssl_error")); }
		}, new IntentFilter("ssl_error"));
		// Error code -2 with a host lookup description; the stream check below looks for that
		// description text.
		client.onReceivedError(web, request(LOBBY), new WebResourceError() {
			public int getErrorCode() { return -2; }
			public CharSequence getDescription() { return "host lookup"; }
		});
		client.onReceivedHttpError(web, request(LOBBY), new WebResourceResponse("text/html", "UTF-8", 503, "Unavailable", null, null));
		SslError ssl = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, LOBBY);
		// SSL_UNTRUSTED is 3, which is why the stream must hold "primary error: 3" from SslError's
		// text.
		client.onReceivedSslError(web, new SslErrorHandler(), ssl);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(ssl.toString()), heard);
		File stream = KinesisLogger.getInstance().getKinesisRecorder().getStreamFile(KinesisLogger.getStreamId());
		// Each record is sent on its own background task, so they may land in any order.
		BgWait.until(() -> stream.exists() && new String(Files.readAllBytes(stream.toPath())).matches("(?s)(?=.*host lookup)(?=.*Unavailable)(?=.*primary error: 3).*"));
	}

	@Test
	public void linksGoToDialerDownloadOrPageCallbackAndCcbScriptToAssets() {
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+302100000000"));
		// Registers a dialer so the ACTION_DIAL intent resolves; the client is then expected to
		// return true and start it with the same tel data.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(dial, ShadowResolveInfo.newResolveInfo("Dialer", "dialer", "Dialer"));
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:+302100000000"));
		assertEquals(dial.getData(), shadowOf(home).getNextStartedActivity().getData());
		// An apk link is taken over and queued as exactly one DownloadManager request.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:8765/mobile/app/vbgr.apk"));
		assertEquals(1, shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		// A further path under the lobby stays in the WebView (false), while a page on another
		// host is taken over (true).
		assertFalse(client.shouldOverrideUrlLoading(web, LOBBY + "/sports"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://help.example.org/faq"));
		// A container with the CCB wrapper gets the script from the assets and no bridge on its own pages.
		WebView view = new WebContainer(home, true).getCurrentWebView();
		EngineWebViewClient ccb = (EngineWebViewClient) shadowOf(view).getWebViewClient();
		WebResourceResponse js = ccb.shouldInterceptRequest(view, request(CCB_JS));
		assertEquals("text/javascript", js.getMimeType());
		// The \A delimiter makes Scanner return the whole stream as one token.
		assertTrue(new Scanner(js.getData()).useDelimiter("\\A").next().contains("JsNativeBridge.sendMessageToNative"));
		// The client without the wrapper returns null for the same script, which leaves the load
		// to the WebView.
		assertNull(client.shouldInterceptRequest(web, request(CCB_JS)));
		ccb.onPageStarted(view, LOBBY, null);
		// Nothing had been evaluated on this new view, so null shows that starting the lobby page
		// injected no script, while the page on another host does get one.
		assertNull(js(view));
		ccb.onPageStarted(view, "https://promo.brand.example/offer", null);
		assertNotNull(js(view));
	}

	private static String js(WebView view) {
		return shadowOf(view).getLastEvaluatedJavascript();
	}

	private static WebResourceRequest request(String url) {
		// A proxy whose getUrl returns the parsed URL and whose every other method returns false.
		// Only getUrl and methods that return boolean may be called on it; any other method would
		// fail with a ClassCastException.
		return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : (Object) false);
	}
}
