/*
 * Stand-in for the GeoComply device SDK's NetworkConnectionException (the SDK is not served by any
 * registry): the device has no network connection.
 */
package com.geocomply.client;

public class NetworkConnectionException extends GeoComplyClientException {

    public NetworkConnectionException(String message) {
        super(message);
    }
}
