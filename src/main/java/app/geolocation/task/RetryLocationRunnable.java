package app.geolocation.task;

import geolocation.com.GeoComplyManager;

/**
 * Sends the manager's pending request again; after stop() there is none.
 */
public class RetryLocationRunnable implements Runnable {

    public final GeoComplyManager mGeoComplyManager;

    public RetryLocationRunnable(GeoComplyManager geoComplyManager) {
        mGeoComplyManager = geoComplyManager;
    }

    @Override
    public void run() {
        if (mGeoComplyManager.pendingRequest != null) {
            mGeoComplyManager.dispatchRequest(mGeoComplyManager.pendingRequest);
        }
    }
}
