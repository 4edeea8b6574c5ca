package com.dalmenia.kibana.model;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.kibana.KibanaMessage;
import com.dalmenia.kibana.KinesisLogger;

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
