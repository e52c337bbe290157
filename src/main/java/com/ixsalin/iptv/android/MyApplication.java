/*
 * Keeps a static reference to the running Application so any code can reach its context, the
 * lazily created PrefManager, and the remote config parsed from the stored JSON.
 */
package com.ixsalin.iptv.android;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

/**
 * The application class: holds the app context, the preferences and the stored remote config.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private PrefManager prefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Needs onCreate to have run first; before that, instance is null.
        return instance.getApplicationContext();
    }

    /** The remote config stored by the last load, or null when none is stored. */
    public static RemoteConfigModel getRemoteConfig() {
        String json = instance.getPrefManager().getRemoteConfigJson();
        // Parses anew on every call, so each caller gets its own object; an empty stored string
        // means no config.
        return json.isEmpty() ? null : new Gson().fromJson(json, RemoteConfigModel.class);
    }

    public PrefManager getPrefManager() {
        if (prefManager == null) {
            prefManager = new PrefManager(this);
        }
        return prefManager;
    }
}
