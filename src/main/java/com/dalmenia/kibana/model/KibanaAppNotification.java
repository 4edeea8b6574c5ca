package com.dalmenia.kibana.model;

/**
 * The state of the last push notification shown: whether it came while the app was in front.
 */
public class KibanaAppNotification {

    private static final KibanaAppNotification instance = new KibanaAppNotification();

    private String inAPP;

    public static KibanaAppNotification getInstance() {
        return instance;
    }

    public void setInAPP(String inAPP) {
        this.inAPP = inAPP;
    }
}
