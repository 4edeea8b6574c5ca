package com.dalmenia.betdroid_lib.nativeNetwork.ui;

import androidx.fragment.app.Fragment;

/**
 * Plain deposit screen that NevadaPaymentActivity.respond shows in fragment_container.
 */
public class DepositFragment extends Fragment {
}
