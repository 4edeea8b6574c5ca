/*
 * Holds the session and user tokens, a result callback and a JSON body that geolocation requests
 * share. Subclasses fill the body and choose the endpoint. The body is serialized through
 * getBodyString, and the two tokens are added as headers. The outcome arrives through
 * onRequestSuccess or onRequestFailed, and each passes it on to the callback. Requests are POST
 * unless a subclass overrides getMethod.
 */
package app.geolocation.request;

import asynctask.AppLogger;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import geoclient.GeoLocationRequest;
import geocallback.GeoCallback;

public abstract class BaseGeoLocationRequest implements GeoLocationRequest {

    public final GeoCallback listener;
    public String sessionToken;
    public String userToken;
    public JSONObject body;

    public BaseGeoLocationRequest(String sessionToken,
                                  String userToken, GeoCallback callback) {
        AppLogger.logDebug("JSONGeoLocationBaseRequest","JSONGeoLocationBaseRequest");
        this.sessionToken = sessionToken;
        this.userToken = userToken;
        listener = callback;
        // The body is created empty here, so subclass constructors can put keys into it right
        // after calling super.
        body = new JSONObject();

    }

    @Override
    public void onRequestSuccess(String requestUrl, JSONObject response) throws JSONException {
       AppLogger.logDebug("JSONGeoLocationBaseRequest","onRequestSuccess");
        this.listener.onRequestSuccess(requestUrl, response);
    }


    @Override
    public void addAuthHeaders(HttpRequestBase request) {
        request.addHeader("x-bwin-session-token", sessionToken);
        request.addHeader("x-bwin-user-token", userToken);
    }

    @Override
    public String getBodyString() {
        return body.toString();
    }

    @Override
    public void onRequestFailed(String requestUrl, int statusCode,
                                boolean timedOut) {
        AppLogger.logDebug("JSONGeoLocationBaseRequest","onRequestFailed");
        // The status code and the timedOut flag pass through unchanged, so the callback decides
        // how to tell a timeout apart from an HTTP error.
        this.listener.onRequestFailure(requestUrl, statusCode,
                timedOut);
    }


    @Override
    public String getMethod() {
        return "POST";
    }

}
