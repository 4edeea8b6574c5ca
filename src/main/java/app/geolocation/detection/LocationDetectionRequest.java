/*
 * Builds a GET request to the location detection endpoint. The token id goes into the query
 * string. When a micLocFlag value is given, it is also put into the inherited JSON body. Auth
 * headers, body serialization and result callbacks come from the base request.
 */
package app.geolocation.detection;

import asynctask.AppLogger;

import org.json.JSONException;

import app.geolocation.request.BaseGeoLocationRequest;
import geocallback.GeoCallback;

public class LocationDetectionRequest extends BaseGeoLocationRequest {

    public static final String TAG = "LocationDetectionRequest";
    public String tokenId;

    public LocationDetectionRequest(String sessionToken,
                                    String userToken, GeoCallback callback, String tokenId, String micLocFlag) {
        super(sessionToken, userToken, callback);
        this.tokenId = tokenId;
        // A flag that is null or empty is skipped, so the body gets no micLocFlag key.
        if (null != micLocFlag && !"".equalsIgnoreCase(micLocFlag)) {
            try {
                body.put("micLocFlag", micLocFlag);
            }catch (JSONException ex){
                AppLogger.logDebug(TAG,ex.toString());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String getEndpoint() {
        return "detection/location?tokenId=" + tokenId;
    }


    @Override
    public String getMethod() {
        return "GET";
    }
}
