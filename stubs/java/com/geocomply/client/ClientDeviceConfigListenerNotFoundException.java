/*
 * Stand-in for the GeoComply device SDK's ClientDeviceConfigListenerNotFoundException (the SDK is not served by any
 * registry): updating is started without a device config listener.
 */
package com.geocomply.client;

public class ClientDeviceConfigListenerNotFoundException extends GeoComplyClientException {

    public ClientDeviceConfigListenerNotFoundException(String message) {
        super(message);
    }
}
