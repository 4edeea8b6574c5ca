package com.dalmenia.betdroid_lib.nativeNetwork.model;

/**
 * Outcome of a cashier transaction by its status code, with the message for the player.
 */
public enum TptcTransStatus {
    Failed(5),
    Success(6);

    private final int statusCode;
    private String message;

    TptcTransStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public static TptcTransStatus getStatusEnuum(int statusCode) {
        for (TptcTransStatus status : values()) {
            if (status.statusCode == statusCode) {
                return status;
            }
        }
        return null;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
