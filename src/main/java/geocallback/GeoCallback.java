package geocallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the outcome of a geolocation request: the POS API's answer, or the failure.
 */
public interface GeoCallback {

    void onRequestSuccess(String requestUrl, JSONObject response) throws JSONException;

    void onRequestFailure(String requestUrl, int statusCode, boolean showError);
}
