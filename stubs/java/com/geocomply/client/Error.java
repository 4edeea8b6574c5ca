/*
 * Stand-in for the GeoComply device SDK's Error (the SDK is not served by any registry): the reasons a
 * geolocation fails or updating stops, each with a code and a message.
 */
package com.geocomply.client;

public enum Error {
    LOCATION_SERVICES_DISABLED(1, "The device's location services are off"),
    NETWORK_ADDRESS_UNAVAILABLE(2, "The device has no network address"),
    UPDATING_STOPPED(3, "Updating was stopped by the app");

    private final int code;
    private final String message;

    Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
