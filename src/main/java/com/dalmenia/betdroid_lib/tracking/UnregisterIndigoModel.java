/*
 * Mutable holder of four strings: device token, name identifier, front end and metrics endpoint.
 * Each is set on its own and read back with its matching getter, and none is checked, so any of
 * them may be null.
 */
package com.dalmenia.betdroid_lib.tracking;

/**
 * The identity a state's player-metrics registration was made with, saved by state so that it can be
 * unregistered later.
 */
public class UnregisterIndigoModel {

    /**
     * The field itself is named getGcmDeviceToken, so its accessors are named getGetGcmDeviceToken
     * and setGetGcmDeviceToken.
     */
    private String getGcmDeviceToken;
    private String nameIdentifier;
    private String frontEnd;
    private String plaMetricsEndPoint;

    public String getGetGcmDeviceToken() {
        return getGcmDeviceToken;
    }

    public void setGetGcmDeviceToken(String getGcmDeviceToken) {
        this.getGcmDeviceToken = getGcmDeviceToken;
    }

    public String getNameIdentifier() {
        return nameIdentifier;
    }

    public void setNameIdentifier(String nameIdentifier) {
        this.nameIdentifier = nameIdentifier;
    }

    public String getFrontEnd() {
        return frontEnd;
    }

    public void setFrontEnd(String frontEnd) {
        this.frontEnd = frontEnd;
    }

    public String getPlaMetricsEndPoint() {
        return plaMetricsEndPoint;
    }

    public void setPlaMetricsEndPoint(String plaMetricsEndPoint) {
        this.plaMetricsEndPoint = plaMetricsEndPoint;
    }
}
