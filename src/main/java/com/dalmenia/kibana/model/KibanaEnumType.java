package com.dalmenia.kibana.model;

public class KibanaEnumType {

    /**
     * Which outside API a KibanaAPIDetailsEvent reports on.
     */
    public enum KibanaAPIRequestType {
        geoComply
    }

    /**
     * The name a Kibana event is sent with.
     */
    public enum KibanaEventType {
        appLanguage, pushNotification, apkDownload, webViewError, apiEvent, gcBluetooth, fromCCB, toCCB
    }
}
