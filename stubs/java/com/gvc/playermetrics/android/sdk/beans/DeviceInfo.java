/*
 * Stand-in for the player-metrics SDK's DeviceInfo bean (the SDK is not served by any registry): the device
 * fields an event carries.
 */
package com.gvc.playermetrics.android.sdk.beans;

public class DeviceInfo {

    private String deviceType, deviceVersion, manufacturer, osName, osVersion;

    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public void setDeviceVersion(String deviceVersion) { this.deviceVersion = deviceVersion; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public void setOsName(String osName) { this.osName = osName; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
}
