/*
 * Collects a playlist name, username, password and server address, checks them, rejects a name
 * that exactly matches a stored one, then logs in against the server's player_api.php endpoint.
 * requestLogin normalizes the address and resolves it on a background task, then loginCallback
 * posts the credentials. Its onResponse parses user_info and server_info and, for an Active
 * account, saves the connection and account details locally. Its onSuccess either shows the error
 * or, when an online user is stored, sends the playlist to the online account through addCallback
 * before opening the playlist screen. Fields such as url, username, password, friendlyName,
 * expireDate and apiUrl carry state between these stages, and a refresh button re-fetches the
 * remote config and replaces the DNS list held in remoteConfig.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import app.vod.database.AppDatabase;
import app.vod.utils.AppUtils;
import app.network.callback.ApiCallback;
import core.net.config.ConfigFetcher;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.jetbrains.annotations.Nullable;

/**
 * Fragment hosted by PlaylistLoginActivity and used as the click listener for the login and
 * show-playlist buttons.
 */
public class LoginPortalFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "LoginPortalFragment";
    /**
     * Cast from getActivity in onCreate; the callbacks use it for strings, toasts, the database
     * and navigation.
     */
    private PlaylistLoginActivity activity;
    private TextView btnLogin;
    private TextView btnShowPlaylist;
    /**
     * epgMode, epgOffset and groupChannelNumbering are written into the saved connection, and
     * requestLogin resets them to these same values before each request.
     */
    private String epgMode = "Normal";
    private String epgOffset = "0";
    private EditText etFriendlyName;
    private EditText etPassword;
    private EditText etUrl;
    private EditText etUsername;
    private String friendlyName;
    private String groupChannelNumbering = "Yes";
    /**
     * Stays -1 unless onResponse reads exp_date as a string.
     */
    private long expireDate=-1;
    private LinearLayout defaultProfileLayout;
    private LinearLayout selectionLayout,topScrollLayout;
    /**
     * Read here, again in bindViews and again after a DNS refresh; it may be null, which
     * isMultiProfileAutoLogin and refreshDns both handle.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Loaded from preferences by loadOnlineUser; when it or its user id is null, loginCallback
     * skips the online upload.
     */
    private OnlineUserModel onlineUser;
    private String password;
    private ProgressBar progressBar;
    /**
     * Set by the code-5 retry and cleared when a new login starts, so each login retries at most
     * once.
     */
    private boolean retryPending = false;
    /**
     * Normalized portal address. requestLogin appends /player_api.php, the background step may
     * replace it with a resolved address, and onPostExecute strips the suffix again before the
     * address is saved.
     */
    private String url;
    private String username;
    /**
     * Full endpoint of the current login attempt; the code-5 retry reuses it and is skipped while
     * it is empty.
     */
    private String apiUrl ="";
    private TextView txtRemember;
    /**
     * Login callback. onResponse parses the reply and saves the playlist, and onSuccess treats a
     * null errorMessage as success. This one instance is reused by the code-5 retry in onError.
     */
    private ApiCallback loginCallback =new ApiCallback() {
        // Null means success; every failure path of onResponse sets it, and onSuccess resets it
        // after showing it, because this same instance serves later attempts.
        public String errorMessage = null;
        // Status string from user_info; only "Active", in any letter case, lets the playlist be
        // saved.
        public String status = null;
        private boolean active = false;

        @Override
        public void onResponse(String str) {
            // A null body counts as an unknown error.
            if (str != null) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    XstreamUserInfoModel xstreamUserInfoModel;
                    // No user_info gives the unknown-error message; user_info without a status
                    // gives the no-longer-active message.
                    if (jSONObject.has("user_info")) {
                        JSONObject jSONObject2 = jSONObject.getJSONObject("user_info");
                        if (jSONObject2.has("status")) {
                            xstreamUserInfoModel = new XstreamUserInfoModel();
                            if (jSONObject2.has("username"))
                                xstreamUserInfoModel.setUser_name(jSONObject2.getString("username"));
                            if (jSONObject2.has("status")) {
                                Object obj = jSONObject2.get("status");
                                // A non-string status is ignored and is not copied to the model.
                                if ((obj instanceof String)) {
                                    this.status = jSONObject2.getString("status");
                                    xstreamUserInfoModel.setAccount_status(jSONObject2.getString("status"));
                                }
                            }
                            if (jSONObject2.has("exp_date")) {
                                Object obj = jSONObject2.get("exp_date");
                                if ((obj instanceof String)) {
                                    // getLong parses the numeric string, e.g. "1700000000" gives
                                    // 1700000000; a non-numeric string throws JSONException, which
                                    // the catch below reports as an unknown error.
                                    expireDate = jSONObject2.getLong("exp_date");
                                    xstreamUserInfoModel.setExpiry_date(jSONObject2.getString("exp_date"));
                                }
                            }
                            if (jSONObject2.has("is_trial")) {
                                String isTrial = jSONObject2.getString("is_trial");
                                // "0" maps to "No"; "1" or any other value maps to "Yes".
                                xstreamUserInfoModel.setIs_trial(isTrial != null && isTrial.equalsIgnoreCase("0") ? "No" : "Yes");
                            }
                            if (jSONObject2.has("active_cons"))
                                xstreamUserInfoModel.setActive_connection(jSONObject2.getString("active_cons"));
                            if (jSONObject2.has("created_at"))
                                xstreamUserInfoModel.setCreated_at(jSONObject2.getString("created_at"));
                            if (jSONObject2.has("max_connections"))
                                xstreamUserInfoModel.setMax_connection(jSONObject2.getString("max_connections"));
                            // Keeps every format except rtmp, compared case-insensitively; e.g.
                            // ["m3u8","ts","RTMP"] gives [m3u8, ts].
                            if (jSONObject2.has("allowed_output_formats")) {
                                Object obj = jSONObject2.get("allowed_output_formats");
                                if ((obj instanceof JSONArray)) {
                                    ArrayList arrayList = new ArrayList();
                                    obj = jSONObject2.getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                                        String obj2 = String.valueOf(((JSONArray) obj).get(i));
                                        if (!obj2.equalsIgnoreCase("rtmp")) arrayList.add(obj2);
                                    }
                                }
                            }
                            // server_info is optional, and each of its fields is copied as a
                            // string only when present.
                            if (jSONObject.has("server_info")) {
                                jSONObject2 = jSONObject.getJSONObject("server_info");
                                if (jSONObject2.has("timezone"))
                                    xstreamUserInfoModel.setTimezone(jSONObject2.getString("timezone"));
                                if (jSONObject2.has("url"))
                                    xstreamUserInfoModel.setUrl(jSONObject2.getString("url"));
                                if (jSONObject2.has("port"))
                                    xstreamUserInfoModel.setPort(jSONObject2.getString("port"));
                                if (jSONObject2.has("https_port"))
                                    xstreamUserInfoModel.setHttps_port(jSONObject2.getString("https_port"));
                                if (jSONObject2.has("server_protocol"))
                                    xstreamUserInfoModel.setServer_protocol(jSONObject2.getString("server_protocol"));
                                if (jSONObject2.has("rtmp_port"))
                                    xstreamUserInfoModel.setRtmp_port(jSONObject2.getString("rtmp_port"));
                                if (jSONObject2.has("timestamp_now"))
                                    xstreamUserInfoModel.setTimestamp_now(jSONObject2.getString("timestamp_now"));
                                if (jSONObject2.has("time_now"))
                                    xstreamUserInfoModel.setTime_now(jSONObject2.getString("time_now"));
                            }
                            // The comparison ignores case, so "active" also passes; any other
                            // status, e.g. "Expired", falls through to the error below.
                            if (this.status != null && this.status.equalsIgnoreCase("Active")) {
                                this.active = true;
                                // The new playlist becomes the only default login profile
                                if (isMultiProfileAutoLogin(remoteConfig) &&
                                        selectionLayout.isSelected()) {
                                    List<ConnectionInfoModel> connectionInfoModels = AppDatabase.getInstance(
                                            activity).getAllConnections();
                                    if (connectionInfoModels != null && !connectionInfoModels.isEmpty()) {
                                        for (ConnectionInfoModel model : connectionInfoModels) {
                                            AppDatabase.getInstance(activity).setDefaultLoginProfile(model, false);
                                        }
                                    }

                                }
                                // The default-login flags must be cleared before this insert, or
                                // the new row would be cleared too. The row must also exist before
                                // getConnectionUid looks it up by friendly name and url.
                                addPlaylistToLocalDatabase();
                                // The uid lookup uses the same AppUtils.formatUrl(url) value that
                                // addPlaylistToLocalDatabase stores as domain_url, so the two
                                // calls must keep the same formatting.
                                xstreamUserInfoModel.setConnection_id(AppDatabase.getInstance(
                                                activity)
                                        .getConnectionUid(friendlyName, AppUtils.formatUrl(url)));
                                AppDatabase.getInstance(activity).insertXstreamUserInfo(xstreamUserInfoModel);
                                return;
                            }
                            // The account has a status, but it is not Active.
                            errorMessage = activity.getString(R.string.str_error_account_no_longer_active);
                            return;
                        }
                        // user_info is present but has no status key.
                        errorMessage = activity.getString(R.string.str_error_account_no_longer_active);
                        Log.e(TAG, "parseJson: ------------ user id expired---------");
                        return;
                    }
                    // The reply parsed as JSON but has no user_info object.
                    errorMessage = activity.getString(R.string.str_error_unknown);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached on malformed JSON and on type errors from the getters, such as a
                    // non-numeric exp_date.
                    errorMessage = activity.getString(R.string.str_error_unknown);
                }
            } else {
                errorMessage = activity.getString(R.string.str_error_unknown);
            }
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {
        }

        @Override
        public void onStart() {
            // onError or the error branch of onSuccess brings the button back; on success the
            // fragment navigates away instead.
            btnLogin.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            // Username and password are sent as multipart form fields of the request.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", username).addFormDataPart("password", password).build();
        }

        @Override
        public void onError(String str, int i) {
            // On the retry path the progress bar stays hidden and the login button stays gone
            // until the second request reports back.
            progressBar.setVisibility(View.GONE);
            // On error code 5 the login is retried once
            if (i == 5 && !retryPending && apiUrl != null && !apiUrl.equalsIgnoreCase("")) {
                // Set before the request starts, so a second code-5 failure falls through to the
                // toast: a POST that fails with 5 triggers one GET, and if that GET also fails
                // with 5, the error is shown.
                retryPending = true;
                // The retry switches to GET and passes the endpoint, username and password to
                // AppUtils.buildUrlWithParams, with loginCallback handling the reply again.
                new HttpTask(activity, HttpTask.REQUEST_GET, AppUtils.buildUrlWithParams(apiUrl, username, password), null, loginCallback).execute();
                return;
            }
            btnLogin.setVisibility(View.VISIBLE);
            btnLogin.requestFocus();
            Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess() {
           AppUtils.log("test123_",String.valueOf(errorMessage));
            if (errorMessage == null) {
                // The online upload needs a stored online user with an id and a remote config on
                // the activity; otherwise the local save is final and the playlist opens at once.
                if (onlineUser != null && onlineUser.getUserId() != null && activity.remoteConfig != null) {
                    AppUtils.log("online123_add_xstream",String.valueOf(activity.remoteConfig.getOnlineAddXstreamList()));
                    new HttpTask(activity, HttpTask.REQUEST_POST, activity.remoteConfig.getOnlineAddXstreamList(), null, addCallback).execute();
                } else {
                    Toast.makeText(activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                    openPlaylist();
                }
            } else {
                // Restores the login controls that onStart hid and shows the message that
                // onResponse chose.
                btnLogin.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                btnLogin.requestFocus();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                errorMessage = null;
            }
        }
    };

    private String mParam1;
    private String mParam2;
    private TextView txtHeaderTitle;

    /**
     * Registers the new playlist with the online account. Both onError and onSuccess open the
     * playlist, so the local save stands whatever the server replies.
     */
    public ApiCallback addCallback = new ApiCallback() {
        // Defaults to false, so a reply without an "error" key counts as success.
        private boolean error;
        public String status = "";

        @Override
        public void onResponse(String str) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.has("error")) {
                    // getBoolean accepts true or false, or the strings "true" and "false"; any
                    // other value throws and marks the upload as failed.
                    error = jSONObject.getBoolean("error");
                }
                if (jSONObject.has("status")) {
                    status = jSONObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                error = true;
            }
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            // Needs onlineUser to be non-null. This request is only started from
            // loginCallback.onSuccess after that check.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userid", onlineUser.getUserId()).addFormDataPart("url", url).addFormDataPart("name", friendlyName).addFormDataPart("pwd", password).addFormDataPart("username", username).build();
        }

        @Override
        public void onError(String str, int i) {
            // The playlist opens before the toast, so the user reaches it whether or not the
            // online copy was made.
            openPlaylist();
            Toast.makeText(activity, activity.getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess() {
            // A reply with its error flag set, or no JSON, is a failed online copy.
            if (error) {
                // The server's status is passed as the message, but onError shows its own fixed
                // text.
                onError(status, 0);
                return;
            }
            Toast.makeText(activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            openPlaylist();
        }
    };

    /**
     * Stores the two strings in the argument bundle, so they survive recreation; onCreate reads
     * them back.
     */
    public static LoginPortalFragment newInstance(String str, String str2) {
        LoginPortalFragment xstreamPortalFragment = new LoginPortalFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, str);
        bundle.putString(ARG_PARAM2, str2);
        xstreamPortalFragment.setArguments(bundle);
        return xstreamPortalFragment;
    }

    @Override
    @SuppressLint({"StaticFieldLeak"})
    public void onClick(View view) {

        // Login runs validation, then the duplicate-name check, which calls requestLogin when no
        // name matches; show-playlist navigates directly.
        switch (view.getId()){

            case R.id.btn_xstream_login:
                if (validateInputs()){
                    checkPlaylistExists();
                }
                break;

            case R.id.btn_xstream_show_playlist:
                openPlaylist();

                break;
        }



    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A host that is not a PlaylistLoginActivity throws ClassCastException here.
        activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString(ARG_PARAM1);
            this.mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Inflated without attaching, because the framework adds the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_login_portal_fragment, viewGroup, false);
        bindViews(inflate);
        // Must run before any login, because addCallback and onSuccess read onlineUser.
        loadOnlineUser();
        setupDnsRefresh(inflate);
        return inflate;
    }

    private void bindViews(View root) {
        // Re-read so that the profile toggle below follows the current config.
        remoteConfig = MyApplication.getRemoteConfig();
        etFriendlyName = root.findViewById(R.id.et_xstream_name);
        etUsername = root.findViewById(R.id.et_xstream_username);
        etPassword = root.findViewById(R.id.et_xstream_password);

        etUrl = root.findViewById(R.id.et_xstream_url);
        btnLogin = root.findViewById(R.id.btn_xstream_login);
        btnShowPlaylist = root.findViewById(R.id.btn_xstream_show_playlist);
        progressBar = root.findViewById(R.id.progress_xstream);
        defaultProfileLayout = root.findViewById(R.id.ll_default_profile_selection);
        selectionLayout = root.findViewById(R.id.sf_linear);
        topScrollLayout = root.findViewById(R.id.ll_top_scroll);
        txtRemember = root.findViewById(R.id.txt_remember);
        txtHeaderTitle = root.findViewById(R.id.txt_header_title);

        // Initial focus goes to the header rather than to an input field.
        txtHeaderTitle.requestFocus();

        btnLogin.setOnClickListener(this);
        btnShowPlaylist.setOnClickListener(this);

        // The default-profile choice is shown only when multi_profile_auto_login is "true";
        // otherwise selectionLayout stays unselected and no connection is saved as default.
        if (isMultiProfileAutoLogin(remoteConfig)) {
            defaultProfileLayout.setVisibility(View.VISIBLE);
            // The label and the box flip the same selected state of selectionLayout, which
            // onResponse and addPlaylistToLocalDatabase read.
            txtRemember.setOnClickListener(this::toggleRememberSelection);
            selectionLayout.setOnClickListener(this::toggleProfileSelection);
        } else {
            defaultProfileLayout.setVisibility(View.GONE);
        }

    }
    private void loadOnlineUser() {
        onlineUser = MyApplication.getInstance().getPrefManager().getOnlineUser();
    }

    private void toggleRememberSelection(View v) {
        selectionLayout.setSelected(!selectionLayout.isSelected());
    }

    private void toggleProfileSelection(View v) {
        selectionLayout.setSelected(!selectionLayout.isSelected());
    }

    private void setupDnsRefresh(View root) {
        if (root!=null) {
            View btnRefresh = root.findViewById(R.id.btnRefreshDns);
            // View.findViewById returns the view itself when its own id matches, so this is the
            // same button; it is passed into refreshDns so the callback can disable and restore
            // it.
            btnRefresh.findViewById(R.id.btnRefreshDns).setOnClickListener(v -> refreshDns(btnRefresh,v));
        }
    }

    private void refreshDns(View btnRefresh,View view) {
        // Without a remote config there is no config address to refresh from.
        if (remoteConfig == null) return;
        // The button stays disabled and dimmed while the fetch runs. onError and onSuccess make it
        // clickable again.
        btnRefresh.setClickable(false);
        btnRefresh.setFocusable(false);
        btnRefresh.setAlpha(0.5f);

        new ConfigFetcher().fetchConfig(requireContext(), remoteConfig.getMain_config_url(), new ApiCallback() {
            // Set when the reply does not decode or parse; onSuccess then reports the failure.
            private boolean failed = false;

            @Override
            public void onResponse(@Nullable String str) {
                if (remoteConfig == null) return;
                long encLevel = remoteConfig.getEnc_level();
                // An empty reply or an enc level of -1 returns before parsing with failed still
                // false, so onSuccess takes its success branch.
                if (str == null || str.equalsIgnoreCase("") || encLevel == -1) return;

                String config = str;


                // The raw, still-encoded reply is saved before decoding, so it is stored even if
                // the decoding below fails.
                SplashActivity.saveConfigResponse(config,activity);


                try {
                    // The config is Base64-encoded encLevel times
                    for (int i = 0; i < encLevel; i++) {
                        byte[] data = Base64.decode(config, Base64.DEFAULT);
                        config = new String(data, StandardCharsets.UTF_8);
                    }

                    AppUtils.log("config123_ssss", config);
                    JSONObject jsonObject = new JSONObject(config);
                    // When app_dns is missing or is not an array, the existing DNS list is left
                    // unchanged.
                    if (jsonObject.has("app_dns") && jsonObject.get("app_dns") instanceof JSONArray) {

                        JSONArray jsonArray = jsonObject.getJSONArray("app_dns");
                        ArrayList<DnsModel> dnsModelList = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                // Entries without a url are dropped, and a missing dns_title
                                // becomes an empty string; a non-object element throws and sets
                                // failed.
                                if (jsonObject2.has("url")) {
                                    DnsModel dnsModel = new DnsModel.Builder().withDnsTitle(jsonObject2.has("dns_title") ? jsonObject2.getString("dns_title") : "")
                                            .withUrl(jsonObject2.getString("url")).build();
                                    dnsModelList.add(dnsModel);
                                }
                            }
                        }


                        // This replaces the whole list on the in-memory config. It is persisted in
                        // onSuccess.
                        remoteConfig.setDnsArray(dnsModelList);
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

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(@Nullable String str, int errorCode) {
                // onError restores the button; it is reached both from the fetch and from
                // onSuccess when parsing failed.
                btnRefresh.setClickable(true);
                btnRefresh.setFocusable(true);
                btnRefresh.setAlpha(1f);
                Toast.makeText(activity,"Something went wrong",Toast.LENGTH_SHORT).show();
            }

            @Nullable
            @Override
            public RequestBody getRequestBody() {
                return null;
            }

            @Override
            public void onSuccess() {
                if (failed) {
                    // A parse failure goes through onError with code 6, which restores the button
                    // and shows the generic toast.
                    onError(null, 6);
                    return;
                }
                Toast.makeText(activity,"DNS Refreshed Successfully",Toast.LENGTH_SHORT).show();
                btnRefresh.setClickable(true);
                btnRefresh.setFocusable(true);
                btnRefresh.setAlpha(1f);
                // Saves the whole in-memory config, including the new DNS list, as JSON, then
                // re-reads remoteConfig from MyApplication and reloads the online user.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                remoteConfig = MyApplication.getRemoteConfig();
                loadOnlineUser();
            }
        },null
        );
    }

    /**
     * Handles a null config and a null flag; the comparison ignores case, so "TRUE" counts, while
     * any other value such as "yes" gives false.
     */
    public static boolean isMultiProfileAutoLogin(RemoteConfigModel remoteConfig) {
        return remoteConfig != null
                && remoteConfig.getMulti_profile_auto_login() != null
                && remoteConfig.getMulti_profile_auto_login().equalsIgnoreCase("true");
    }

    /**
     * Checks run in order and only the first failure is marked; e.g. an empty name and an empty
     * username mark just the name. A password with a space is reported before an empty one, and
     * the URL fails when it is empty or contains a space.
     */
    private boolean validateInputs() {
        String msg = "";
        EditText erText = null;
        if (etFriendlyName.getText().toString().length() <= 0) {
            erText = etFriendlyName;
            msg = activity.getString(R.string.login_enter_friendly_name);
        }else if (etUsername.getText().toString().length() <= 0) {
            erText = etUsername;
            msg = activity.getString(R.string.login_enter_user_name);
        } else if (etUsername.getText().toString().contains(" ")) {
            erText = etUsername;
            msg = activity.getString(R.string.login_enter_user_namevalid);
        }  else if (etPassword.getText().toString().contains(" ")) {
            erText = etPassword;
            msg = activity.getString(R.string.login_enter_pass_valid);
        }
        else if (etPassword.getText().toString().length() <= 0) {
            erText = etPassword;
            msg = activity.getString(R.string.login_enter_password);
        } else if (etUrl.getText().toString().contains(" ")||etUrl.getText().toString().length() <= 0) {
            erText = etUrl;
            msg = activity.getString(R.string.login_enter_valid_url);

        }


        if (erText != null) {
            erText.setError(msg);
            return false;
        }

        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private void requestLogin() {
        this.url = AppUtils.formatUrl(etUrl.getText().toString());
        if (!this.url.contains("http")) {
            StringBuilder sb = new StringBuilder();
            sb.append("http://");
            sb.append(this.url);
            this.url = sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(this.url);
        sb2.append("/player_api.php");
        this.url = sb2.toString();
        new BackgroundTask<Void, Void>() {
            // Snapshot taken before resolution, so a failure can fall back to the unresolved
            // address.
            public String originalUrl = url;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                btnLogin.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.requestFocus();
            }

            @Override
            public Void doInBackground(Void... voidArr) {
                try {
                    // Any exception here, such as a malformed URL, restores the snapshot, so the
                    // login still goes ahead with the unresolved address.
                    url = LiveClassicFragment.resolveUrl(new URL(url)).toString();
                } catch (Exception e5) {
                    e5.printStackTrace();
                    url = originalUrl;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                // The inputs are read only now, just before the request, so the callbacks of this
                // attempt all see the same values.
                friendlyName = etFriendlyName.getText().toString();
                username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                epgMode = "Normal";
                epgOffset = "0";
                groupChannelNumbering = "Yes";
                String requestUrl;
                if (url.contains("/player_api.php")) {
                    requestUrl = url;
                    url = url.replace("/player_api.php", "");
                } else {
                    requestUrl = url + "/player_api.php";
                }
                AppUtils.log("auth1234_",requestUrl);
                apiUrl = requestUrl;
                // Cleared so that this new attempt gets its own single retry.
                retryPending = false;
                new HttpTask(activity, HttpTask.REQUEST_POST, requestUrl, null, loginCallback).execute();
            }
        }.execute(new Void[0]);
    }

    /**
     * Called from onResponse only for an Active account. It saves type "portal" with online false,
     * and the default-login flag mirrors the selection only under multi-profile auto login.
     */
    private void addPlaylistToLocalDatabase() {
        ConnectionInfoModel connectionInfoModel = new ConnectionInfoModel();
        connectionInfoModel.setFriendly_name(friendlyName);
        connectionInfoModel.setDomain_url(AppUtils.formatUrl(url));
        connectionInfoModel.setUsername(username);
        connectionInfoModel.setPassword(password);
        connectionInfoModel.setType("portal");
        connectionInfoModel.setEpg_mode(epgMode);
        connectionInfoModel.setEpg_offset(epgOffset);
        connectionInfoModel.setGroup_channel_numbering(groupChannelNumbering);
        connectionInfoModel.setOnline(false);
        connectionInfoModel.setExpire_date(expireDate);
        Log.e(TAG, "addPlaylistToLocalDatabase: "+(isMultiProfileAutoLogin(remoteConfig) && selectionLayout.isSelected()));
        connectionInfoModel.setIs_default_login_profile(isMultiProfileAutoLogin(remoteConfig) && selectionLayout.isSelected());
        AppDatabase.getInstance(activity).insertConnection(connectionInfoModel);
    }

    private void openPlaylist() {
            // The activity's isPlaylistAdded flag is set before showFragment(2) switches the
            // screen.
            activity.isPlaylistAdded=true;
        activity.showFragment(2);
    }

    @SuppressLint("StaticFieldLeak")
    private void checkPlaylistExists() {
        // The database is read in doInBackground, and the name comparison runs in onPostExecute.
        BackgroundTask<Void, Void> backgroundTask = new BackgroundTask<Void, Void>() {
            public List<ConnectionInfoModel> connections;
            public ArrayList<String> friendlyNames;

            @Override
            public Void doInBackground(Void... voidArr) {
                this.connections = AppDatabase.getInstance(activity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                if (this.connections != null && !this.connections.isEmpty()) {
                    this.friendlyNames = new ArrayList<>();
                    for (ConnectionInfoModel connectionInfoModel : this.connections) {
                        this.friendlyNames.add(connectionInfoModel.getFriendly_name());
                    }
                    if (this.friendlyNames != null && !this.friendlyNames.isEmpty()) {
                        // The error appears only when a stored name equals the typed one exactly;
                        // e.g. "home" against a stored "Home" fails contains, so the login goes
                        // ahead.
                        if (this.friendlyNames.contains(etFriendlyName.getText().toString())) {
                            boolean isDuplicate = false;
                            for (String str : this.friendlyNames) {
                                if (str.equalsIgnoreCase(etFriendlyName.getText().toString())) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (isDuplicate) {
                                etFriendlyName.setError(activity.getString(R.string.already_playlist_exist_error));
                                etFriendlyName.requestFocus();
                                Toast.makeText(activity,""+activity.getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
                // Reached when there are no stored connections or no name matches.
                requestLogin();
            }
        };
        backgroundTask.execute(new Void[0]);
    }
}
