/*
 * Stand-in for the GeoComply device SDK's GeoComplyClientException (the SDK is not served by any
 * registry): the base of the exceptions its client throws.
 */
package com.geocomply.client;

public class GeoComplyClientException extends Exception {

    public GeoComplyClientException(String message) {
        super(message);
    }
}
