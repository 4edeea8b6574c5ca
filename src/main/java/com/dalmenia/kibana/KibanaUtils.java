package com.dalmenia.kibana;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class KibanaUtils {

    /**
     * The system's own low-battery flag from the last battery broadcast; false when there was none.
     */
    public static boolean isDeviceBatteryLow(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
    }

    /**
     * Now in UTC, for example "2024-03-01T09:30:00.000Z".
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
