/*
 * Stand-in for the Samsung Pass fingerprint path (the Samsung Pass SDK is served by no registry): it is
 * available on Samsung devices with a fingerprint sensor only, and identifies through the platform's
 * FingerprintManagerCompat.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

class SamsungIdentifier implements Fingerprint.Identifier {

    private final Context mContext;
    private CancellationSignal mCancellationSignal;

    SamsungIdentifier(Context context) {
        mContext = context;
    }

    @Override
    public boolean isEnabled() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    @Override
    public boolean hasEnrolledFingerprint() {
        return isEnabled() && FingerprintManagerCompat.from(mContext).hasEnrolledFingerprints();
    }

    @Override
    public void startIdentify(FingerprintManagerCompat.AuthenticationCallback callBack) {
        mCancellationSignal = new CancellationSignal();
        FingerprintManagerCompat.from(mContext).authenticate(null, 0, mCancellationSignal, callBack, null);
    }

    @Override
    public void stopIdentify() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void showSettings() {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
