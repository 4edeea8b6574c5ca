package com.dalmenia.betdroid_lib.nativeNetwork.api_fault;

import android.text.TextUtils;

import com.dalmenia.betdroid_lib.nativeNetwork.StringResourcesService;

/**
 * The faults the mobile service answers, by the name it sends as "FaultReason".
 */
public enum ApiFaultReason {
    NotAuthorized,
    InvalidPlayerSession,
    InvalidCredentials,
    LoginTokenRequired,
    PasswordExpired,
    EmailForceUpdate,
    NSF,
    RgDepositLimitExceeded,
    PayPalAccountAlreadyMapped;

    /**
     * The fault's own message, or else the string resource "Fault.Message.<reason>".
     */
    public static String getErrorMessage(ApiFaultException2 fault) {
        if (!TextUtils.isEmpty(fault.getMessage())) {
            return fault.getMessage();
        }
        return StringResourcesService.getInstance().getString("Fault.Message." + fault.getFaultReason());
    }
}
