/*
 * Holds one environment's settings: a value map keyed by template items, per-item enabled flags,
 * and name, parent, editable and production attributes. Gaps in the value map are filled from
 * other configs through putValuesFromParentConfig.
 */
package com.dalmenia.betdroid_lib.environments.config;

import java.util.HashMap;
import java.util.Map;

// One environment: its name, the parent it extends, and a value per template item.
public class EnvironmentConfigData {

    public final EnvironmentConfigTemplate tags;

    private String name;
    private String extendsConfig;
    private boolean editable;
    private boolean production;
    /**
     * Keys are item objects compared by identity, since AbstractItem defines no equals, so lookups
     * must use items from the same template instance.
     */
    private final Map<ConfigTemplates.AbstractItem, String> values = new HashMap<ConfigTemplates.AbstractItem, String>();
    private final Map<ConfigTemplates.StringItemOptional, Boolean> enabled = new HashMap<ConfigTemplates.StringItemOptional, Boolean>();

    public EnvironmentConfigData(EnvironmentConfigTemplate tags) {
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendsConfig() {
        return extendsConfig;
    }

    public void setExtendsConfig(String extendsConfig) {
        this.extendsConfig = extendsConfig;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    /**
     * null when the item has no value yet.
     */
    public String getValue(ConfigTemplates.AbstractItem item) {
        return values.get(item);
    }

    public void setValue(ConfigTemplates.AbstractItem item, String value) {
        values.put(item, value);
    }

    // Off unless set.
    public boolean isValueEnabled(ConfigTemplates.StringItemOptional item) {
        Boolean on = enabled.get(item);
        return on != null && on;
    }

    public void setValueEnabled(ConfigTemplates.StringItemOptional item, boolean on) {
        enabled.put(item, on);
    }

    // Takes the parent's value for each item this config leaves unset; a missing parent gives nothing.
    public void putValuesFromParentConfig(EnvironmentConfigData parent) {
        if (parent == null)
            return;
        // Only values are inherited; enabled flags, name, parent and the two booleans stay as they
        // are, and a value stored as null counts as unset. Example: child countryId US, parent
        // countryId GR and stateId NV leave the child with US and NV, so the first parent applied
        // wins over later ones.
        for (Map.Entry<ConfigTemplates.AbstractItem, String> entry : parent.values.entrySet()) {
            if (values.get(entry.getKey()) == null)
                values.put(entry.getKey(), entry.getValue());
        }
    }
}
