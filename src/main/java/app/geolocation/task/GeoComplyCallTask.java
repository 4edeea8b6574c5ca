package app.geolocation.task;

import com.dalmenia.betdroid_lib.R;
import com.geocomply.client.GeoComplyClientException;

import org.json.JSONObject;

import asynctask.AppLogger;
import geolocation.com.GeoComplyManager;

/**
 * Runnable that reads the server payload from mData and starts one geolocation call through
 * GeoComplyManager.
 */
public class GeoComplyCallTask implements Runnable {
    public final GeoComplyManager mGeoComplyManager;
    public final JSONObject mData;

    public GeoComplyCallTask(GeoComplyManager geoComplyManager, JSONObject data) {
        mGeoComplyManager = geoComplyManager;
        mData = data;
    }

    @Override
    public void run() {
        try {
            // The token is stored first, so it stays set even if a later required key is missing
            // and getString throws.
            mGeoComplyManager.tokenId = mData.getString("tokenId");
            String timeOnServer = mData.getString("timeOnServer");
            String otp = mData.getString("otp");
            String licenseCode = mData.getString("licenseCode");
            String custId = mData.getString("userId");
            // Only the initial request uses "Login" as reason; later (GeoPool) requests use the background reason or the one mapped from the resources
            String reason;
            // The first run sets the in-flight flag and nothing here clears it, so every later run
            // takes the else branch.
            if(!mGeoComplyManager.requestInFlight){
                reason = "Login";
                mGeoComplyManager.requestInFlight = true;
            }else{
                reason = mGeoComplyManager.locationRequested ? "BackgroundToForeGround-GeoPool" : mGeoComplyManager.context.getResources().getString(R.string.gl_reason);
            }
            // mobileNumber is optional; an empty string is passed when it is absent.
            String msisdn = "";
            if (mData.has("mobileNumber")){
                msisdn =mData.getString("mobileNumber");
            }
            AppLogger.logEvent("ipAddress-api","main_geComply_call_starts");
            mGeoComplyManager.triggerGeolocation(mGeoComplyManager.context, licenseCode, custId, reason, otp, timeOnServer, msisdn);
        } catch (GeoComplyClientException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
