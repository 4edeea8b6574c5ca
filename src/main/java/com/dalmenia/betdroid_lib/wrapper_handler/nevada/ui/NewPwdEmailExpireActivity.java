/*
 * Shows a single TextView built from a remote message template. A boolean extra chooses between
 * the e-mail and the password template, and the text is filled with the user's first name and
 * account number.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;

/**
 * Plain screen that asks the player for a new e-mail address (ISEMAIL_PAGE) or a new password.
 */
public class NewPwdEmailExpireActivity extends AppCompatActivity {
    /**
     * These are the extra keys that callers use to pass data to this screen.
     */
    public static final String ISEMAIL_PAGE = "IsEmailPage";
    public static final String EXISTING_EMAIL = "ExistingEmail";
    public static final String USER_FNAME = "UserFirstName";
    public static final String USER_LNAME = "UserLastName";
    public static final String ACCTNUMBER = "AcctNumber";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent the flag defaults to false, so the password template is shown.
        String page = getIntent().getBooleanExtra(ISEMAIL_PAGE, false) ? "NewPwdEmail.EmailMessage" : "NewPwdEmail.PasswordMessage";
        TextView message = new TextView(this);
        // String.format fills the placeholders in order, first name then account number; a missing
        // extra is formatted as the text null.
        message.setText(String.format(StringResourcesService.getInstance().getString(page),
                getIntent().getStringExtra(USER_FNAME), getIntent().getStringExtra(ACCTNUMBER)));
        setContentView(message);
    }
}
