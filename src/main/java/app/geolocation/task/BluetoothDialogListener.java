package app.geolocation.task;

import android.content.DialogInterface;

import geolocation.com.GeoComplyManager;

/**
 * The button of the Bluetooth-off dialog (Epcot style): opens the Bluetooth settings.
 */
public class BluetoothDialogListener implements DialogInterface.OnClickListener {

    public final GeoComplyManager mGeoComplyManager;

    public BluetoothDialogListener(GeoComplyManager geoComplyManager) {
        mGeoComplyManager = geoComplyManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mGeoComplyManager.openBluetoothSettings();
    }
}
