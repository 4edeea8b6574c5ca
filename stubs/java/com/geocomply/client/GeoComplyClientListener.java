/*
 * Stand-in for the GeoComply device SDK's GeoComplyClientListener (the SDK is not served by any
 * registry): told the geolocation data the client gathered, or why it failed.
 */
package com.geocomply.client;

public interface GeoComplyClientListener {

    void onGeolocationAvailable(String geoComplyData);

    void onGeolocationFailed(Error error, String message);
}
