package com.dalmenia.kibana.model;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.kibana.KibanaMessage;
import com.dalmenia.kibana.KinesisLogger;

import org.json.JSONException;
import org.json.JSONObject;

import asynctask.AppLogger;

/**
 * Builds the app's Kibana events and hands them to KinesisLogger, which sends them to the stream.
 */
public class KibanaEventTracker {

    private static KibanaEventTracker instance;

    public static synchronized KibanaEventTracker getInstance() {
        if (instance == null) {
            instance = new KibanaEventTracker();
        }
        return instance;
    }

    public void logAppLanguage(String appLang, String deviceLang, String defaultLang, String supportedLang) {
        send(KibanaEnumType.KibanaEventType.appLanguage, new KibanaAppLanguage.LanguageBuilder()
                .appLang(appLang)
                .deviceLang(deviceLang)
                .defaultLang(defaultLang)
                .supportedLang(supportedLang)
                .build());
    }

    public void logPushNotificationMessage() {
        send(KibanaEnumType.KibanaEventType.pushNotification, KibanaAppNotification.getInstance());
    }

    public void logDownloadApkStatus(String status) {
        send(KibanaEnumType.KibanaEventType.apkDownload, status);
    }

    public void sendWebViewError(String url, String errorCode, String errorMsg) {
        send(KibanaEnumType.KibanaEventType.webViewError, new KibanaWebViewErrors.WebViewErrBuilder()
                .url(url)
                .errorCode(errorCode)
                .errorMsg(errorMsg)
                .build());
    }

    public void sendAPIEvent(KibanaAPIDetailsEvent apiDetailsEvent) {
        send(KibanaEnumType.KibanaEventType.apiEvent, apiDetailsEvent);
    }

    /**
     * The player was sent to the Bluetooth settings for GeoComply.
     */
    public void logGCBluetooth() {
        send(KibanaEnumType.KibanaEventType.gcBluetooth, null);
    }

    /**
     * A CCB message, from the page or to it, logged by its event name while that direction is
     * enabled. A message that is not JSON or has no event name is not logged.
     */
    public void logCCBEvent(boolean fromCCB, String message) {
        try {
            KibanaCCBEvent event = new KibanaCCBEvent.CCBBuilder().eventName(new JSONObject(message).getString("eventName")).build();
            if (KinesisLogger.getInstance().isCCBEventEnabled(fromCCB)) {
                send(fromCCB ? KibanaEnumType.KibanaEventType.fromCCB : KibanaEnumType.KibanaEventType.toCCB, event);
            }
        } catch (JSONException e) {
            AppLogger.error("KibanaCCBEvent", "not logged: " + message);
        }
    }

    /**
     * The logger's message (the device's fingerprint) is made on the first event.
     */
    private void send(KibanaEnumType.KibanaEventType eventType, Object details) {
        KinesisLogger logger = KinesisLogger.getInstance();
        if (logger.getKibanaMessage() == null) {
            logger.setKibanaMessage(new KibanaMessage(BetdroidApplication.instance()));
        }
        logger.logKibanaEvent(new KibanaEventDetails(eventType, details));
    }
}
