/*
 * Adapts FingerprintManagerCompat to the Identifier contract. The class registers itself as the
 * manager's callback and relays each event to the callback given to startIdentify. The error that
 * follows its own stopIdentify is dropped, and mSelfCancelled links the two methods for this
 * purpose. startIdentify must run before any event arrives, because the relays use
 * mCurrentCallback without a null check.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import asynctask.AppLogger;

class DefaultIdentifier extends FingerprintManagerCompat.AuthenticationCallback implements Fingerprint.Identifier {

    private CancellationSignal mCancellationSignal;
    private FingerprintManagerCompat.AuthenticationCallback mCurrentCallback;
    private boolean mSelfCancelled;
    private final Context mContext;
    private final FingerprintManagerCompat mFingerprintManager;
    private final boolean isEnabled;

    public DefaultIdentifier(Context context) {
        mContext = context;
        mFingerprintManager = FingerprintManagerCompat.from(mContext);
        // Hardware presence is read once at construction, so later changes are not reflected in
        // isEnabled.
        isEnabled = FingerprintManagerCompat.from(mContext).isHardwareDetected();


    }

    @Override
    public boolean hasEnrolledFingerprint() {


        try {
            // Unlike hardware presence, enrollment is queried on every call. Any exception counts
            // as nothing enrolled.
            return FingerprintManagerCompat.from(mContext).hasEnrolledFingerprints();
        } catch (Exception ex) {
            AppLogger.logException(ex);
            return false;
        }

    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // Drops the cancellation error that stopIdentify causes. Errors from a session that was
        // not stopped here still reach the caller.
        if (!mSelfCancelled) {
            mCurrentCallback.onAuthenticationError(errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        mCurrentCallback.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        mCurrentCallback.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        mCurrentCallback.onAuthenticationSucceeded(result);
    }

    @Override
    public void showSettings() {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // NEW_TASK is needed because mContext can be a non-activity context, such as the
        // application passed in by Fingerprint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void startIdentify(FingerprintManagerCompat.AuthenticationCallback callBack) {

        try {
            mCurrentCallback = callBack;
            mCancellationSignal = new CancellationSignal();
            // Reset so that errors from this new session are relayed, even if an earlier session
            // was stopped.
            mSelfCancelled = false;
            // This class is the manager's callback, so the error of its own cancel can be filtered
            mFingerprintManager.authenticate(
                    null,
                    0,  /* flags */
                    mCancellationSignal,
                    this, null);
        } catch (Exception ex) {
            // If starting fails, the stack trace is printed and the caller's callback receives no
            // event.
            ex.printStackTrace();
        }
    }

    @Override
    public void stopIdentify() {
        // The null check turns repeated calls into no-ops. mSelfCancelled stays true until the
        // next startIdentify.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
