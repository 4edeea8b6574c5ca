package com.dalmenia.betdroid_lib.nativeNetwork.ui.cashier;

import androidx.fragment.app.Fragment;

/**
 * Plain start destination of the payment graph.
 */
public class PaymentOptionsFragment extends Fragment {
}
