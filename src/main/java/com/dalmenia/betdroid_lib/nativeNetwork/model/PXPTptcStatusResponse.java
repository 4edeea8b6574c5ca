package com.dalmenia.betdroid_lib.nativeNetwork.model;

/**
 * Status of a cashier transaction: its status code and the message shown to the player.
 */
public class PXPTptcStatusResponse {
    private int status;
    private String ISOFriendlyMessage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getISOFriendlyMessage() {
        return ISOFriendlyMessage;
    }

    public void setISOFriendlyMessage(String ISOFriendlyMessage) {
        this.ISOFriendlyMessage = ISOFriendlyMessage;
    }
}
