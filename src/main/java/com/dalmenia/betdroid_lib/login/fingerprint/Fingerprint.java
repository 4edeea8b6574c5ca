/*
 * A lazily created singleton that holds a default identifier and a Samsung identifier, both built
 * on the application context, and decides whether fingerprint login is offered. isEnabled combines
 * four checks: the API level, the brand feature flag, an available identifier, and enrollment.
 * Enrollment counts when either identifier reports it or when the androidx BiometricManager says
 * weak biometrics can authenticate. getCurrentIdentifier prefers the default identifier over the
 * Samsung one.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import android.os.Build;

import androidx.biometric.BiometricManager;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

public class Fingerprint {

    private static Fingerprint instance;
    private DefaultIdentifier mDefaultIdentifier;
    private SamsungIdentifier mSamsungIdentifier;

    private Fingerprint(BetdroidApplication app) {
        mDefaultIdentifier = new DefaultIdentifier(app);
        mSamsungIdentifier = new SamsungIdentifier(app);
    }

    /**
     * The first call builds the identifiers from BetdroidApplication.instance(), so the
     * application must already exist.
     */
    public static Fingerprint instance() {
        if (instance == null) {
            instance = new Fingerprint(BetdroidApplication.instance());
        }
        return instance;
    }

    public boolean canAuthenticate(){
        BiometricManager biometricManager = BiometricManager.from(BetdroidApplication.instance());
        // BIOMETRIC_WEAK also accepts weaker biometrics such as some face unlocks. Any status not
        // listed, for example one saying a security update is required, falls through to false.
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                AppLogger.warn("MY_APP_TAG", "App can authenticate using biometrics.");
                return true;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                AppLogger.warn("MY_APP_TAG", "No biometric features available on this device.");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                AppLogger.warn("MY_APP_TAG", "Biometric features are currently unavailable.");
                return false;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                AppLogger.warn("MY_APP_TAG", "BIOMETRIC_ERROR_NONE_ENROLLED");
                return false;
        }

        return false;
    }

    /**
     * Returns null when neither identifier reports hardware. showSettings dereferences the result
     * without a check, so callers should confirm isEnabled first.
     */
    public Identifier getCurrentIdentifier() {
        Identifier ret = null;

        if (mDefaultIdentifier.isEnabled()) {
            ret = mDefaultIdentifier;
        } else if (mSamsungIdentifier.isEnabled()) {
            ret = mSamsungIdentifier;
        }

        return ret;
    }

    public boolean hasEnrolledFingerprints() {
        // Short-circuits in order: default identifier, then Samsung, then BiometricManager. A
        // device with an enrolled biometric but no enrolled fingerprint still counts as enrolled.
        return mDefaultIdentifier.hasEnrolledFingerprint()
                || mSamsungIdentifier.hasEnrolledFingerprint() || canAuthenticate();
    }

    public boolean isEnabled() {
        // The M check comes first, so the config, identifier and enrollment checks run only on API
        // 23 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && AppConfig.instance().getFeaturesConfig().isEnableTouchID()
                && getCurrentIdentifier() != null
                && hasEnrolledFingerprints();
    }

    public void showSettings() {
        getCurrentIdentifier().showSettings();
    }

    public interface Identifier {

        boolean hasEnrolledFingerprint();

        boolean isEnabled();

        void startIdentify(FingerprintManagerCompat.AuthenticationCallback callBack);

        void stopIdentify();

        void showSettings();
    }

}
