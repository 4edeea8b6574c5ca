/*
 * Carries six strings: an organic value, handling values for registration, bet placement, login
 * and deposit, and a non-organic payload. They are assembled through the nested AppsFlyerBuilder,
 * whose setters can be chained in any order before build() copies the builder's fields into a new
 * instance. A setter that is never called leaves its field null. The class offers no getters or
 * setters of its own.
 */
package com.dalmenia.kibana.model;

public class KibanaAppsFlyer {


    private String organic;

    private String handleSuccessfullRegistration;

    private String handleSuccessfullBetplacement;

    private String handleUserLogin;

    private String handleSuccessfullDeposit;

    private String nonOrganicPayLoad;

    /**
     * Private, so the builder is the only way in. It copies each of the six values one to one, so
     * a builder field that is not assigned here would never reach the instance.
     */
    private KibanaAppsFlyer(AppsFlyerBuilder builder) {

        organic = builder.organic;
        handleSuccessfullRegistration = builder.handleSuccessfullRegistration;
        handleSuccessfullBetplacement = builder.handleSuccessfullBetplacement;
        handleUserLogin = builder.handleUserLogin;
        handleSuccessfullDeposit = builder.handleSuccessfullDeposit;
        nonOrganicPayLoad = builder.nonOrganicPayLoad;
    }

    /**
     * A mutable staging object. If it is reused after build(), later setter calls change only
     * later builds, not instances already made.
     */
    public static class AppsFlyerBuilder {


        private String organic;

        private String handleSuccessfullRegistration;

        private String handleSuccessfullBetplacement;

        private String handleUserLogin;

        private String handleSuccessfullDeposit;

        private String nonOrganicPayLoad;

        public AppsFlyerBuilder organic(String organic) {
            this.organic = organic;
            return this;
        }

        public AppsFlyerBuilder handleSuccessfullRegistration(String handleSuccessfullRegistration) {
            this.handleSuccessfullRegistration = handleSuccessfullRegistration;
            return this;
        }


        public AppsFlyerBuilder handleSuccessfullBetplacement(String handleSuccessfullBetplacement) {
            this.handleSuccessfullBetplacement = handleSuccessfullBetplacement;
            return this;
        }


        public AppsFlyerBuilder handleUserLogin(String handleUserLogin) {
            this.handleUserLogin = handleUserLogin;
            return this;
        }

        public AppsFlyerBuilder handleSuccessfullDeposit(String handleSuccessfullDeposit) {
            this.handleSuccessfullDeposit = handleSuccessfullDeposit;
            return this;
        }


        public AppsFlyerBuilder nonOrganicPayLoad(String nonOrganicPayLoad) {
            this.nonOrganicPayLoad = nonOrganicPayLoad;
            return this;
        }


        public KibanaAppsFlyer build() {
            return new KibanaAppsFlyer(this);
        }


    }
}
