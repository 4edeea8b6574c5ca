/*
 * Stand-in for the GeoComply device SDK's GeoComplyClientBluetoothListener (the SDK is not served by any
 * registry): told, while updating with beacons, that Bluetooth is off or not permitted.
 */
package com.geocomply.client;

public interface GeoComplyClientBluetoothListener {

    void onBluetoothDisable(String message);

    void onBluetoothPermissionNotGranted(String message);
}
