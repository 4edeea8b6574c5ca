/*
 * Stand-in for the GeoComply device SDK's GeoComplyClientIpChangeListener (the SDK is not served by any
 * registry): told by the client's IP service that the device's address changed, or could not be read.
 */
package com.geocomply.client;

public interface GeoComplyClientIpChangeListener {

    void onMyIpSuccess(String networkIp);

    void onMyIpFailure(int error, String errorMessage, long lastSuccessfulIpUpdateTimestamp);
}
