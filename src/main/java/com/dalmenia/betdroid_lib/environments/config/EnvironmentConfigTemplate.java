/*
 * Builds one shared template whose groups register their items as they are constructed;
 * registering a group also indexes its optional string items for code that walks all of them.
 */
package com.dalmenia.betdroid_lib.environments.config;

import java.util.ArrayList;
import java.util.List;

// The groups and items an environment config may hold, by their XML tag names.
public class EnvironmentConfigTemplate {

    public static final EnvironmentConfigTemplate TAGS = new EnvironmentConfigTemplate();

    /**
     * Both lists are declared before GeoIpOverride, so they already exist when its initializer
     * calls group().
     */
    private final List<ConfigTemplates.ItemsGroup> groups = new ArrayList<ConfigTemplates.ItemsGroup>();
    public final List<ConfigTemplates.StringItemOptional> stringItemsOptional = new ArrayList<ConfigTemplates.StringItemOptional>();

    public final GeoIpOverrideGroup GeoIpOverride = group(new GeoIpOverrideGroup());

    public static class GeoIpOverrideGroup extends ConfigTemplates.ItemsGroup {
        public final ConfigTemplates.StringItemOptional countryId = item(new ConfigTemplates.StringItemOptional("countryId"));
        public final ConfigTemplates.StringItemOptional stateId = item(new ConfigTemplates.StringItemOptional("stateId"));

        /**
         * The super call sets the tag before the item field initializers run, so their keys get
         * the GeoIpOverride prefix.
         */
        GeoIpOverrideGroup() {
            super("GeoIpOverride");
        }
    }

    /**
     * Items are read from the finished group, so any added to it after this call are not indexed.
     */
    private <T extends ConfigTemplates.ItemsGroup> T group(T group) {
        groups.add(group);
        for (ConfigTemplates.AbstractItem item : group.getItems()) {
            if (item instanceof ConfigTemplates.StringItemOptional)
                stringItemsOptional.add((ConfigTemplates.StringItemOptional) item);
        }
        return group;
    }

    public List<ConfigTemplates.ItemsGroup> getGroups() {
        return groups;
    }

    /**
     * null for an unknown tag name.
     */
    public ConfigTemplates.ItemsGroup getGroup(String tagName) {
        for (ConfigTemplates.ItemsGroup group : groups) {
            if (group.getTagName().equals(tagName))
                return group;
        }
        return null;
    }
}
