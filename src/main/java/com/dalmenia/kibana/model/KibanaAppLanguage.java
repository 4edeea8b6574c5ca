/*
 * Holds four language strings (device, app, supported, default) that are set through the nested
 * builder. Each builder setter stores its argument and returns the same builder so calls can be
 * chained, and build() copies whatever values are set at that moment into a new instance. Values
 * never set stay null, and the class exposes no getters.
 */
package com.dalmenia.kibana.model;

public class KibanaAppLanguage {

    private String deviceLang;

    private String appLang;

    private String supportedLang;

    private String defaultLang;

    /**
     * The constructor is private, so instances come only from LanguageBuilder.build(). Changing
     * the builder later does not affect an instance already built.
     */
    private KibanaAppLanguage(LanguageBuilder builder) {

        deviceLang = builder.deviceLang;
        appLang = builder.appLang;
        supportedLang = builder.supportedLang;
        defaultLang = builder.defaultLang;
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

        public KibanaAppLanguage build() {
            return new KibanaAppLanguage(this);
        }


    }
}
