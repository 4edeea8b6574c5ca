/*
 * Maps the login answer's JSON keys onto fields through SerializedName and exposes them only
 * through getters. A key missing from the answer leaves its field null, or 0 for the player id.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.response;

import com.google.gson.annotations.SerializedName;

/**
 * The mobile service's answer to a successful login.
 */
public class PlayerLoginBaseResponse {
    @SerializedName("UserName")
    private String userName;
    @SerializedName("KycStatus")
    private String kycStatus;
    @SerializedName("Player")
    private Player player;
    @SerializedName("SessionToken")
    private String sessionToken;
    @SerializedName("UserToken")
    private String userToken;
    /**
     * The "PayPal" object becomes a PaypalAccountInfo, which reads its own "EmailAddress" key.
     * When the answer has no "PayPal" object, the getter returns null.
     */
    @SerializedName("PayPal")
    private PaypalAccountInfo paypalAccountInfo;

    public String getUserName() {
        return userName;
    }

    public String getKycStatus() {
        return kycStatus;
    }

    public Player getPlayer() {
        return player;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public PaypalAccountInfo getPaypalAccountInfo() {
        return paypalAccountInfo;
    }

    public static class Player {
        @SerializedName("Id")
        private long id;

        public long getId() {
            return id;
        }
    }
}
