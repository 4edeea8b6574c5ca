package com.dalmenia.betdroid_lib.environments.config;

// Values every production config takes for the items it leaves unset.
public class EnvironmentConfigDefaultsProd {

    public static final EnvironmentConfigData configData = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);

    static {
        configData.setValue(EnvironmentConfigTemplate.TAGS.GeoIpOverride.countryId, "GR");
    }
}
