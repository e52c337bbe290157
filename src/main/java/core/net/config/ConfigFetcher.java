/*
 * Starts a GET request for the remote config through HttpTask. Every call builds and runs a new
 * task, and the reply reaches the caller only through the callback passed in.
 */
package core.net.config;

import android.content.Context;

import app.network.callback.ApiCallback;
import app.network.task.HttpTask;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

/**
 * Loads the remote config with a GET. The raw reply goes to the callback's onResponse; the callers
 * decode and store it.
 */
public class ConfigFetcher {
    public ConfigFetcher() {
    }

    /**
     * params may be null when the request needs no query parameters; it is handed to HttpTask
     * unchanged.
     */
    public void fetchConfig(Context context, String url, ApiCallback callback, @Nullable HashMap<String, String> params) {
        new HttpTask(context, HttpTask.REQUEST_GET, url, params, callback).execute();
    }
}
