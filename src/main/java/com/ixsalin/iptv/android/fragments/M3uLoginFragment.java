/*
 * Runs the playlist login screen: it checks the typed user name and password, builds a playlist
 * connection from the first DNS entry of the remote config, stores it in the app database and
 * hands it on to the data-fetch or dashboard screen. onCreateView binds the views, then
 * setupRemoteConfig loads the DNS list and, when auto-login is on, ConnectionsLoadTask marks
 * stored connections online or offline and probes the last one with an HTTP GET. The callback for
 * that GET counts failures in current_dns_number against dnsCount. A manual login goes through
 * PlaylistLoadTask, which replaces the stored connections with the new one before openConnection
 * runs on the main thread. The refresh button refetches the remote config, replaces its DNS list
 * and reruns setupRemoteConfig, and both login paths set currentConnection, username and password
 * before starting their task.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import app.vod.common.PlayerLauncher;
import app.vod.database.AppDatabase;
import app.vod.utils.AppUtils;
import app.network.callback.ApiCallback;
import core.net.config.ConfigFetcher;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

/**
 * Implements OnClickListener only for the login button; the other clickable views get lambdas in
 * bindViews.
 */
public class M3uLoginFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "M3uLoginFragment";
    public LinearLayout sfLinear;
    private String param1Value;
    private String param2Value;
    /**
     * Set once in onCreate; later code uses this reference rather than getActivity, including as
     * the Context for database calls on background threads.
     */
    private FragmentActivity hostActivity;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView rememberText;
    private ProgressBar loginProgress;
    private ProgressBar mainProgress;
    private LinearLayout mainDataLayout;
    private ImageView appLogo;
    private AppCompatCheckBox rememberCheckBox;
    /**
     * Mirrors the selected state of sfLinear; openConnection reads sfLinear rather than this flag,
     * so the listeners in bindViews update both together.
     */
    private boolean rememberMe = true;
    private RemoteConfigModel remoteConfig;
    private ArrayList<DnsModel> dnsList;
    private AsyncTask<Void, Void, Integer> runningTask;
    private String username;
    private String password;
    private long expireDate;
    private OnlineUserModel onlineUser;
    /**
     * These defaults are copied into each playlist connection that saveM3uConnection builds.
     */
    private String vodUrl = "";
    private String epgMode = "Normal";
    private String epgOffset = "0";
    private String groupChannelNumbering = "Yes";

    public M3uLoginFragment() {
    }

    /**
     * The two strings go into the arguments Bundle and are read back in onCreate, so they survive
     * the fragment being recreated.
     */
    public static M3uLoginFragment newInstance(String param1, String param2) {
        M3uLoginFragment fragment = new M3uLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_xstream_login, container, false);
        // bindViews must run before setupRemoteConfig, because that loads the logo into appLogo
        // and may start ConnectionsLoadTask, which shows and hides mainProgress and
        // mainDataLayout.
        bindViews(rootView);
        setupRemoteConfig();
        setupRefreshDns(rootView);
        return rootView;
    }

    private void setupRefreshDns(View rootview) {
        if (rootview != null) {
            View refreshDns = rootview.findViewById(R.id.btnRefreshDns);
            rootview.findViewById(R.id.btnRefreshDns).setOnClickListener(v -> {
                refreshDns(refreshDns, v);
            });
        }
    }

    private void setupRemoteConfig() {
        remoteConfig = MyApplication.getRemoteConfig();
        // With no remote config, dnsList stays null and the login and refresh buttons do nothing.
        if (remoteConfig == null) {
            return;
        }
        PlayerLauncher.loadImage(hostActivity, "app_logo", appLogo, R.drawable.logo_wide);

        // A new list is built on each call, so rerunning this after a DNS refresh replaces the
        // entries instead of appending to them.
        dnsList = new ArrayList<>();
        dnsList.addAll(remoteConfig.getDnsArray());
        AppUtils.log("dnsarray123_", String.valueOf(remoteConfig.getDnsArray()));
        // Auto-login runs only when the preference is set; otherwise the form stays visible.
        if (MyApplication.getInstance().getPrefManager().isAutoLogin()) {
            new ConnectionsLoadTask().execute();
        }
    }

    private void bindViews(View rootView) {
        usernameInput = rootView.findViewById(R.id.et_user_name);
        passwordInput = rootView.findViewById(R.id.et_password);
        loginButton = rootView.findViewById(R.id.btn_login);
        rememberText = rootView.findViewById(R.id.txt_remember);
        loginProgress = rootView.findViewById(R.id.progress_login);
        mainProgress = rootView.findViewById(R.id.progress_main);
        mainDataLayout = rootView.findViewById(R.id.ll_main_data);
        appLogo = rootView.findViewById(R.id.app_logo);
        sfLinear = rootView.findViewById(R.id.sf_linear);
        rememberCheckBox = rootView.findViewById(R.id.cb_rememberme);
        // Prefills the credentials that openConnection saved, which are empty strings when
        // remember was off at the last login.
        usernameInput.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        passwordInput.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());
        onlineUser = MyApplication.getInstance().getPrefManager().getOnlineUser();

        // Tapping the label toggles remember and keeps the checkbox and sfLinear in step with it.
        rememberText.setOnClickListener(view -> {
            rememberMe = !rememberMe;
            rememberCheckBox.setChecked(rememberMe);
            sfLinear.setSelected(rememberMe);
        });
        loginButton.setOnClickListener(this);
        sfLinear.setOnClickListener(v -> {
            if (sfLinear.isSelected()) {
                sfLinear.setSelected(false);
                rememberMe = false;
            } else {
                sfLinear.setSelected(true);
                rememberMe = true;
            }
            rememberCheckBox.setChecked(rememberMe);
        });
        // Remember starts selected only when a saved user name exists, so the default of true in
        // rememberMe is overwritten here.
        sfLinear.setSelected(!MyApplication.getInstance().getPrefManager().getSavedUsername().equals(""));
        rememberMe = sfLinear.isSelected();
        rememberCheckBox.setChecked(rememberMe);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login && validateInput()) {
            // Cleared so that a connection left by an auto-login probe is not reused;
            // PlaylistLoadTask sets a fresh one.
            currentConnection = null;
            username = usernameInput.getText().toString();
            password = passwordInput.getText().toString();
            // With no DNS entries the tap does nothing and no message is shown.
            if (dnsList != null && dnsList.size() > 0) {
                dnsCount = dnsList.size();
                // Only the first DNS entry becomes the base URL of the new playlist connection.
                String baseUrl = dnsList.get(0).getmUrl();
                AppUtils.log(TAG + "_auth1234_", baseUrl);
                new PlaylistLoadTask(baseUrl).execute();
            }
        }
    }

    /**
     * Checks run in order (empty user name, empty password, space in user name, space in
     * password); the first failure sets an error on its field and stops, so at most one error
     * shows at a time.
     */
    private boolean validateInput() {
        if (usernameInput.getText().toString().length() <= 0) {
            usernameInput.setError(hostActivity.getString(R.string.login_enter_user_name));
            return false;
        }
        if (passwordInput.getText().toString().length() <= 0) {
            passwordInput.setError(hostActivity.getString(R.string.login_enter_password));
            return false;
        }
        if (usernameInput.getText().toString().contains(" ")) {
            usernameInput.setError(hostActivity.getString(R.string.login_enter_user_namevalid));
            return false;
        }
        if (passwordInput.getText().toString().contains(" ")) {
            passwordInput.setError(hostActivity.getString(R.string.login_enter_pass_valid));
            return false;
        }
        return true;
    }

    /**
     * Builds the callback for the auto-login probe: onStart swaps the button for a spinner,
     * onError counts a failed attempt, and onSuccess opens currentConnection.
     */
    private ApiCallback createLoginCallback(String baseUrl) {
        return new ApiCallback() {
            public String jsonError = null;
            public String responseBody = null;
            private boolean cancelled = false;

            @Override
            public void onStart() {
                loginButton.setVisibility(View.GONE);
                loginProgress.setVisibility(View.VISIBLE);
                loginProgress.requestFocus();
            }

            @Override
            public void onError(String message, int code) {
                AppUtils.log(TAG + "onSuccess", "onError");
                AppUtils.log(TAG + "error", String.valueOf(message));
                // Each failure counts one DNS attempt, and the form is restored only once the
                // count reaches dnsCount. On the auto-login path dnsCount is 1 and the counter
                // starts at 0, so the first failure takes it to 1, restores the form and shows the
                // message.
                current_dns_number++;
                AppUtils.log(TAG + "current_dns_number", String.valueOf(current_dns_number));
                AppUtils.log(TAG + "total_dns_count", String.valueOf(dnsCount));
                if (current_dns_number == dnsCount) {
                    mainDataLayout.setVisibility(View.VISIBLE);
                    mainProgress.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    loginProgress.setVisibility(View.GONE);
                    loginButton.requestFocus();
                    Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onResponseStream(@Nullable InputStream inputStream) {

            }

            @Override
            public void onResponse(String loadedContent) {

            }

            @Override
            public void onSuccess() {
                AppUtils.log(TAG + "onSuccess", "onSuccess");
                AppUtils.log(TAG + "json_error", String.valueOf(jsonError));
                if (jsonError != null) {
                    current_dns_number++;
                    AppUtils.log(TAG + "current_dns_number", String.valueOf(current_dns_number));
                    AppUtils.log(TAG + "total_dns_count", String.valueOf(dnsCount));
                    if (current_dns_number == dnsCount) {
                        mainDataLayout.setVisibility(View.VISIBLE);
                        mainProgress.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                        loginProgress.setVisibility(View.GONE);
                        loginButton.requestFocus();
                        Toast.makeText(hostActivity, jsonError, Toast.LENGTH_LONG).show();
                        jsonError = null;
                    }
                    return;
                }
                AppUtils.log(TAG + "currentlySelectedConnectionModel", String.valueOf(currentConnection));
                // Reaching onSuccess is enough to open the connection, since onResponse and
                // onResponseStream ignore the body.
                openConnection(currentConnection);
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        };
    }

    private ConnectionInfoModel currentConnection;
    /**
     * Number of attempts after which a failure is shown to the user; compared with
     * current_dns_number in the login callback.
     */
    private int dnsCount;

    private ConnectionInfoModel createPortalConnection(String baseUrl) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(hostActivity.getString(R.string.app_name));
        model.setDomain_url(AppUtils.formatUrl(baseUrl));
        model.setUsername(username);
        model.setPassword(password);
        model.setType("portal");
        model.setEpg_mode("0");
        model.setEpg_offset("0");
        model.setGroup_channel_numbering("0");
        model.setOnline(false);
        model.setExpire_date(expireDate);
        AppDatabase.getInstance(hostActivity).insertConnection(model);
        return model;
    }

    /**
     * Runs on the PlaylistLoadTask background thread and sets currentConnection, which
     * onPostExecute then opens.
     */
    private void saveM3uConnection(String baseUrl) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name("M3U");
        // The domain URL is the formatted playlist URL, while the EPG URL is stored as built.
        model.setDomain_url(AppUtils.formatUrl(buildPlaylistUrl(baseUrl)));
        model.setEpg_url(buildEpgUrl(baseUrl));
        model.setVod_url(vodUrl);
        model.setType("playlist");
        model.setEpg_mode(epgMode);
        model.setEpg_offset(epgOffset);
        model.setGroup_channel_numbering(groupChannelNumbering);
        // Being offline routes this connection through fetchData in openConnection, so a fresh
        // login always reloads its content.
        model.setOnline(false);
        model.setExpire_date(expireDate);
        currentConnection = model;
        AppDatabase.getInstance(hostActivity).insertConnection(model);
        // The uid is looked up after the insert by friendly name and playlist URL, so the model
        // passed on carries the stored row's id.
        long uid = AppDatabase.getInstance(hostActivity).getConnectionUid("M3U", buildPlaylistUrl(baseUrl));
        currentConnection.setUid(uid);
    }

    private void openConnection(ConnectionInfoModel model) {
        // The remember choice is read from sfLinear's selected state; when it is off, the saved
        // credentials are blanked.
        if (sfLinear.isSelected()) {
            MyApplication.getInstance().getPrefManager().setSavedUsername(usernameInput.getText().toString().trim());
            MyApplication.getInstance().getPrefManager().setSavedPassword(passwordInput.getText().toString().trim());
        } else {
            MyApplication.getInstance().getPrefManager().setSavedUsername("");
            MyApplication.getInstance().getPrefManager().setSavedPassword("");
        }
        // The logged-in flag is set whether or not a model follows.
        MyApplication.getInstance().getPrefManager().setLoggedIn(true);

        AppUtils.log("M3uLoginFragment" + "goNext", "goNext");
        AppUtils.log("M3uLoginFragment" + "goNext_model", String.valueOf(model));
        if (model != null) {
            // Saves the model, including any online flag set by ConnectionsLoadTask, on a
            // background thread. It starts before the isAdded check, so it runs even if the screen
            // has gone.
            saveConnectionAsync(model);
            // A login that ends after the user left the screen opens nothing.
            if (!isAdded()) {
                return;
            }
            // Offline connections reload their data through FetchDataActivity, and online ones go
            // straight to the dashboard; finishing the host removes the login screen from the back
            // stack.
            if (!model.isOnline()) {
                fetchData(model);
            } else {
                Intent dashboardIntent = new Intent(hostActivity, DashBoardActivity.class);
                dashboardIntent.putExtra("connectionInfoModel", model);
                startActivity(dashboardIntent);
                hostActivity.finish();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void saveConnectionAsync(ConnectionInfoModel connection) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(hostActivity).updateConnection(connection);
                return null;
            }

        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchData(ConnectionInfoModel connection) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(hostActivity).resetConnectionData(connection);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Skips navigation if the fragment was detached while the reset was running.
                if (!isAdded()) {
                    return;
                }
                Intent intent = new Intent(hostActivity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connection);
                startActivity(intent);
                hostActivity.finish();
            }

        }.execute();
    }

    /**
     * Encodes both credentials into the path. For user joe and password p@ss this yields baseUrl
     * followed by /live/maxx-joe-p%40ss.m3u, because Uri.encode escapes the @ sign.
     */
    private String buildPlaylistUrl(String baseUrl) {
        return baseUrl + "/live/" + "maxx" + "-" + Uri.encode(username) + "-" + Uri.encode(password) + ".m3u";
    }

    /**
     * Same pattern as buildPlaylistUrl under /live/xml/ with an .xml suffix; for joe and p@ss this
     * gives /live/xml/maxx-joe-p%40ss.xml.
     */
    private String buildEpgUrl(String baseUrl) {
        return baseUrl + "/live/xml/" + "maxx" + "-" + Uri.encode(username) + "-" + Uri.encode(password) + ".xml";
    }

    @Override
    public void onPause() {
        super.onPause();
        if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
            runningTask.cancel(true);
        }
    }

    /**
     * Failed-attempt counter for the login callback; it is reset to 0 only in
     * ConnectionsLoadTask.onPostExecute.
     */
    private int current_dns_number = 0;

    @SuppressLint("StaticFieldLeak")
    public class ConnectionsLoadTask extends BackgroundTask<Void, Void> {
        /**
         * Holds each connection in turn during the loop, so after doInBackground it is the last
         * one in the list, or null when the list is empty.
         */
        public ConnectionInfoModel model = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mainProgress.setVisibility(View.VISIBLE);
            mainDataLayout.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... params) {
            List<ConnectionInfoModel> mConnectionsList = AppDatabase.getInstance(hostActivity).getAllConnections();
            AppUtils.log("M3uLoginFragment" + "mConnectionsList", String.valueOf(mConnectionsList));

            if (mConnectionsList != null && mConnectionsList.size() > 0) {
                AppUtils.log("M3uLoginFragment" + "size", String.valueOf(mConnectionsList.size()));
                for (int i = 0; i < mConnectionsList.size(); i++) {
                    model = mConnectionsList.get(i);
                    long updateTime = model.getLast_live_updated_time();
                    long elapsedTime = System.currentTimeMillis() - updateTime;
                    // connections refreshed within the last 12 hours count as online
                    boolean isAvailable = elapsedTime < 43200000;
                    // A time of -1 means never refreshed and is always offline. For example, an
                    // update 13 hours ago gives an elapsed time of 46,800,000 ms, which is at
                    // least 43,200,000, so the connection is offline. The flag is changed in
                    // memory only until openConnection saves it.
                    if (updateTime != -1 && isAvailable) {
                        model.setOnline(true);
                    } else {
                        model.setOnline(false);
                    }
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppUtils.log("M3uLoginFragment" + "model", String.valueOf(model));
            // Only the last connection from the loop is considered for auto-login.
            if (model != null) {
                AppUtils.log("M3uLoginFragment" + "dnsArray", String.valueOf(dnsList));
                // Auto-login goes ahead only when the stored URL contains the current first DNS
                // URL, so a refresh that changes the first entry leaves the user at the form.
                if (dnsList != null && dnsList.size() > 0 && model.getDomain_url().contains(dnsList.get(0).getmUrl())) {
                    currentConnection = model;
                    username = model.getUsername();
                    password = model.getPassword();
                    // One allowed attempt with the counter at zero means a single failed request
                    // restores the form.
                    dnsCount = 1;
                    current_dns_number = 0;
                    String authUrl = model.getDomain_url();
                    AppUtils.log(TAG + "auth1234_", authUrl);
                    new HttpTask(hostActivity, HttpTask.REQUEST_GET, authUrl, null, createLoginCallback(model.getDomain_url())).execute();
                } else {
                    AppUtils.log("M3uLoginFragment" + "return", "return");
                    mainDataLayout.setVisibility(View.VISIBLE);
                    mainProgress.setVisibility(View.GONE);
                }
            } else {
                AppUtils.log("M3uLoginFragment" + "return", "return");
                mainDataLayout.setVisibility(View.VISIBLE);
                mainProgress.setVisibility(View.GONE);
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class PlaylistLoadTask extends BackgroundTask<Void, Void> {

        public String playlistUrl = "";

        public PlaylistLoadTask(String playlistUrl) {
            this.playlistUrl = playlistUrl;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loginButton.setVisibility(View.GONE);
            loginProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Every stored connection is cleared before the new one is inserted, so this login
            // replaces whatever ConnectionsLoadTask would otherwise have picked.
            AppDatabase.getInstance(hostActivity).clearConnections();
            saveM3uConnection(playlistUrl);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once the insert and uid lookup have set currentConnection.
            openConnection(currentConnection);
        }
    }

    private void refreshDns(View refreshDns, View v) {
        if (remoteConfig == null) {
            return;
        }
        // The button is disabled and dimmed until onSuccess or onError re-enables it, which blocks
        // overlapping fetches.
        refreshDns.setClickable(false);
        refreshDns.setFocusable(false);
        refreshDns.setAlpha(0.5f);
        new ConfigFetcher().fetchConfig(requireContext(), remoteConfig.getMain_config_url(), new ApiCallback() {
            // Set when the reply does not decode or parse; onSuccess then reports the failure.
            private boolean failed = false;

            @Override
            public void onSuccess() {
                if (failed) {
                    // onError ignores its arguments, so a parse failure restores the button and
                    // shows the generic message.
                    onError(null, 6);
                    return;
                }
                Toast.makeText(hostActivity, "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                refreshDns.setClickable(true);
                refreshDns.setFocusable(true);
                refreshDns.setAlpha(1);

                // This persists the in-memory config, including any DNS list set in
                // onResponse. While the screen is still shown it then rebuilds dnsList and may
                // start auto-login again.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                remoteConfig = MyApplication.getRemoteConfig();
                if (isAdded()) {
                    setupRemoteConfig();
                }
            }

            @Override
            public void onResponse(@Nullable String loadedContent) {
                // Without a loaded config there is nothing to update, so the reply is dropped.
                if (remoteConfig == null) return;

                long encLevel = remoteConfig.getEnc_level();
                // An empty reply or an enc_level of -1 leaves the config untouched and failed
                // false, so onSuccess still reports success and saves the unchanged config.
                if (loadedContent == null || loadedContent.equalsIgnoreCase("") || encLevel == -1) {
                    return;
                }

                // The raw reply is saved before any decoding.
                SplashActivity.saveConfigResponse(loadedContent, hostActivity);

                try {
                    // the config is Base64-encoded enc_level times
                    for (long i = 0; i < encLevel; i++) {
                        // With enc_level 0 the loop is skipped and the reply is parsed as plain
                        // JSON; with 2 it is decoded twice. A result that is not valid Base64 or
                        // JSON throws and sets failed.
                        byte[] decodedBytes = Base64.decode(loadedContent, Base64.DEFAULT);
                        loadedContent = new String(decodedBytes, StandardCharsets.UTF_8);
                    }

                    AppUtils.log("config123_ssss", loadedContent);
                    JSONObject jsonObject = new JSONObject(loadedContent);

                    // Update app_dns
                    if (jsonObject.has("app_dns")) {
                        // If app_dns is missing or is not an array, the existing DNS list is kept.
                        if (jsonObject.get("app_dns") instanceof JSONArray) {
                            JSONArray dns_array = jsonObject.getJSONArray("app_dns");
                            ArrayList<DnsModel> appConfigs = new ArrayList<>();
                            if (dns_array != null) {

                                for (int i = 0; i < dns_array.length(); i++) {
                                    DnsModel dnsModel;
                                    JSONObject dns_obj = dns_array.getJSONObject(i);
                                    String url = "";
                                    String tag = "";
                                    // Entries without a url are skipped, and a missing title
                                    // becomes an empty string.
                                    if (dns_obj.has("url")) {
                                        url = dns_obj.getString("url");
                                        if (dns_obj.has("dns_title")) {
                                            tag = dns_obj.getString("dns_title");
                                        }
                                        dnsModel = new DnsModel.Builder()
                                                .withDnsTitle(tag)
                                                .withUrl(url)
                                                .build();
                                        appConfigs.add(dnsModel);
                                    }
                                }
                            }
                            // The whole list is replaced only after the loop, so an exception
                            // inside the loop keeps the old list. An empty app_dns array clears
                            // it, after which tapping login does nothing.
                            remoteConfig.setDnsArray(appConfigs);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
            }

            @Override
            public void onResponseStream(@Nullable InputStream inputStream) {

            }

            @Override
            public void onStart() {

            }

            @Override
            @Nullable
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(@Nullable String message, int code) {
                // Re-enables the refresh button so the user can try again.
                refreshDns.setClickable(true);
                refreshDns.setFocusable(true);
                refreshDns.setAlpha(1);
                Toast.makeText(hostActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            @Nullable
            public RequestBody getRequestBody() {
                return null;
            }
        }, null);
    }
}
