package com.dalmenia.betdroid_lib.wrapper_handler.nevada;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;

/**
 * Plain screen for an expired password: names the user and the new password's minimum length
 * (extras "UserName" and "MinLength").
 */
public class NevadaChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(String.format(StringResourcesService.getInstance().getString("ChangePassword.Message"),
                getIntent().getStringExtra("UserName"), getIntent().getIntExtra("MinLength", 0)));
        setContentView(message);
    }
}
