/*
 * Stand-in for the GeoComply device SDK's GeoComplyClientStopUpdatingListener (the SDK is not served by any
 * registry): told that updating stopped.
 */
package com.geocomply.client;

public interface GeoComplyClientStopUpdatingListener {

    void onStopUpdating(Error error, String message);
}
