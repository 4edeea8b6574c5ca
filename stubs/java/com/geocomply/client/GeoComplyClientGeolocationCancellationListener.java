/*
 * Stand-in for the GeoComply device SDK's GeoComplyClientGeolocationCancellationListener (the SDK is not served by any
 * registry): told that a cancelled geolocation finished.
 */
package com.geocomply.client;

public interface GeoComplyClientGeolocationCancellationListener {

    void onGeolocationCancellationFinished(boolean cancelled, String message);
}
