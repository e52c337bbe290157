/*
 * Fetches the remote config from the URL in the preferences through ConfigFetcher, showing status
 * text meanwhile. The callback works in two steps that share loadedConfig. First, onResponse
 * stores the raw body and decodes it with the encoding level read before the request. Then
 * onSuccess saves the decoded model as JSON in the preferences and moves on. Errors and
 * undecodable replies leave the splash screen showing the reason.
 */
package com.ixsalin.iptv.android.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import app.network.callback.ApiCallback;
import core.net.config.ConfigFetcher;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.PrefManager;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.matrix.reborn.player.R;

import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * The start: loads the remote config from the config URL setting, stores it, and opens the login
 * screen (the provider login when the config lists DNS entries).
 */
public class SplashActivity extends Activity {
    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String RAW_CONFIG_PREFS = "remote_config_raw";

    private TextView statusText;
    private RemoteConfigModel loadedConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusText = findViewById(R.id.text_splash_status);
        loadConfig();
    }

    private void loadConfig() {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // The level is read once before the request, so the reply is decoded with it even if the
        // setting changes meanwhile.
        int encLevel = prefs.getConfigEncLevel();
        new ConfigFetcher().fetchConfig(this, prefs.getConfigUrl(), new ApiCallback() {
            @Override
            public void onStart() {
                statusText.setText(R.string.splash_loading);
            }

            @Override
            public void onResponse(@Nullable String body) {
                saveConfigResponse(body, SplashActivity.this);
                loadedConfig = decodeConfig(body, encLevel);
            }

            @Override
            public void onResponseStream(@Nullable InputStream in) {
            }

            @Override
            public void onSuccess() {
                // Only onResponse sets loadedConfig. Without a decodable body it stays null, and
                // the screen shows the invalid-config message instead of moving on.
                if (loadedConfig == null) {
                    showError(getString(R.string.splash_config_invalid));
                    return;
                }
                // This stores Gson JSON of the decoded model, not the raw reply, which
                // saveConfigResponse keeps separately.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(loadedConfig));
                openLogin(loadedConfig);
            }

            @Override
            public void onError(@Nullable String message, int code) {
                showError(message);
            }

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Nullable
            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        }, null);
    }

    private void showError(String reason) {
        statusText.setText(getString(R.string.splash_config_failed, reason));
    }

    private void openLogin(RemoteConfigModel config) {
        // Example: a config with a non-empty DNS array opens CustomLoginActivity, while a null or
        // empty one opens PlaylistLoginActivity. The finish below keeps Back from returning to the
        // splash.
        Class<?> next = config.getDnsArray() != null && !config.getDnsArray().isEmpty()
                ? CustomLoginActivity.class : PlaylistLoginActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }

    /**
     * Decodes the config reply, Base64-encoded {@code encLevel} times (-1 or 0 = plain JSON), into
     * the model; null when it does not decode or parse.
     */
    @Nullable
    public static RemoteConfigModel decodeConfig(@Nullable String raw, long encLevel) {
        // Null, empty and whitespace-only replies give null before any decoding.
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }
        String config = raw;
        try {
            // Each pass decodes Base64 and reads the bytes as UTF-8. With encLevel 2 the text is
            // decoded twice before parsing, and any level below 1 skips the loop.
            for (int i = 0; i < encLevel; i++) {
                config = new String(Base64.decode(config, Base64.DEFAULT), StandardCharsets.UTF_8);
            }
            return new Gson().fromJson(config, RemoteConfigModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Keeps the raw (still encoded) config reply. Runs on a worker thread. */
    public static void saveConfigResponse(String raw, Context context) {
        // commit writes synchronously, and its boolean result is ignored.
        context.getSharedPreferences(RAW_CONFIG_PREFS, Context.MODE_PRIVATE).edit()
                .putString("raw", raw).commit();
    }
}
