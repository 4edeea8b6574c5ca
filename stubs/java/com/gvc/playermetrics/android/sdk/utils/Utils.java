/*
 * Stand-in for the player-metrics SDK's Utils (the SDK is not served by any registry): the device, app and
 * time zone facts an event carries, read from the Android device.
 */
package com.gvc.playermetrics.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.util.TimeZone;

public class Utils {

    private static Utils instance;
    private final Context context;

    private Utils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Utils getInstance(Context context) {
        if (instance == null) {
            instance = new Utils(context);
        }
        return instance;
    }

    /** The offset of the device's time zone from UTC now, in minutes. */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    public String getOsName() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceVersion() {
        return Build.MODEL;
    }

    /** "TABLET" from a large screen layout up, else "PHONE". */
    public String getDeviceType() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "TABLET" : "PHONE";
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
