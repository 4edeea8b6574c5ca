/*
 * Carries the player's PayPal email both from JSON, through its SerializedName key, and across an
 * Android Parcel. The Parcel route is what lets PaymentOptionsFragment put the account into
 * navigation arguments.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The player's PayPal account; sent as "AccountInfo" with a withdrawal.
 */
public class PaypalAccountInfo implements Parcelable {
    @SerializedName("EmailAddress")
    private String emailAddress;

    /**
     * Reads the single string in the same position that writeToParcel writes it. A field added to
     * one of the two methods must be added to the other in the same order.
     */
    protected PaypalAccountInfo(Parcel in) {
        emailAddress = in.readString();
    }

    public static final Creator<PaypalAccountInfo> CREATOR = new Creator<PaypalAccountInfo>() {
        @Override
        public PaypalAccountInfo createFromParcel(Parcel in) {
            return new PaypalAccountInfo(in);
        }

        @Override
        public PaypalAccountInfo[] newArray(int size) {
            return new PaypalAccountInfo[size];
        }
    };

    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAddress);
    }
}
