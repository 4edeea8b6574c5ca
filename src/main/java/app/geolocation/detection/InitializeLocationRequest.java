/*
 * A geolocation request for the "initialize" endpoint; it only passes the two tokens and the
 * callback to the base class and adds no body fields.
 */
package app.geolocation.detection;

import app.geolocation.request.BaseGeoLocationRequest;
import geocallback.GeoCallback;

public class InitializeLocationRequest extends BaseGeoLocationRequest {

    public InitializeLocationRequest(String sessionToken, String userToken, GeoCallback callback) {
        super(sessionToken, userToken, callback);
    }

    @Override
    public String getEndpoint() {
        return "initialize";
    }
}
