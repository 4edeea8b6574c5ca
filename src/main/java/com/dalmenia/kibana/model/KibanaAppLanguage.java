package com.dalmenia.kibana.model;

public class KibanaAppLanguage {

    private String deviceLang;

    private String appLang;

    private String supportedLang;

    private String defaultLang;

    private KibanaAppLanguage(LanguageBuilder builder) {

        deviceLang = builder.getDeviceLang(builder);
        appLang = builder.getAppLang(builder);
        supportedLang = builder.getSupportedLang(builder);
        defaultLang = builder.getDefaultLang(builder);
    }

    public static class LanguageBuilder {


        private String appLang;

        private String defaultLang;

        private String deviceLang;

        private String supportedLang;

        public LanguageBuilder deviceLang(String deviceLang) {
            this.deviceLang = deviceLang;
            return this;
        }

        public LanguageBuilder supportedLang(String supportedLang) {
            this.supportedLang = supportedLang;
            return this;
        }


        public LanguageBuilder appLang(String appLang) {
            this.appLang = appLang;
            return this;
        }


        public LanguageBuilder defaultLang(String defaultLang) {
            this.defaultLang = defaultLang;
            return this;
        }


        private static String getDeviceLang(LanguageBuilder builder) {
            return builder.deviceLang;
        }

        private static String getSupportedLang(LanguageBuilder builder) {
            return builder.supportedLang;
        }

        private static String getAppLang(LanguageBuilder builder) {
            return builder.appLang;
        }

        private static String getDefaultLang(LanguageBuilder builder) {
            return builder.defaultLang;
        }

        public KibanaAppLanguage build() {
            return new KibanaAppLanguage(this);
        }


    }
}
