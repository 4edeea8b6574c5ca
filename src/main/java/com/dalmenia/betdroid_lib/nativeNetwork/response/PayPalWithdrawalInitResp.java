package com.dalmenia.betdroid_lib.nativeNetwork.response;

/**
 * Body of an accepted PayPal withdrawal; WithdrawalFragment reads nothing from it.
 */
public class PayPalWithdrawalInitResp {
}
