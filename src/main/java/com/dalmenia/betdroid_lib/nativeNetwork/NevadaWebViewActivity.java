package com.dalmenia.betdroid_lib.nativeNetwork;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain cashier web screen that WithdrawalFragment can launch for a result.
 */
public class NevadaWebViewActivity extends AppCompatActivity {
}
