package com.dalmenia.kibana.model;

public class KibanaGeoRestriction {


    private String deviceCountry;

    private String enableCountryList;

    private KibanaGeoRestriction(GeoRestrictionBuilder builder) {

        deviceCountry = builder.getDeviceCountry(builder);
        enableCountryList = builder.getEnableCountryList(builder);
    }

    public static class GeoRestrictionBuilder {

        private String deviceCountry;

        private String enableCountryList;

        public GeoRestrictionBuilder deviceCountry(String deviceCountry) {
            this.deviceCountry = deviceCountry;
            return this;
        }

        public GeoRestrictionBuilder enableCountryList(String enableCountryList) {
            this.enableCountryList = enableCountryList;
            return this;
        }


        private static String getDeviceCountry(GeoRestrictionBuilder builder) {
            return builder.deviceCountry;
        }

        private static String getEnableCountryList(GeoRestrictionBuilder builder) {
            return builder.enableCountryList;
        }


        public KibanaGeoRestriction build() {
            return new KibanaGeoRestriction(this);
        }


    }
}
