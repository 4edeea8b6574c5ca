package com.dalmenia.betdroid_lib.nativeNetwork.model;

import com.google.gson.annotations.SerializedName;

/**
 * The player's balance as the mobile service's balance call answers it.
 */
public class Balance {
    @SerializedName("Balance")
    private double balance;

    public double getBalance() {
        return balance;
    }
}
