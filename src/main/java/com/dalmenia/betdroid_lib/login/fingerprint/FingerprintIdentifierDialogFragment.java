package com.dalmenia.betdroid_lib.login.fingerprint;

import androidx.fragment.app.DialogFragment;

/**
 * Plain dialog of the fingerprint login; its Listener hears the outcome of an identification.
 */
public class FingerprintIdentifierDialogFragment extends DialogFragment {

    public interface Listener {

        void onAuthenticationSuccess();

        void onAuthenticationError(int errorCode);
    }
}
