/*
 * A geolocation request for the "update" endpoint that puts the geoComplyData string and the
 * tokenId into the inherited body. A JSONException is logged at debug level and the object is
 * still built, without the fields from the failing put onward.
 */
package app.geolocation.detection;

import asynctask.AppLogger;

import org.json.JSONException;

import app.geolocation.request.BaseGeoLocationRequest;
import geocallback.GeoCallback;

public class UpdateLocationRequest extends BaseGeoLocationRequest {

    public static final String TAG = "UpdateLocationRequest";

    public UpdateLocationRequest(String sessionToken, String userToken, GeoCallback callback,
                                 String geoComplyData, String tokenId) {
        super(sessionToken, userToken, callback);
        try {
            body.put("geoComplyData", geoComplyData);
            body.put("tokenId", tokenId);
        } catch (JSONException ex) {
            AppLogger.logDebug(TAG, ex.toString());
        }
    }

    @Override
    public String getEndpoint() {
        return "update";
    }
}
