/*
 * Stand-in for the player-metrics SDK's AppInfo bean (the SDK is not served by any registry): the app fields
 * an event carries.
 */
package com.gvc.playermetrics.android.sdk.beans;

public class AppInfo {

    private String appName, appVersion, appVersionInt;

    public void setAppName(String appName) { this.appName = appName; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setAppVersionInt(String appVersionInt) { this.appVersionInt = appVersionInt; }
}
