package com.dalmenia.betdroid_lib.environments.config;

// Values every QA config takes for the items left unset by itself, its parent and the common QA values.
public class EnvironmentConfigDefaultsTest {

    public static final EnvironmentConfigData configData = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);

    static {
        configData.setValue(EnvironmentConfigTemplate.TAGS.GeoIpOverride.countryId, "US");
        configData.setValue(EnvironmentConfigTemplate.TAGS.GeoIpOverride.stateId, "NV");
    }
}
