/*
 * Dialog click listener that asks the given manager to open the Bluetooth settings, whichever
 * button it is attached to, since the which argument is ignored.
 */
package app.geolocation.task;

import android.content.DialogInterface;

import geolocation.com.GeoComplyManager;

/**
 * The button of the Bluetooth-off dialog: opens the Bluetooth settings.
 */
public class BluetoothPermissionListener implements DialogInterface.OnClickListener {

    public final GeoComplyManager mGeoComplyManager;

    public BluetoothPermissionListener(GeoComplyManager geoComplyManager) {
        mGeoComplyManager = geoComplyManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mGeoComplyManager.openBluetoothSettings();
    }
}
