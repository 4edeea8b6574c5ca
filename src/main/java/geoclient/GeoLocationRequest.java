package geoclient;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request that GeoLocationClient sends to a POS API service, and where it reports the answer.
 */
public interface GeoLocationRequest {

    String getEndpoint();

    String getMethod();

    String getBodyString();

    void addAuthHeaders(HttpRequestBase request);

    void onRequestSuccess(String requestUrl, JSONObject response) throws JSONException;

    void onRequestFailed(String requestUrl, int statusCode, boolean timedOut);
}
