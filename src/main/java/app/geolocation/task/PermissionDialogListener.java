package app.geolocation.task;

import android.content.DialogInterface;

import geolocation.com.GeoComplyManager;

/**
 * The button of the Bluetooth permission dialog (Epcot style): opens the app's settings.
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final GeoComplyManager mGeoComplyManager;

    public PermissionDialogListener(GeoComplyManager geoComplyManager) {
        mGeoComplyManager = geoComplyManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mGeoComplyManager.openAppSettings();
    }
}
