/*
 * A dialog fragment that builds a plain alert from two remote strings with a dismiss-only OK
 * button.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.dailog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;

/**
 * Tells a first-time user how to log in.
 */
public class LoginSuggesstionDailog extends DialogFragment {

    /**
     * Each call returns a new fragment with no arguments.
     */
    public static LoginSuggesstionDailog newInstance() {
        return new LoginSuggesstionDailog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The strings are looked up by key on every creation, including after recreation.
        StringResourcesService strings = StringResourcesService.getInstance();
        // requireContext throws when the fragment is not attached; the null listener means OK only
        // closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(strings.getString("Login.SuggestionTitle"))
                .setMessage(strings.getString("Login.SuggestionMessage"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
