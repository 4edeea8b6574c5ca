/*
 * Stand-in for the GeoComply device SDK's InvalidLicenseFormatException (the SDK is not served by any
 * registry): the license given to the client is empty.
 */
package com.geocomply.client;

public class InvalidLicenseFormatException extends GeoComplyClientException {

    public InvalidLicenseFormatException(String message) {
        super(message);
    }
}
