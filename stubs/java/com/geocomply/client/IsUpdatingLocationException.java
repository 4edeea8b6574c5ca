/*
 * Stand-in for the GeoComply device SDK's IsUpdatingLocationException (the SDK is not served by any
 * registry): updating is started while it is running.
 */
package com.geocomply.client;

public class IsUpdatingLocationException extends GeoComplyClientException {

    public IsUpdatingLocationException(String message) {
        super(message);
    }
}
