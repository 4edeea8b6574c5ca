/*
 * Runnable that shows an alert on the manager's context with the localized retry message and
 * button text. Pressing the button clears the manager's error-shown flag and then runs
 * RetryLocationRunnable right away on the same thread, which sends the pending request again only
 * if one is still set.
 */
package app.geolocation.task;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.LocaleHelper;

import geolocation.com.GeoComplyManager;

/**
 * Tells the player that the location check failed; its button sends the pending request again.
 */
public class ShowRetryRunnable implements Runnable {

    public final GeoComplyManager mGeoComplyManager;

    public ShowRetryRunnable(GeoComplyManager geoComplyManager) {
        mGeoComplyManager = geoComplyManager;
    }

    @Override
    public void run() {
        // Not cancelable, so the back key or a tap outside does not close it and the retry button
        // is the way out.
        new AlertDialog.Builder(mGeoComplyManager.context)
                .setMessage(LocaleHelper.getString(mGeoComplyManager.context, R.string.geo_retry_message))
                .setCancelable(false)
                .setPositiveButton(LocaleHelper.getString(mGeoComplyManager.context, R.string.geo_retry_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cleared before the retry starts, so the flag is already false
                                // when the request goes out again.
                                mGeoComplyManager.setErrorShown(false);
                                new RetryLocationRunnable(mGeoComplyManager).run();
                            }
                        })
                .show();
    }
}
