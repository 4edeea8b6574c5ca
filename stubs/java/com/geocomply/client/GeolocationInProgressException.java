/*
 * Stand-in for the GeoComply device SDK's GeolocationInProgressException (the SDK is not served by any
 * registry): a geolocation is asked for while one is in progress.
 */
package com.geocomply.client;

public class GeolocationInProgressException extends GeoComplyClientException {

    public GeolocationInProgressException(String message) {
        super(message);
    }
}
