/*
 * Reads environment choices from the private preferences file env_prefs, which EnvDetails also
 * writes to through the shared PREFS_NAME.
 */
package com.dalmenia.betdroid_lib.environments;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmenia.betdroid_lib.environments.config.ConfigTemplates;

// The environment choices kept in shared preferences "env_prefs".
public class EnvPrefs {

    /**
     * Package-private so other classes of this package open the same file.
     */
    static final String PREFS_NAME = "env_prefs";
    private static final String KEY_MOCK_ENV_SETTINGS = "mockEnvSettings";
    private static final String KEY_CURRENT_ENV_NAME = "currentEnvName";
    private static final String KEY_ITEM_ENABLED = "enabled.";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Whether the environment may be chosen (mock settings) instead of the production one.
    public static boolean getMockEnvSettingsIcon(Context context) {
        return prefs(context).getBoolean(KEY_MOCK_ENV_SETTINGS, false);
    }

    public static String getCurrentEnvName(Context context) {
        // null when no environment has been stored.
        return prefs(context).getString(KEY_CURRENT_ENV_NAME, null);
    }

    /**
     * The flag key is the prefix plus the item's key, e.g. countryId in GeoIpOverride gives
     * enabled.GeoIpOverride.countryId; defaultEnable applies until a value is stored.
     */
    public static boolean isConfigItemEnabled(Context context, ConfigTemplates.StringItemOptional item, boolean defaultEnable) {
        return prefs(context).getBoolean(KEY_ITEM_ENABLED + item.getKey(), defaultEnable);
    }
}
