package com.dalmenia.betdroid_lib.environments;

import android.content.Context;

// The name of the environment in use, where EngineWebViewClient reads it.
public class EnvDetails {

    private static final String KEY_ENV_NAME = "envName";

    public static void setEnvName(Context context, String envName) {
        context.getSharedPreferences(EnvPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ENV_NAME, envName).apply();
    }
}
