/*
 * Loads the raw JSON resource once, on the first getInstance call, into a key-to-text map that
 * lives as long as the process, and answers every later lookup from that map. Because getInstance
 * is synchronized, two first callers cannot both load the resource, but the first one reads it on
 * its own thread.
 */
package com.dalmenia.betdroid_lib.nativeNetwork;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The screens' texts and limits by key, from res/raw/string_resources.json. A missing key reads as
 * the key itself.
 */
public class StringResourcesService {

    private static StringResourcesService instance;

    private final Map<String, String> strings;

    private StringResourcesService(Map<String, String> strings) {
        this.strings = strings;
    }

    public static synchronized StringResourcesService getInstance() {
        if (instance == null) {
            String json = JsonUtils.getRAWResJsonString(BetdroidApplication.instance().getResources(), R.raw.string_resources);
            // The anonymous TypeToken hands Gson the generic Map<String, String> type, which a
            // plain class literal cannot carry.
            Map<String, String> strings = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            instance = new StringResourcesService(strings);
        }
        return instance;
    }

    public String getString(String key) {
        String value = strings.get(key);
        // A key mapped to JSON null is treated like a missing key, so getString("Deposit") returns
        // "Deposit" when there is no such entry, and never returns null for a non-null key.
        return value != null ? value : key;
    }
}
