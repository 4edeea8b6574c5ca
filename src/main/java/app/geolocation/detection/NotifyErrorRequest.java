/*
 * A geolocation request for the "notifyError" endpoint that adds errorCode, errorMessage and
 * tokenId to the body the base class holds. A JSONException while filling the body is logged at
 * debug level and the request is still built, with any field after the failing one left out.
 */
package app.geolocation.detection;

import asynctask.AppLogger;

import org.json.JSONException;

import app.geolocation.request.BaseGeoLocationRequest;
import geocallback.GeoCallback;

public class NotifyErrorRequest extends BaseGeoLocationRequest {

    public static final String TAG = "NotifyErrorRequest";

    public NotifyErrorRequest(String sessionToken, String userToken, int errorCode, String errorMessage,
                              String tokenId, GeoCallback callback) {
        super(sessionToken, userToken, callback);
        try {
            body.put("errorCode", errorCode);
            body.put("errorMessage", errorMessage);
            body.put("tokenId", tokenId);
        } catch (JSONException ex) {
            AppLogger.logDebug(TAG, ex.toString());
        }
    }

    @Override
    public String getEndpoint() {
        return "notifyError";
    }
}
