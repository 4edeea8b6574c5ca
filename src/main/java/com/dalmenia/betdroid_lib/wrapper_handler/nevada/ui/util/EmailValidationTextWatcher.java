package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui.util;

import android.util.Patterns;

/**
 * The e-mail check of the login input.
 */
public class EmailValidationTextWatcher {

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
