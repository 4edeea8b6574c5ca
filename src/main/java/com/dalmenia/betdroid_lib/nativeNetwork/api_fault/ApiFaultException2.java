package com.dalmenia.betdroid_lib.nativeNetwork.api_fault;

import com.google.gson.annotations.SerializedName;

/**
 * A fault in the error body of a mobile service answer, e.g.
 * {"FaultReason": "PasswordExpired", "Message": "...", "Email": "...", "FirstName": "...",
 * "LastName": "...", "AcctNum": "...", "Rule": {"MinLength": "8"}}; the account details come with
 * the account-state faults only.
 */
public class ApiFaultException2 {
    @SerializedName("FaultReason")
    private ApiFaultReason faultReason;
    @SerializedName("Message")
    private String message;
    @SerializedName("Email")
    private String email;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("AcctNum")
    private String acctNum;
    @SerializedName("Rule")
    private Rule rule;

    public ApiFaultReason getFaultReason() {
        return faultReason;
    }

    public String getMessage() {
        return message;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAcctNum() {
        return acctNum;
    }

    public Rule getRule() {
        return rule;
    }

    /** The password rule that a new password must meet. */
    public static class Rule {
        @SerializedName("MinLength")
        private String minLength;

        public String getMinLength() {
            return minLength;
        }
    }
}
