package app.geolocation.task;

import geolocation.com.GeoComplyManager;

/**
 * Checks the location again with the manager's tokens and the last tokenId.
 */
public class RetryCheckRunnable implements Runnable {

    public final GeoComplyManager mGeoComplyManager;

    public RetryCheckRunnable(GeoComplyManager geoComplyManager) {
        mGeoComplyManager = geoComplyManager;
    }

    @Override
    public void run() {
        mGeoComplyManager.checkLocation(mGeoComplyManager.sessionToken, mGeoComplyManager.userToken,
                mGeoComplyManager, mGeoComplyManager.tokenId);
    }
}
