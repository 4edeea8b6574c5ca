/*
 * Stand-in for the player-metrics SDK's entry point (GVCAndroidLibrary), which no registry serves. Instead of
 * posting an event to its endpoint it records it: one JSON line {"endpoint": ..., "event": {...}} per event in
 * the app's files dir, playermetrics/events.jsonl, where it can be read back.
 */
package com.gvc.playermetrics.android.sdk;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gvc.playermetrics.android.sdk.beans.AppEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class GVCAndroidLibrary {

    private static GVCAndroidLibrary instance;
    private final Context context;

    private GVCAndroidLibrary(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Application application) {
        instance = new GVCAndroidLibrary(application);
    }

    public static synchronized GVCAndroidLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new GVCAndroidLibrary(context);
        }
        return instance;
    }

    public synchronized void registerAppEvent(AppEvent appEvent, String endPoint) {
        Gson gson = new Gson();
        JsonObject record = new JsonObject();
        record.addProperty("endpoint", endPoint);
        record.add("event", gson.toJsonTree(appEvent));
        File file = getEventsFile();
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(gson.toJson(record) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Where the recorded events can be read back. */
    public File getEventsFile() {
        return new File(context.getFilesDir(), "playermetrics/events.jsonl");
    }
}
