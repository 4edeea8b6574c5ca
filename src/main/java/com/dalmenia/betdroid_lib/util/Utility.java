package com.dalmenia.betdroid_lib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class Utility {

	/** The login screen handles this request code. */
	public static final int CAMERA_PERMISSION_REQUEST = 4;
	public static final int BLUETOOTH_PERMISSION_REQUEST = 5;
	/** The home handles this request code. */
	public static final int LOCATION_PERMISSION_REQUEST = 6;

	/**
	 * True when camera and storage are granted; otherwise asks for them and returns false.
	 */
	public static boolean checkAndRequestCameraPermissions(Activity activity) {
		return checkAndRequest(activity, new String[]{Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				CAMERA_PERMISSION_REQUEST, true);
	}

	/**
	 * True when Bluetooth may be used; asks for it only when request is true.
	 */
	public static boolean checkAndRequestBluetoothPermission(Activity activity, boolean request) {
		String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
				: new String[]{Manifest.permission.BLUETOOTH};
		return checkAndRequest(activity, permissions, BLUETOOTH_PERMISSION_REQUEST, request);
	}

	/**
	 * True when the location that GeoComply needs is granted; otherwise asks for it and returns false.
	 */
	public static boolean checkAndRequestLocationPermission(Activity activity) {
		return checkAndRequest(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST, true);
	}

	private static boolean checkAndRequest(Activity activity, String[] permissions, int requestCode, boolean request) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				if (request) {
					ActivityCompat.requestPermissions(activity, permissions, requestCode);
				}
				return false;
			}
		}
		return true;
	}
}
