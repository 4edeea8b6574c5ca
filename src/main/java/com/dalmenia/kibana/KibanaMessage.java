/*
 * Holds the parts of one Kibana document. The front-end id and device fingerprint are fixed at
 * construction; the timestamp and event details are set later through setters. The fingerprint
 * pairs the Android id with a Device whose manufacturer, model and OS release are read from Build
 * when it is created. Only its low-battery flag can change afterwards, through
 * getDeviceFingerPrint().getDevice().
 */
package com.dalmenia.kibana;

import android.content.Context;
import android.os.Build;

import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.kibana.model.KibanaEventDetails;

/**
 * The document the Kibana stream gets: the front end, the device's fingerprint, the time and the event.
 */
public class KibanaMessage {

    /**
     * Null until setTimestamp is called.
     */
    private String timestamp;

    private final String frontEndId;

    private final DeviceFingerPrint deviceFingerPrint;

    private KibanaEventDetails kibanaEventDetails;

    public KibanaMessage(Context context) {
        frontEndId = SystemHelper.getKibanaFrontEndId(context);
        deviceFingerPrint = new DeviceFingerPrint(SystemHelper.getAndroidId(context));
    }

    public DeviceFingerPrint getDeviceFingerPrint() {
        return deviceFingerPrint;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setKibanaEventDetails(KibanaEventDetails kibanaEventDetails) {
        this.kibanaEventDetails = kibanaEventDetails;
    }

    public static class DeviceFingerPrint {

        private final String deviceId;

        private final Device device = new Device();

        DeviceFingerPrint(String deviceId) {
            this.deviceId = deviceId;
        }

        public Device getDevice() {
            return device;
        }
    }

    public static class Device {

        /**
         * Read once, when each Device is created.
         */
        private final String manufacturer = Build.MANUFACTURER;

        private final String model = Build.MODEL;

        private final String osVersion = Build.VERSION.RELEASE;

        /**
         * False until setLowBattery is called.
         */
        private boolean lowBattery;

        public void setLowBattery(boolean lowBattery) {
            this.lowBattery = lowBattery;
        }
    }
}
