package com.dalmenia.kibana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.kibana.model.KibanaAPIDetailsEvent;
import com.dalmenia.kibana.model.KibanaAppNotification;
import com.dalmenia.kibana.model.KibanaEventTracker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingKibanaTest {

	private final KinesisLogger logger = KinesisLogger.getInstance();
	private final BetdroidApplication app = BetdroidApplication.instance();

	interface Action {
		void run() throws Exception;
	}

	/** The complete records of the local stream file, once the recorder the app start builds is there. */
	private List<String> stream() throws Exception {
		for (int i = 0; i < 500 && KinesisLogger.getKinesisRecorder(logger) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		File file = KinesisLogger.getKinesisRecorder(logger).getStreamFile(KinesisLogger.getStreamId());
		List<String> lines = new ArrayList<>();
		String text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
		for (int end; (end = text.indexOf('\n')) >= 0; text = text.substring(end + 1)) {
			lines.add(text.substring(0, end));
		}
		return lines;
	}

	/** The records the action sends, waiting for the given number. */
	private List<JsonObject> recordsOf(int count, Action action) throws Exception {
		int from = stream().size();
		action.run();
		for (int i = 0; i < 500 && stream().size() < from + count; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		List<JsonObject> records = new ArrayList<>();
		for (String line : stream().subList(from, stream().size())) {
			records.add(JsonParser.parseString(line).getAsJsonObject());
		}
		return records;
	}

	private static JsonObject device(JsonObject record) {
		return record.getAsJsonObject("deviceFingerPrint").getAsJsonObject("device");
	}

	@Test
	public void eventsOfTheAppReachTheStream() throws Exception {
		final KibanaAPIDetailsEvent api = new KibanaAPIDetailsEvent();
		api.setRequestType("geoComply");
		api.setResponseStatus("false");
		KibanaAppNotification.getInstance().setInAPP("false");
		List<JsonObject> records = recordsOf(6, () -> {
			BwinLanguage.updateLocale(app);
			KibanaEventTracker tracker = KibanaEventTracker.getInstance();
			tracker.logPushNotificationMessage();
			tracker.logDownloadApkStatus("URL : x.apk");
			tracker.sendWebViewError("http://localhost:8765/mobile/lobby", "404", "Not Found");
			tracker.sendAPIEvent(api);
			tracker.logGCBluetooth();
		});
		assertEquals(6, records.size());
		Map<String, JsonObject> byName = new HashMap<>();
		for (JsonObject record : records) {
			JsonObject event = record.getAsJsonObject("kibanaEventDetails");
			byName.put(event.get("eventName").getAsString(), event);
			assertTrue(record.get("timestamp").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT.*Z"));
			assertEquals(false, device(record).get("lowBattery").getAsBoolean());
		}
		assertEquals(BwinLanguage.getSupportedLangList(), byName.get("appLanguage").getAsJsonObject("details").get("supportedLang").getAsString());
		assertEquals("false", byName.get("pushNotification").getAsJsonObject("details").get("inAPP").getAsString());
		assertEquals("URL : x.apk", byName.get("apkDownload").get("details").getAsString());
		assertEquals("404", byName.get("webViewError").getAsJsonObject("details").get("errorCode").getAsString());
		assertEquals("geoComply", byName.get("apiEvent").getAsJsonObject("details").get("requestType").getAsString());
		assertTrue(byName.containsKey("gcBluetooth"));
	}

	@Test
	public void loggerRules() throws Exception {
		assertEquals("disabled", 0, recordsOf(0, () -> {
			logger.updateDynaconKibanaLoggerFlag(false);
			KibanaEventTracker.getInstance().logGCBluetooth();
			logger.updateDynaconKibanaLoggerFlag(true);
		}).size());
		assertEquals("no message", 0, recordsOf(0, () -> {
			logger.setKibanaMessage(null);
			logger.logDeviceFingerPrint();
		}).size());

		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_BATTERY_LOW, true));
		logger.setKibanaMessage(new KibanaMessage(app));
		List<JsonObject> records = recordsOf(1, logger::logDeviceFingerPrint);
		assertTrue(device(records.get(0)).get("lowBattery").getAsBoolean());

		KinesisRecorder recorder = KinesisLogger.getKinesisRecorder(logger);
		String stream = KinesisLogger.getStreamId();
		logger.init(app, "ap-south-1:other", "other-stream", true, true, true);
		ShadowLooper.idleMainLooper();
		assertSame(recorder, KinesisLogger.getKinesisRecorder(logger));
		assertEquals(stream, KinesisLogger.getStreamId());
	}
}
