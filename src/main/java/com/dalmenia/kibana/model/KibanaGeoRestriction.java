/*
 * Pairs the device's country with a country-list string. Both are passed as plain strings through
 * GeoRestrictionBuilder and copied into a new instance by build().
 */
package com.dalmenia.kibana.model;

public class KibanaGeoRestriction {


    private String deviceCountry;

    /**
     * Kept as a single String rather than a collection, so any list format is whatever the caller
     * encodes into it.
     */
    private String enableCountryList;

    private KibanaGeoRestriction(GeoRestrictionBuilder builder) {

        deviceCountry = builder.deviceCountry;
        enableCountryList = builder.enableCountryList;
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


        public KibanaGeoRestriction build() {
            return new KibanaGeoRestriction(this);
        }


    }
}
