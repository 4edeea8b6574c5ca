package com.dalmenia.kibana.model;

public class KibanaAppsFlyer {


    private String organic;

    private String handleSuccessfullRegistration;

    private String handleSuccessfullBetplacement;

    private String handleUserLogin;

    private String handleSuccessfullDeposit;

    private String nonOrganicPayLoad;

    private KibanaAppsFlyer(AppsFlyerBuilder builder) {

        organic = builder.getOrganic(builder);
        handleSuccessfullRegistration = builder.getHandleSuccessfullRegistration(builder);
        handleSuccessfullBetplacement = builder.getHandleSuccessfullBetplacement(builder);
        handleUserLogin = builder.getHandleUserLogin(builder);
        handleSuccessfullDeposit = builder.getHandleSuccessfullDeposit(builder);
        nonOrganicPayLoad = builder.getNonOrganicPayLoad(builder);
    }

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


        private static String getOrganic(AppsFlyerBuilder builder) {
            return builder.organic;
        }

        private static String getHandleSuccessfullRegistration(AppsFlyerBuilder builder) {
            return builder.handleSuccessfullRegistration;
        }


        private static String getHandleSuccessfullBetplacement(AppsFlyerBuilder builder) {
            return builder.handleSuccessfullBetplacement;
        }

        private static String getHandleUserLogin(AppsFlyerBuilder builder) {
            return builder.handleUserLogin;
        }

        private static String getHandleSuccessfullDeposit(AppsFlyerBuilder builder) {
            return builder.handleSuccessfullDeposit;
        }

        private static String getNonOrganicPayLoad(AppsFlyerBuilder builder) {
            return builder.nonOrganicPayLoad;
        }


        public KibanaAppsFlyer build() {
            return new KibanaAppsFlyer(this);
        }


    }
}
