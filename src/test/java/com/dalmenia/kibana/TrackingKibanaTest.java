/*
 * Checks, under Robolectric, that the app's tracking events end up as JSON lines in the local
 * stream file of the KinesisLogger's recorder. Each test notes how many lines the file already
 * holds, triggers events, then polls by idling the main looper until the expected event names
 * appear after that mark, since records can land later. The helpers stream, recordsOf and
 * ccbRecords share this poll-and-reread pattern, and all of them need the recorder that the app
 * start creates. The logger and the application are process-wide instances, so flags a test turns
 * off are turned back on before it ends.
 */
package com.dalmenia.kibana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.cas_wrapper_vbet_gr.ui.activity.HomeActivityCWVBGR;
import com.dalmenia.kibana.model.KibanaAPIDetailsEvent;
import com.dalmenia.kibana.model.KibanaAppNotification;
import com.dalmenia.kibana.model.KibanaEventTracker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvomex.bwinwebviewengine.EngineWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webcontainer.WebContainer;

@RunWith(RobolectricTestRunner.class)
public class TrackingKibanaTest {

	/**
	 * Process-wide logger whose recorder writes the stream file that every helper reads.
	 */
	private final KinesisLogger logger = KinesisLogger.getInstance();
	private final BetdroidApplication app = BetdroidApplication.instance();

	/** The stream file's records, once the app start built the recorder. */
	private List<String> stream() throws Exception {
		// Waits at most 500 rounds of idling plus a 20 ms sleep for the recorder; if it is still
		// missing after that, the next line fails.
		for (int i = 0; i < 500 && logger.getKinesisRecorder() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		File file = logger.getKinesisRecorder().getStreamFile(KinesisLogger.getStreamId());
		// Splitting with limit -1 keeps the empty piece after the final newline, which the sublist
		// then drops: "a\nb\n" gives [a, b, ""] and so [a, b], while a missing or empty file gives
		// [""] and so an empty list.
		String[] lines = (file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "").split("\n", -1);
		return Arrays.asList(lines).subList(0, lines.length - 1);
	}

	/**
	 * Records without kibanaEventDetails are named "none"; the third test counts those as device
	 * fingerprints.
	 */
	private static String name(JsonObject record) {
		JsonObject event = record.getAsJsonObject("kibanaEventDetails");
		return event == null ? "none" : event.get("eventName").getAsString();
	}

	/** The records the action sends, once the named ("none": no event) are in. */
	private List<JsonObject> recordsOf(Runnable action, String... names) throws Exception {
		// Lines already in the file are skipped, so only what the action adds is returned.
		int from = stream().size();
		action.run();
		List<JsonObject> records = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		// seen only grows across rounds, so the loop ends once every expected name has appeared at
		// least once, or after 500 rounds; records is rebuilt from the file each round and holds
		// the last snapshot.
		for (int i = 0; i < 500 && !seen.containsAll(Arrays.asList(names)); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			records.clear();
			List<String> lines = stream();
			lines.subList(from, lines.size()).forEach(line -> records.add(JsonParser.parseString(line).getAsJsonObject()));
			records.forEach(record -> seen.add(name(record)));
		}
		return records;
	}

	private static boolean lowBattery(JsonObject record) {
		// Reads deviceFingerPrint.device.lowBattery; a record without that path makes this throw.
		return record.getAsJsonObject("deviceFingerPrint").getAsJsonObject("device").get("lowBattery").getAsBoolean();
	}

	@Test
	public void eventsOfTheAppReachTheStream() throws Exception {
		KibanaAPIDetailsEvent api = new KibanaAPIDetailsEvent();
		api.setRequestType("geoComply");
		KibanaAppNotification.getInstance().setInAPP("false");
		List<JsonObject> records = recordsOf(() -> {
			// init is called again with another pool and stream name; the assertion below expects
			// the stream id to remain vbgr-app-logs.
			logger.init(app, "ap-south-1:other", "other-stream", true, true, true);
			BwinLanguage.updateLocale(app);
			KibanaEventTracker tracker = KibanaEventTracker.getInstance();
			tracker.logPushNotificationMessage();
			tracker.logDownloadApkStatus("URL : x.apk");
			tracker.sendWebViewError("http://h/lobby", "404", "Not Found");
			tracker.sendAPIEvent(api);
			tracker.logGCBluetooth();
		}, "appLanguage", "pushNotification", "apkDownload", "webViewError", "apiEvent", "gcBluetooth");
		// Keyed by event name, so a repeated name keeps only its last details; size 6 then means
		// exactly the six expected names came in, and a record without kibanaEventDetails would
		// already fail inside the loop.
		Map<String, String> details = new HashMap<>();
		for (JsonObject record : records) {
			// String.valueOf gives the JSON text of details: a string comes out quoted, an object
			// as compact JSON, and absent details as "null", as the gcBluetooth check expects.
			details.put(name(record), String.valueOf(record.getAsJsonObject("kibanaEventDetails").get("details")));
			// A trailing Z marks every timestamp as UTC.
			assertTrue(record.get("timestamp").getAsString().endsWith("Z"));
		}
		assertEquals("vbgr-app-logs", KinesisLogger.getStreamId());
		assertEquals(6, details.size());
		assertTrue(details.get("appLanguage").contains("\"supportedLang\":\"" + BwinLanguage.getSupportedLangList() + "\""));
		assertEquals("{\"inAPP\":\"false\"}", details.get("pushNotification"));
		assertEquals("\"URL : x.apk\"", details.get("apkDownload"));
		assertEquals("{\"url\":\"http://h/lobby\",\"errorCode\":\"404\",\"errorMsg\":\"Not Found\"}", details.get("webViewError"));
		assertEquals("{\"requestType\":\"geoComply\"}", details.get("apiEvent"));
		assertEquals("null", details.get("gcBluetooth"));
	}

	/** The CCB records from the stream's line from on, as direction:event name, once there are count. */
	private List<String> ccbRecords(int from, int count) throws Exception {
		// Rebuilt from the file each round; for example, a fromCCB record whose details name LOGIN
		// becomes "fromCCB:LOGIN". The loop stops once count entries exist or after 500 rounds, so
		// fewer than count come back only after the full wait.
		List<String> ccb = new ArrayList<>();
		for (int i = 0; i < 500 && ccb.size() < count; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			ccb.clear();
			List<String> lines = stream();
			for (String line : lines.subList(from, lines.size())) {
				JsonObject record = JsonParser.parseString(line).getAsJsonObject();
				// Only records whose event name ends in CCB count, which covers both fromCCB and
				// toCCB.
				if (name(record).endsWith("CCB")) {
					ccb.add(name(record) + ":" + record.getAsJsonObject("kibanaEventDetails").getAsJsonObject("details").get("eventName").getAsString());
				}
			}
		}
		return ccb;
	}

	@Test
	public void pageMessagesAndEventsToThePageAreLoggedAsCcbEvents() throws Exception {
		ActivityController<HomeActivityCWVBGR> home = Robolectric.buildActivity(HomeActivityCWVBGR.class).setup();
		// The page's WebView is the first child of the content view.
		WebView web = (WebView) ((ViewGroup) home.get().findViewById(android.R.id.content)).getChildAt(0);
		WebContainer.JsNativeBridge bridge = (WebContainer.JsNativeBridge) shadowOf(web).getJavascriptInterface("JsNativeBridge");
		int from = stream().size();
		// Of these four messages, the test expects only the two with an eventName to be logged:
		// the text that is not JSON and the object without eventName give no record, while missing
		// parameters is accepted.
		bridge.sendMessageToNative("{\"eventName\":\"LOGIN\",\"parameters\":{}}");
		bridge.sendMessageToNative("not json");
		bridge.sendMessageToNative("{\"parameters\":{}}");
		bridge.sendMessageToNative("{\"eventName\":\"OPEN_CASHIER\"}");
		List<String> ccb = ccbRecords(from, 2);
		// Sorting makes the comparison independent of the order in which the records land.
		ccb.sort(null);
		assertEquals(Arrays.asList("fromCCB:LOGIN", "fromCCB:OPEN_CASHIER"), ccb);

		from = stream().size();
		// With the first flag off and the second on, the test expects messages from the page
		// (fromCCB) to go unlogged and events sent to the page (toCCB) to be logged still.
		logger.updateDynaconCCBEventFlag(false, true);
		bridge.sendMessageToNative("{\"eventName\":\"LOGOUT\"}");
		((EngineWebViewClient) shadowOf(web).getWebViewClient()).onPageFinished(web, "http://localhost:8765/mobile/lobby");
		// Asks for two records but only one should come, so ccbRecords runs its full 500 rounds
		// before returning the single record.
		assertEquals(Arrays.asList("toCCB:ON_PAGE_LOAD"), ccbRecords(from, 2));
		// Turns both flags back on, so code running later with the same logger logs both
		// directions again.
		logger.updateDynaconCCBEventFlag(true, true);
		home.pause().stop().destroy();
	}

	@Test
	public void loggerSendsNothingWhileDisabledOrWithoutMessage() throws Exception {
		List<JsonObject> records = recordsOf(() -> {
			// While the logger flag is off, the gcBluetooth event must not reach the stream at
			// all.
			logger.updateDynaconKibanaLoggerFlag(false);
			KibanaEventTracker.getInstance().logGCBluetooth();
			logger.updateDynaconKibanaLoggerFlag(true);
			// With no message set, this fingerprint call must send nothing; the count of 1 below
			// checks that.
			logger.setKibanaMessage(null);
			logger.logDeviceFingerPrint();
			// The sticky battery-low broadcast goes out before the new KibanaMessage is built, and
			// the test expects that message's fingerprint to report lowBattery true.
			app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_BATTERY_LOW, true));
			logger.setKibanaMessage(new KibanaMessage(app));
			logger.logDeviceFingerPrint();
		}, "none");
		int fingerPrints = 0;
		for (JsonObject record : records) {
			assertTrue(!name(record).equals("gcBluetooth"));
			// Fingerprint records must report low battery and every named record must not, so each
			// record, named or not, needs the deviceFingerPrint block.
			assertEquals(name(record).equals("none"), lowBattery(record));
			fingerPrints += name(record).equals("none") ? 1 : 0;
		}
		assertEquals(1, fingerPrints);
	}
}
