/*
 * Shows the platform biometric prompt and turns every outcome into a call on one listener. A
 * successful match calls onAuthenticationSuccess. An authentication error, a failed attempt, the
 * cancel button and the cancellation signal all call onAuthenticationError(0). The title and
 * description start as localized strings, and non-empty values from remote pop-up content replace
 * them when that content is present. setListener must run before showBiometricPrompt for any
 * outcome to be reported, because a null listener makes every callback silent.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.pos.UpdatePopUpContent;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.HashMap;

public class BiometricManager {


    /**
     * May be null; every callback checks it before reporting, so outcomes without a listener are
     * dropped.
     */
    private FingerprintIdentifierDialogFragment.Listener mListener;

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (mListener != null) {
                    // The platform error code and message are discarded, so the listener cannot
                    // tell a lockout from a user cancel.
                    mListener.onAuthenticationError(0);
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                // The platform calls this for a biometric that does not match while the prompt
                // stays open, so a single mismatch already reaches the listener as an error.
                if (mListener != null) {
                    mListener.onAuthenticationError(0);
                }

                super.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // Help hints are not forwarded to the listener.
                super.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                if (mListener != null) {
                    mListener.onAuthenticationSuccess();
                }
                super.onAuthenticationSucceeded(result);
            }
        };
    }

    /**
     * Creates a new signal for each prompt and does not store it, so nothing in this class can
     * cancel the prompt later. A platform-side cancel reports error 0 through the listener.
     */
    private CancellationSignal getCancellationSignal() {
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onAuthenticationError(0);
                }
            }
        });
        return cancellationSignal;
    }

    public void setListener(FingerprintIdentifierDialogFragment.Listener listener) {
        this.mListener = listener;
    }

    /**
     * BiometricPrompt and Context.getMainExecutor need API 28, so callers must check the SDK level
     * before calling.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void showBiometricPrompt(Context context){
        String title = UiHelper.replaceAppName(context,
                LocaleHelper.getString(context, R.string.fingerprint_dialog_title_sports));
        String description = LocaleHelper.getString(context,R.string.fingerprint_description);

        try{
            // Any exception while reading the remote content is logged and the localized defaults
            // stay. An override that was already applied is kept: if the title was replaced before
            // the failure, that title is still used.
            if(BetdroidApplication.instance().getSiteCoreData() != null){
                UpdatePopUpContent requiredContent =
                        BetdroidApplication.instance().getSiteCoreData().getTouchFaceIdPopUpContent();

                if(requiredContent != null) {
                    HashMap<String,String> parameters = requiredContent.getParameters();
                    if(parameters.containsKey("biometric_dialog_title")
                            && !parameters.get("biometric_dialog_title").isEmpty()) {
                        title = UiHelper.replaceApplicationName(context, parameters.get("biometric_dialog_title"));
                    }
                    if(parameters.containsKey("biometric_dialog_description")
                            && !parameters.get("biometric_dialog_description").isEmpty()) {
                        description = parameters.get("biometric_dialog_description");
                    }
                }
            }
        }catch(Exception ex){
            AppLogger.log(AppLogger.Category.other,"fastlogin dlg " + ex.getMessage());
        }

        BiometricPrompt biometricPrompt;

        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onAuthenticationError(0);
                }
            }
        };

        // On API 28 the builder requires a negative button. Both that button and the
        // authentication callbacks run on the main thread through the main executor.
        BiometricPrompt.Builder builder =
                new BiometricPrompt.Builder(context).setTitle(title)
                        .setDescription(description)
                        .setNegativeButton(LocaleHelper.getString(context, R.string.login_cancel_button_text),
                                context.getMainExecutor(), cancelClickListener);

        biometricPrompt = builder.build();
        biometricPrompt.authenticate(getCancellationSignal(), context.getMainExecutor(),
                getAuthenticationCallback());
    }


}
