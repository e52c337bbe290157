/*
 * Wraps one private SharedPreferences file with typed getters and setters, one key per setting.
 * Most defaults are fixed in code, but the config URL, config encoding level and online user fall
 * back to app resources, and the player settings fall back to AppConstants.PLAYER_PRIMARY. Setters
 * write asynchronously with apply, except the remote config, which is committed.
 */
package com.ixsalin.iptv.android;

import android.content.Context;
import android.content.SharedPreferences;

import app.vod.utils.AppConstants;

import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.matrix.reborn.player.R;

import org.jetbrains.annotations.Nullable;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, kept in SharedPreferences. String getters return "" rather than null.
 */
public class PrefManager {
    /**
     * Renaming the file or any key below leaves values saved under the old name unread.
     */
    private static final String PREF_NAME = "app_prefs";
    private static final String KEY_CONFIG_URL = "config_url";
    private static final String KEY_CONFIG_ENC_LEVEL = "config_enc_level";
    private static final String KEY_REMOTE_CONFIG = "remote_config_json";
    private static final String KEY_ONLINE_USER = "online_user";
    private static final String KEY_SKIP_PROFILE = "profile_selection_skipped";
    private static final String KEY_USERNAME = "saved_username";
    private static final String KEY_PASSWORD = "saved_password";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_VOD_PLAYER = "vod_player_package";
    private static final String KEY_SERIES_PLAYER = "series_player_package";
    private static final String KEY_SELECTED_PLAYER = "selected_player_package";
    private static final String KEY_CATCHUP_PLAYER = "catchup_player";
    private static final String KEY_MOVIE_SORT = "movie_sort_type";
    private static final String KEY_SERIES_SORT = "series_sort_type";
    private static final String KEY_RECORDINGS = "current_recordings";
    private static final String KEY_STORAGE_URI = "external_storage_uri";
    private static final String KEY_RECORDING_PATH = "recording_path";
    private static final String KEY_PLUGIN_WARNING = "plugin_warning_shown";
    private static final String KEY_PARENTAL_PIN = "parental_pin";
    private static final String KEY_PARENTAL_SETTING = "parental_setting";

    private final Context context;
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        // Only the application context is kept, so a passed-in activity is not held by this
        // object.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // A missing key reads as "", so callers test isEmpty rather than null.
        return prefs.getString(key, "");
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The remote-config URL the splash screen loads; the setting defaults to the resource value. */
    public String getConfigUrl() {
        // A stored value wins once set; until then the resource config_url is returned on each
        // call.
        return prefs.getString(KEY_CONFIG_URL, context.getString(R.string.config_url));
    }

    public void setConfigUrl(String url) {
        putString(KEY_CONFIG_URL, url);
    }

    /** How many Base64 layers wrap the first config reply. */
    public int getConfigEncLevel() {
        return prefs.getInt(KEY_CONFIG_ENC_LEVEL, context.getResources().getInteger(R.integer.config_enc_level));
    }

    public String getRemoteConfigJson() {
        return getString(KEY_REMOTE_CONFIG);
    }

    public void setRemoteConfigJson(String json) {
        // commit writes to disk before returning, unlike the apply used by the other setters;
        // MyApplication.getRemoteConfig reads this JSON back.
        prefs.edit().putString(KEY_REMOTE_CONFIG, json).commit();
    }

    /**
     * The signed-in online user, or null when signed out. Sign-in stand-in: no sign-in service is rebuilt; the
     * setting defaults to the resource online_user_id, the signed-in user's id ("" = signed out).
     */
    @Nullable
    public OnlineUserModel getOnlineUser() {
        String userId = prefs.getString(KEY_ONLINE_USER, context.getString(R.string.online_user_id));
        // An empty id means signed out: setOnlineUser(null) stores "" and this then returns null.
        return userId.isEmpty() ? null : new OnlineUserModel(userId);
    }

    public void setOnlineUser(@Nullable OnlineUserModel user) {
        // Only the id is stored, so getOnlineUser returns a new model built from the id alone.
        putString(KEY_ONLINE_USER, user == null ? "" : user.getUserId());
    }

    /** Whether an account is signed in (setLoggedIn): the login screens then sign in again by themselves. */
    public boolean isAutoLogin() {
        // False when never set, so a fresh install does not sign in by itself.
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public boolean isProfileSelectionSkipped() {
        return prefs.getBoolean(KEY_SKIP_PROFILE, false);
    }

    public String getSavedUsername() {
        return getString(KEY_USERNAME);
    }

    public void setSavedUsername(String username) {
        putString(KEY_USERNAME, username);
    }

    public String getSavedPassword() {
        return getString(KEY_PASSWORD);
    }

    public void setSavedPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    /** Set by the logins, cleared by logout; read as isAutoLogin. */
    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    /** The player of each kind: a built-in player name (AppConstants.PLAYER_*, the default) or a package. */
    public String getVodPlayerPackage() {
        // Each of the four player settings falls back on its own, so changing one leaves the
        // others on PLAYER_PRIMARY.
        return prefs.getString(KEY_VOD_PLAYER, AppConstants.PLAYER_PRIMARY);
    }

    public String getSeriesPlayerPackage() {
        return prefs.getString(KEY_SERIES_PLAYER, AppConstants.PLAYER_PRIMARY);
    }

    public String getSelectedPlayerPackage() {
        return prefs.getString(KEY_SELECTED_PLAYER, AppConstants.PLAYER_PRIMARY);
    }

    public String getCatchupPlayer() {
        return prefs.getString(KEY_CATCHUP_PLAYER, AppConstants.PLAYER_PRIMARY);
    }

    /** 1 number, 2 date (default), 3 A-Z, 4 Z-A. */
    public int getMovieSortType() {
        return prefs.getInt(KEY_MOVIE_SORT, 2);
    }

    public int getSeriesSortType() {
        // Series sorting uses the same codes and default 2 as movies, but under a key of its own.
        return prefs.getInt(KEY_SERIES_SORT, 2);
    }

    public Set<String> getCurrentRecordings() {
        // Returns a copy, so callers may change it without touching the set SharedPreferences
        // holds; with no saved set, the copy is empty.
        return new HashSet<>(prefs.getStringSet(KEY_RECORDINGS, new HashSet<>()));
    }

    /** The names of the channels being recorded. */
    public void setCurrentRecordings(Set<String> channelNames) {
        // Copies the set before storing it, so later changes by the caller are not written
        // through.
        prefs.edit().putStringSet(KEY_RECORDINGS, new HashSet<>(channelNames)).apply();
    }

    @Nullable
    public String getExternalStorageUri() {
        // Unlike the other string getters, this returns null when no URI was saved.
        return prefs.getString(KEY_STORAGE_URI, null);
    }

    public String getRecordingPath() {
        return getString(KEY_RECORDING_PATH);
    }

    public void setRecordingPath(String path) {
        putString(KEY_RECORDING_PATH, path);
    }

    /** The parental-control PIN that unlocks locked items; "0000" until changed. */
    public String getParentalPin() {
        return prefs.getString(KEY_PARENTAL_PIN, "0000");
    }

    public void setParentalPin(String pin) {
        putString(KEY_PARENTAL_PIN, pin);
    }

    /** Whether parental control is on ("true") for movies and series: locked items then ask for the PIN. */
    public String getParentalSetting() {
        // Kept as text; AppUtils.isParentalEnabled turns it into a boolean, and the default
        // "false" means off.
        return prefs.getString(KEY_PARENTAL_SETTING, "false");
    }

    public boolean isPluginWarningShown() {
        // False until setPluginWarningShown(true) stores otherwise.
        return prefs.getBoolean(KEY_PLUGIN_WARNING, false);
    }

    public void setPluginWarningShown(boolean shown) {
        prefs.edit().putBoolean(KEY_PLUGIN_WARNING, shown).apply();
    }
}
