/*
 * Stand-in for the GeoComply device SDK's PermissionNotGrantedException (the SDK is not served by any
 * registry): the app lacks a location permission the geolocation needs.
 */
package com.geocomply.client;

public class PermissionNotGrantedException extends GeoComplyClientException {

    public PermissionNotGrantedException(String message) {
        super(message);
    }
}
