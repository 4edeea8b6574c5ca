/*
 * Sends geolocation requests by passing each one to the inherited sendRequest under the
 * GeoLocation.svc service name. The app config only goes to the parent constructor.
 */
package app.geolocation.request;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

import geoclient.GeoLocationClient;
import geoclient.GeoLocationRequest;

public class JSONPosApiGeoLocationClient extends GeoLocationClient {

    public static final String TAG = "JSONPosApiGeoLocationClient";

    public JSONPosApiGeoLocationClient(AppConfig config) {
        super(config);
        AppLogger.logDebug(TAG,"JSONPosApiGeoLocationClient");

    }


    public void requestLocation(GeoLocationRequest request) {
        this.sendRequest("GeoLocation.svc", request);
    }


}
