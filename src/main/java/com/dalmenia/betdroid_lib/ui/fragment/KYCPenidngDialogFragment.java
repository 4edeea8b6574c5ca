/*
 * A dialog fragment that builds a plain alert from two remote strings, looked up by key, with a
 * single OK button.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;

/**
 * Shown when a player logs in whose identity check (KYC) is not verified yet.
 */
public class KYCPenidngDialogFragment extends DialogFragment {

    /**
     * Each call returns a new fragment with no arguments, because the dialog reads everything it
     * shows when it is created.
     */
    public static KYCPenidngDialogFragment getInstance() {
        return new KYCPenidngDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The texts are fetched each time the dialog is created, so a recreated dialog shows the
        // strings that are current then.
        StringResourcesService strings = StringResourcesService.getInstance();
        // requireContext throws if the fragment is not attached; OK has a null listener, so a tap
        // just dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(strings.getString("Login.KycPendingTitle"))
                .setMessage(strings.getString("Login.KycPendingMessage"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
