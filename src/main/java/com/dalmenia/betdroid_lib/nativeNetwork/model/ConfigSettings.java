/*
 * Plain holder of the mobile-service settings. Each getter returns its field unchanged, except the
 * maximum PayPal withdrawal, which is stored as text and parsed on each call.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.model;

/**
 * The mobile service settings of the init config (res/raw/init_config.json, "configSettings").
 */
public class ConfigSettings {
    private String mobileserviceAppRegistrationworkflow;
    private String mobileServiceAppLoginType;
    private String mobileServiceAppLoginKeyPad;
    /**
     * If these fields are never set, the booleans read false and the numeric fields read 0, as
     * Java field defaults.
     */
    private boolean mobileServiceAppPasswordIsnumeric;
    private boolean mobileServiceAppEnablePasswordrules;
    private boolean mobileserviceAppIsNewSignupRequired;
    private String mobilePXPCardCurrencyCode;
    private double mobilePayPalMinWithdraw;
    /** Kept as written: its length caps the digits before the point. */
    private String mobilePayPalMaxWithdraw;
    private int mobilePaypalWithdrawalPollinterval;
    private int mobilePaypalWithdrawalMaxPollCount;
    private String mobileServiceAppAppsflyerCustomerIdVal;
    private String mobileServiceAppIndigoUnifiedFrontEndKey;
    private String mobileServiceAppIndigoUrl;

    public String getMobileserviceAppRegistrationworkflow() {
        return mobileserviceAppRegistrationworkflow;
    }

    public String getMobileServiceAppLoginType() {
        return mobileServiceAppLoginType;
    }

    public String getMobileServiceAppLoginKeyPad() {
        return mobileServiceAppLoginKeyPad;
    }

    public boolean isMobileServiceAppPasswordIsnumeric() {
        return mobileServiceAppPasswordIsnumeric;
    }

    public boolean isMobileServiceAppEnablePasswordrules() {
        return mobileServiceAppEnablePasswordrules;
    }

    public boolean isMobileserviceAppIsNewSignupRequired() {
        return mobileserviceAppIsNewSignupRequired;
    }

    public String getMobilePXPCardCurrencyCode() {
        return mobilePXPCardCurrencyCode;
    }

    public double getMobilePayPalMinWithdraw() {
        return mobilePayPalMinWithdraw;
    }

    /**
     * Parses on every call: "500" gives 500.0, a null field throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public double getMobilePayPalMaxWithdraw() {
        return Double.parseDouble(mobilePayPalMaxWithdraw);
    }

    /**
     * Returns the unparsed text, so "5000" keeps its four characters, where the parsed double
     * would read 5000.0.
     */
    public String getMobilePayPalMaxWithdrawString() {
        return mobilePayPalMaxWithdraw;
    }

    public int getMobilePaypalWithdrawalPollinterval() {
        return mobilePaypalWithdrawalPollinterval;
    }

    public int getMobilePaypalWithdrawalMaxPollCount() {
        return mobilePaypalWithdrawalMaxPollCount;
    }

    public String getMobileServiceAppAppsflyerCustomerIdVal() {
        return mobileServiceAppAppsflyerCustomerIdVal;
    }

    public String getMobileServiceAppIndigoUnifiedFrontEndKey() {
        return mobileServiceAppIndigoUnifiedFrontEndKey;
    }

    public String getMobileServiceAppIndigoUrl() {
        return mobileServiceAppIndigoUrl;
    }
}
