/*
 * Runs the username and password login screen against a list of portal DNS entries taken from the
 * app's remote configuration. When the view is created it fills in saved credentials, and it may
 * start an automatic login from a stored recent or saved connection when auto-login or sub-profile
 * selection calls for it. A manual login resolves the chosen DNS entry's URL on a background
 * thread and then posts the credentials to its player_api.php endpoint. The shared login callback
 * parses user_info and stores the connection and user info; on failure it steps dnsIndex through
 * dnsList until every entry has been tried. On success goNext saves or clears the remembered
 * credentials and opens the sub-profile, dashboard or data-fetch screen, while the refresh button
 * refetches the remote config, Base64-decodes it enc_level times and replaces the DNS list.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.SubProfileActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import app.vod.database.AppDatabase;
import app.vod.common.DialogListeners;
import app.vod.common.PlayerLauncher;
import app.vod.utils.AppConstants;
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
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as the click listener for the login button. dnsIndex, dnsTotal, username, password and
 * selectedConnection are mutable state shared by the click handler, the background resolve tasks
 * and the login callback. They are read and written in main-thread callbacks; the background step
 * of each resolve task only rewrites its own authUrl.
 */
public class XstreamLoginFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Prefixed to every log tag below, so each AppUtils.log entry reads as this tag plus a suffix.
     */
    private static final String TAG = "XstreamLoginFragment123";
    /**
     * Static, so one flag is shared by every instance of this fragment. It limits the GET fallback
     * in onError to a single try. It is reset to false whenever a response body arrives or
     * onSuccess reports a JSON error.
     */
    public static boolean retryAttempted = false;
    private AppCompatCheckBox rememberCheckBox;
    public LinearLayout rememberLayout;
    public View refreshDnsButton;
    /**
     * Full player_api.php URL of the most recent login POST. onError reuses it for the GET retry
     * and skips that retry while it is still empty.
     */
    public String currentAuthUrl = "";
    /**
     * Position in dnsList of the entry to try next in manual login. The callback advances it on
     * each failure and wraps it back to 0 once it reaches dnsTotal.
     */
    private int dnsIndex = 0;
    private String param1Value;
    private String param2Value;
    private CustomLoginActivity loginActivity;
    private FrameLayout vpnLayout;
    private TextView vpnButton;
    private EditText userNameField;
    private EditText passwordField;
    private TextView loginButton;
    private TextView rememberText;
    private ProgressBar loginProgress;
    private ProgressBar progressMain;
    private LinearLayout llMainData;
    private ImageView appLogo;
    private RemoteConfigModel remoteConfig;
    private ArrayList<DnsModel> dnsList;
    /**
     * True when the first fragment argument equals "true", ignoring case. In that mode the login
     * button asks the user to pick a DNS entry from a dialog instead of cycling through the list,
     * and failures do not advance dnsIndex.
     */
    private boolean autoLoginMode = false;
    /**
     * Number of DNS entries the current login may cycle through. It is dnsList.size() for a manual
     * login and 1 for the stored-connection login in ConnectionListTask.
     */
    private int dnsTotal;
    /**
     * Parsed from exp_date in the last login response and copied into new connection records. It
     * keeps its previous value, 0 at first, when a response has no string exp_date.
     */
    private long expireDate;
    private String username;
    private String password;
    private ConnectionInfoModel selectedConnection;
    /**
     * Overwritten in bindViews based on whether a saved username exists, so this initial true only
     * holds until the view is bound.
     */
    private boolean rememberMeChecked = true;

    /**
     * Stores both strings as fragment arguments so they survive fragment recreation. onCreate
     * reads them back, and onCreateView treats param1 as the auto-login switch.
     */
    public static XstreamLoginFragment newInstance(String param1, String param2) {
        XstreamLoginFragment fragment = new XstreamLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CustomLoginActivity, or the cast throws ClassCastException. Every
        // later screen launch, toast and database call goes through this reference.
        loginActivity = (CustomLoginActivity) getActivity();
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Computed before any view exists so the click handler already knows whether to cycle DNS
        // entries or show the DNS picker.
        autoLoginMode = param1Value != null && param1Value.equalsIgnoreCase("true");
        View root = inflater.inflate(R.layout.fragment_xstream_login, container, false);
        // bindViews must run before loadRemoteConfig and setupRefreshDns, because both use views
        // that it assigns (appLogo, progressMain, refreshDnsButton).
        bindViews(root);
        loadRemoteConfig();
        setupRefreshDns(refreshDnsButton);
        return root;
    }

    /**
     * Copies the DNS list out of the application's remote config. It starts ConnectionListTask to
     * reuse a stored connection when auto-login is on, or when sub-profiles are enabled and
     * profile selection has not been skipped. Without a remote config dnsList stays null, which
     * makes the login button show the generic error toast. It runs again after every successful
     * DNS refresh.
     */
    private void loadRemoteConfig() {
        remoteConfig = MyApplication.getRemoteConfig();
        if (remoteConfig != null) {
            PlayerLauncher.loadImage(loginActivity, "app_logo", appLogo, R.drawable.logo_wide);
            // A new list on every call, so a reload after a refresh replaces the previous entries
            // rather than appending to them.
            dnsList = new ArrayList<>();
            dnsList.addAll(remoteConfig.getDnsArray());
            AppUtils.log(TAG + "dnsarray123_", String.valueOf(remoteConfig.getDnsArray()));
            if (MyApplication.getInstance().getPrefManager().isAutoLogin()) {
                new ConnectionListTask().execute();
            } else if (PlayerLauncher.isSubProfileEnabled(remoteConfig) && !MyApplication.getInstance().getPrefManager().isProfileSelectionSkipped()) {
                new ConnectionListTask().execute();
            }
        }
    }

    /**
     * Picks a stored connection in the background. Then, on the main thread, it logs in with that
     * connection directly if its pre-resolve domain is still one of the configured DNS URLs;
     * otherwise it just reveals the login form.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectionListTask extends BackgroundTask<Void, Void> {
        /**
         * After doInBackground this holds the last element of the list it walked, because the loop
         * assigns it on every pass. It is null when no connections are stored.
         */
        public ConnectionInfoModel connection = null;

        private ConnectionListTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the form behind the main spinner until onPostExecute either starts a login or
            // restores the form.
            progressMain.setVisibility(View.VISIBLE);
            llMainData.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            List<ConnectionInfoModel> mConnectionsList;
            // Recent connections take priority; the full list is only queried when the recent list
            // is null or empty.
            mConnectionsList = AppDatabase.getInstance(loginActivity).getRecentConnections();
            if (mConnectionsList == null || mConnectionsList.isEmpty())
                mConnectionsList = AppDatabase.getInstance(loginActivity).getAllConnections();
            AppUtils.log(TAG + "mConnectionsList", String.valueOf(mConnectionsList));
            if (mConnectionsList != null && mConnectionsList.size() > 0) {
                AppUtils.log(TAG + "size", String.valueOf(mConnectionsList.size()));

                for (int i = 0; i < mConnectionsList.size(); i++) {
                    connection = mConnectionsList.get(i);
                    boolean mIsServerOnline = false;
                    // A last-update time of -1 is treated as offline without computing any age.
                    if (connection.getLast_live_updated_time() != -1) {
                        // Age in milliseconds since the last live update. For example, an update
                        // three hours ago gives 10,800,000, which is below 43,200,000, so the
                        // connection counts as online.
                        long mTime = System.currentTimeMillis() - connection.getLast_live_updated_time();
                        // online if updated within the last 12 hours
                        if (mTime < 43200000L) {
                            mIsServerOnline = true;
                        }
                    }
                    // This online flag later decides in goNext whether the dashboard opens
                    // directly or the data is fetched again first.
                    connection.setOnline(mIsServerOnline);

                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppUtils.log(TAG + "model", String.valueOf(connection));


            // Continues only with a connection whose resolvebeforedomain appears among the current
            // DNS URLs. A stored login for a DNS entry that has been dropped from the config falls
            // back to the manual form.
            if (connection != null) {
                AppUtils.log(TAG + "dnsArray", String.valueOf(dnsList));
                ArrayList<String> mDNSlist = new ArrayList<>();
                for (DnsModel dnsModel : dnsList) {
                    mDNSlist.add(dnsModel.getmUrl());
                }
                if (mDNSlist.contains(connection.getResolvebeforedomain())) {
                    selectedConnection = connection;
                    username = connection.getUsername();
                    password = connection.getPassword();
                    // With dnsTotal 1, a failure at dnsIndex 0 increments to 1, which equals the
                    // total, so the index wraps to 0 and no other entry is tried.
                    dnsTotal = 1;
                    // The stored domain_url is used as is; unlike the manual path, nothing is
                    // resolved again here.
                    String resolvedURL = connection.getDomain_url() + "/player_api.php";
                    AppUtils.log(TAG + "auth1234_", resolvedURL);
                    currentAuthUrl = resolvedURL;
                    // Passes the stored domain as portalUrl and the pre-resolve DNS URL as
                    // resolveDomain. These are the same roles the manual path gives to the
                    // resolved URL and the configured URL.
                    new HttpTask(loginActivity, HttpTask.REQUEST_POST, resolvedURL, null, createLoginCallback(connection.getDomain_url(), connection.getResolvebeforedomain())).execute();
                    // Returning here keeps the spinner showing; the login callback restores the
                    // form on failure, and on success the app moves to another screen.
                    return;
                }
            }
            AppUtils.log(TAG + "return", "return");
            llMainData.setVisibility(View.VISIBLE);
            progressMain.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view, prefills the saved credentials, and wires the remember-me toggles, the
     * login button and the VPN button. The remember state starts checked only when a non-empty
     * username was saved.
     */
    private void bindViews(View view) {
        vpnLayout = view.findViewById(R.id.fl_vpn);
        vpnButton = view.findViewById(R.id.btn_vpn);
        userNameField = view.findViewById(R.id.et_user_name);
        passwordField = view.findViewById(R.id.et_password);
        loginButton = view.findViewById(R.id.btn_login);
        rememberText = view.findViewById(R.id.txt_remember);
        loginProgress = view.findViewById(R.id.progress_login);
        progressMain = view.findViewById(R.id.progress_main);
        llMainData = view.findViewById(R.id.ll_main_data);
        appLogo = view.findViewById(R.id.app_logo);
        rememberLayout = view.findViewById(R.id.sf_linear);
        rememberCheckBox = view.findViewById(R.id.cb_rememberme);
        refreshDnsButton = view.findViewById(R.id.btnRefreshDns);
        userNameField.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        passwordField.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());
        // Tapping the label flips the flag and mirrors it onto both the checkbox and the layout's
        // selected state. goNext reads the layout's selected state, not the flag, so the two must
        // be kept in step.
        rememberText.setOnClickListener(v -> {
            rememberMeChecked = !rememberMeChecked;
            rememberCheckBox.setChecked(rememberMeChecked);
            rememberLayout.setSelected(rememberMeChecked);
        });
        loginButton.setOnClickListener(this);
        // Toggles based on the layout's own selected state rather than on rememberMeChecked. The
        // result is the same as long as the two stay in sync, and the checkbox is updated
        // afterwards either way.
        rememberLayout.setOnClickListener(v -> {
            if (rememberLayout.isSelected()) {
                rememberLayout.setSelected(false);
                rememberMeChecked = false;
            } else {
                rememberLayout.setSelected(true);
                rememberMeChecked = true;
            }
            rememberCheckBox.setChecked(rememberMeChecked);
        });
        // Remember-me starts selected exactly when a username was saved earlier. goNext only saves
        // one when the layout was selected at the last successful login.
        if (!MyApplication.getInstance().getPrefManager().getSavedUsername().equals("")) {
            rememberLayout.setSelected(true);
            rememberMeChecked = true;
        } else {
            rememberLayout.setSelected(false);
            rememberMeChecked = false;
        }
        rememberCheckBox.setChecked(rememberMeChecked);
        // Opens the settings screen with the VPN settings name and request tag 19, the same extras
        // that openVpnSettings sends.
        vpnButton.setOnClickListener(v -> {
            Log.e(TAG, "onClick: called");
            Intent i = new Intent(getLoginActivity(XstreamLoginFragment.this), SettingsFragmentActivity.class);
            i.putExtra("req_name", AppConstants.VPN_SETTINGS_NAME);
            i.putExtra("req_tag", 19);
            getContext().startActivity(i);
        });
        // Runs last so the VPN container's visibility matches the current remote config.
        setupVpnButton();
    }

    /**
     * The VPN entry is shown only when the remote config exists, has is_vpn_on set, and
     * AppUtils.isVpnAvailable accepts it. In every other case the container is hidden.
     */
    private void setupVpnButton() {
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        if (remoteConfigModel != null) {
            if (remoteConfigModel.isIs_vpn_on() && AppUtils.isVpnAvailable(remoteConfigModel)) {
                vpnLayout.setVisibility(View.VISIBLE);
                vpnLayout.setOnClickListener(view -> {
                    openVpnSettings(view);
                });
            } else {
                vpnLayout.setVisibility(View.GONE);
            }
        } else {
            vpnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the login button is handled. After validation it clears any connection chosen by
     * ConnectionListTask and copies the typed credentials into the fields that the callback reads.
     * It then starts a resolve-and-post task for either the current dnsIndex entry or a DNS entry
     * picked from the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            if (validateInputs()) {
                // Cleared so that onResponse stores the connection it builds for these
                // credentials, since setSelectedConnection there only fires while this is null.
                selectedConnection = null;
                username = userNameField.getText().toString();
                // Copied here because getRequestBody and the GET retry read username and password,
                // not the text fields.
                password = passwordField.getText().toString();

                if (!autoLoginMode) {
                    if (dnsList != null && dnsList.size() > 0) {
                        dnsTotal = dnsList.size();
                        // A snapshot of dnsIndex, so the task's field initializers use the index
                        // as it was at click time.
                        int dnsPosition = dnsIndex;
                        new BackgroundTask<Void, Void>() {
                            // dnsUrl keeps the configured base URL. authUrl starts as that base
                            // plus /player_api.php and may be replaced by its resolved form.
                            public String dnsUrl = dnsList.get(dnsPosition).getmUrl();
                            public String authUrl = dnsList.get(dnsPosition).getmUrl() + "/player_api.php";

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                                // Locks the login button and the DNS refresh button while a login
                                // is in flight. Both are restored only when the callback gives up
                                // on every entry.
                                loginButton.setVisibility(View.GONE);
                                loginProgress.setVisibility(View.VISIBLE);
                                loginProgress.requestFocus();
                                refreshDnsButton.setAlpha(0.5f);
                                refreshDnsButton.setFocusable(false);
                                refreshDnsButton.setClickable(false);
                            }

                            @Override
                            public Void doInBackground(Void... voids) {
                                try {
                                    // Resolution runs off the main thread. On any failure,
                                    // including a malformed URL, authUrl falls back to the bare
                                    // DNS URL without the endpoint path.
                                    URL resolvedURL = LiveClassicFragment.resolveUrl(new URL(authUrl));
                                    authUrl = resolvedURL.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    authUrl = dnsUrl;
                                }
                                return null;
                            }

                            @Override
                            public void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                String resolvedURL;
                                // Handles both outcomes the same way. If the resolved URL still
                                // ends in /player_api.php it is used for the request and authUrl
                                // is stripped back to the base; if the bare fallback was used, the
                                // path is appended to form the request URL.
                                if (authUrl.contains("/player_api.php")) {
                                    resolvedURL = authUrl;
                                    authUrl = resolvedURL.replace("/player_api.php", "");
                                } else resolvedURL = authUrl + "/player_api.php";
                                AppUtils.log(TAG + "_auth1234_", resolvedURL);
                                // Saved before the request is sent so that onError can retry the
                                // same URL as a GET.
                                currentAuthUrl = resolvedURL;
                                // The resolved base becomes portalUrl, which is stored as the
                                // connection's domain. The configured DNS URL becomes
                                // resolveDomain, which ConnectionListTask later compares against
                                // the DNS list.
                                new HttpTask(loginActivity, HttpTask.REQUEST_POST, resolvedURL, null, createLoginCallback(authUrl, dnsUrl)).execute();
                            }
                        }.execute();
                    } else {
                        // Reached when the remote config was missing or listed no DNS entries.
                        Toast.makeText(loginActivity, "Something went wrong, Please try again..", Toast.LENGTH_LONG).show();
                    }
                } else {

                    // In auto-login mode the user chooses the DNS entry. dnsIndex and dnsTotal are
                    // left untouched, and the callback does not cycle to another entry on failure.
                    if (dnsList != null && !dnsList.isEmpty()) {
                        XstreamAutoLoginFragment.showDnsServerDialog(loginActivity, new DialogListeners.DnsSelectListener() {
                            @Override
                            public void onDnsSelected(int number) {
                                // Same resolve-and-post steps as the manual path, but indexed by
                                // the position that the dialog returned.
                                new BackgroundTask<Void, Void>() {
                                    public String dnsUrl = dnsList.get(number).getmUrl();
                                    public String authUrl = dnsList.get(number).getmUrl() + "/player_api.php";

                                    @Override
                                    public void onPreExecute() {
                                        super.onPreExecute();
                                        loginButton.setVisibility(View.GONE);
                                        loginProgress.setVisibility(View.VISIBLE);
                                        loginProgress.requestFocus();
                                        refreshDnsButton.setAlpha(0.5f);
                                        refreshDnsButton.setFocusable(false);
                                        refreshDnsButton.setClickable(false);
                                    }

                                    @Override
                                    public Void doInBackground(Void... voids) {
                                        try {
                                            URL resolvedURL = LiveClassicFragment.resolveUrl(new URL(authUrl));
                                            authUrl = resolvedURL.toString();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            authUrl = dnsUrl;
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        String resolvedURL;
                                        if (authUrl.contains("/player_api.php")) {
                                            resolvedURL = authUrl;
                                            authUrl = resolvedURL.replace("/player_api.php", "");
                                        } else resolvedURL = authUrl + "/player_api.php";
                                        AppUtils.log(TAG + "_auth1234_", resolvedURL);
                                        currentAuthUrl = resolvedURL;
                                        new HttpTask(loginActivity, HttpTask.REQUEST_POST, resolvedURL, null, createLoginCallback(authUrl, dnsUrl)).execute();
                                    }
                                }.execute();

                            }
                        }, dnsList);
                    } else {
                        Toast.makeText(loginActivity, "Something went wrong, Please try again..", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem, so only one field shows an error
     * at a time: empty username, empty password, then a space in either field. Nothing is trimmed
     * here, so a lone space passes the emptiness check but fails the space check.
     */
    private boolean validateInputs() {
        if (userNameField.getText().toString().length() <= 0) {
            userNameField.setError(loginActivity.getString(R.string.login_enter_user_name));
            return false;
        }
        if (passwordField.getText().toString().length() <= 0) {
            passwordField.setError(loginActivity.getString(R.string.login_enter_password));
            return false;
        }
        if (userNameField.getText().toString().contains(" ")) {
            userNameField.setError(loginActivity.getString(R.string.login_enter_user_namevalid));
            return false;
        }
        if (passwordField.getText().toString().contains(" ")) {
            passwordField.setError(loginActivity.getString(R.string.login_enter_pass_valid));
            return false;
        }
        return true;
    }

    /**
     * Builds a new callback for each request, capturing portalUrl and resolveDomain for storing
     * the connection and for the GET retry. onResponse parses and stores the data and sets
     * jsonError when the login is rejected. onSuccess reads that same jsonError to either continue
     * or move to the next DNS entry.
     */
    private ApiCallback createLoginCallback(String portalUrl, String resolveDomain) {
        return new ApiCallback() {
            // Null means the response was accepted, and any non-null value is the message toasted
            // in onSuccess. A null response body leaves it null as well.
            public String jsonError = null;
            public String accountStatus = null;
            private boolean accountActive = false;

            @Override
            public void onResponseStream(@Nullable InputStream inputStream) {
            }

            @Override
            public void onSuccess() {
                try {
                    // Re-reads the connection that onResponse may have stored through
                    // setSelectedConnection.
                    selectedConnection = getSelectedConnection(XstreamLoginFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.log(TAG + "onSuccess", "onSuccess");
                AppUtils.log(TAG + "json_error", String.valueOf(jsonError));

                // If selectedConnection is still null, goNext still writes the remember-me
                // preferences and the logged-in flag but opens no screen.
                if (jsonError == null) {
                    AppUtils.log(TAG + "currentlySelectedConnectionModel", String.valueOf(selectedConnection));
                    goNext(selectedConnection);
                } else {
                    // Clears the one-shot GET retry flag so the next DNS entry gets its own retry.
                    retryAttempted = false;
                    if (!autoLoginMode) {
                        // Worked example with three DNS entries: a failure at index 0 moves to 1
                        // and retries, and a failure at 1 moves to 2 and retries. A failure at 2
                        // reaches 3, which equals dnsTotal, so the index wraps to 0 and the form
                        // is restored.
                        dnsIndex++;
                        AppUtils.log(TAG + "current_dns_number", String.valueOf(dnsIndex));
                        AppUtils.log(TAG + "total_dns_count", String.valueOf(dnsTotal));
                        if (dnsIndex != dnsTotal) {
                            retryNextDns(XstreamLoginFragment.this);
                            Log.e(TAG, "onError: ------------ else1 ");
                            return;
                        } else dnsIndex = 0;
                    }
                    // Restores the form, the login button and the refresh button to their idle
                    // state before showing the message.
                    llMainData.setVisibility(View.VISIBLE);
                    progressMain.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    loginProgress.setVisibility(View.GONE);
                    loginButton.requestFocus();
                    refreshDnsButton.setAlpha(1f);
                    refreshDnsButton.setFocusable(true);
                    refreshDnsButton.setClickable(true);
                    Toast.makeText(getLoginActivity(XstreamLoginFragment.this), jsonError, Toast.LENGTH_LONG).show();
                    jsonError = null;
                }
            }

            @Override
            public void onResponse(String response) {
                // Only a body whose user_info object contains status is parsed. A missing object
                // or status, or any JSONException, sets the generic unknown error.
                if (response != null) {
                    try {
                        // A body arrived, so the GET fallback may be tried again on a later
                        // failure.
                        retryAttempted = false;
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("user_info")) {
                            JSONObject userInfoJsonObject = jsonObject.getJSONObject("user_info");
                            if (userInfoJsonObject.has("status")) {
                                XstreamUserInfoModel mXstreamUserInfoModel = new XstreamUserInfoModel();
                                if (userInfoJsonObject.has("username"))
                                    mXstreamUserInfoModel.setUser_name(userInfoJsonObject.getString("username"));

                                if (userInfoJsonObject.has("status"))
                                    if (userInfoJsonObject.get("status") instanceof String) {
                                        accountStatus = userInfoJsonObject.getString("status");
                                        mXstreamUserInfoModel.setAccount_status(userInfoJsonObject.getString("status"));
                                    }
                                // Only a string exp_date is read. getLong parses the string as a
                                // number and throws JSONException for non-numeric text, which ends
                                // parsing with the unknown error.
                                if (userInfoJsonObject.has("exp_date") && userInfoJsonObject.get("exp_date") instanceof String) {
                                    expireDate = userInfoJsonObject.getLong("exp_date");
                                    mXstreamUserInfoModel.setExpiry_date(userInfoJsonObject.getString("exp_date"));
                                }
                                if (userInfoJsonObject.has("is_trial")) {
                                    String isTrial = userInfoJsonObject.getString("is_trial");
                                    // Any is_trial value other than "0", including an empty
                                    // string, is recorded as Yes.
                                    mXstreamUserInfoModel.setIs_trial(isTrial != null && isTrial.equalsIgnoreCase("0") ? "No" : "Yes");
                                }
                                if (userInfoJsonObject.has("active_cons"))
                                    mXstreamUserInfoModel.setActive_connection(userInfoJsonObject.getString("active_cons"));

                                if (userInfoJsonObject.has("created_at"))
                                    mXstreamUserInfoModel.setCreated_at(userInfoJsonObject.getString("created_at"));


                                if (userInfoJsonObject.has("max_connections"))
                                    mXstreamUserInfoModel.setMax_connection(userInfoJsonObject.getString("max_connections"));


                                // Collects the allowed output formats as strings, leaving out rtmp
                                // regardless of case.
                                if (userInfoJsonObject.has("allowed_output_formats")) {
                                    if (userInfoJsonObject.get("allowed_output_formats") instanceof JSONArray) {
                                        List<String> outputList = new ArrayList<>();
                                        JSONArray jsonArray = userInfoJsonObject.getJSONArray("allowed_output_formats");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            String output = String.valueOf(jsonArray.get(i));
                                            if (!output.equalsIgnoreCase("rtmp")) {
                                                outputList.add(output);
                                            }
                                        }
                                    }
                                }

                                // Server details are copied as strings when present, and every key
                                // is optional.
                                if (jsonObject.has("server_info")) {
                                    JSONObject serverInfoJsonObject = jsonObject.getJSONObject("server_info");
                                    if (serverInfoJsonObject.has("timezone"))
                                        mXstreamUserInfoModel.setTimezone(serverInfoJsonObject.getString("timezone"));

                                    if (serverInfoJsonObject.has("url"))
                                        mXstreamUserInfoModel.setUrl(serverInfoJsonObject.getString("url"));

                                    if (serverInfoJsonObject.has("port"))
                                        mXstreamUserInfoModel.setPort(serverInfoJsonObject.getString("port"));

                                    if (serverInfoJsonObject.has("https_port"))
                                        mXstreamUserInfoModel.setHttps_port(serverInfoJsonObject.getString("https_port"));

                                    if (serverInfoJsonObject.has("server_protocol"))
                                        mXstreamUserInfoModel.setServer_protocol(serverInfoJsonObject.getString("server_protocol"));

                                    if (serverInfoJsonObject.has("rtmp_port"))
                                        mXstreamUserInfoModel.setRtmp_port(serverInfoJsonObject.getString("rtmp_port"));

                                    if (serverInfoJsonObject.has("timestamp_now"))
                                        mXstreamUserInfoModel.setTimestamp_now(serverInfoJsonObject.getString("timestamp_now"));

                                    if (serverInfoJsonObject.has("time_now"))
                                        mXstreamUserInfoModel.setTime_now(serverInfoJsonObject.getString("time_now"));
                                }
                                // Only Active, in any letter case, counts as success; any other
                                // status sets the no-longer-active error.
                                if ("Active".equalsIgnoreCase(accountStatus)) {
                                    AppUtils.log(TAG + "portal_url", String.valueOf(portalUrl));
                                    accountActive = true;

                                    // The new connection row is inserted first, so the uid lookups
                                    // below run against a table that already contains it.
                                    ConnectionInfoModel mConnectionInfoModel = createConnectionInfoModelXtream(portalUrl, resolveDomain);

                                    // Prefers an existing row whose friendly name is the app name
                                    // and whose domain and username match, all compared ignoring
                                    // case. If the table is empty, or no row matches, it falls
                                    // back to getConnectionUid by app name and portalUrl.
                                    List<ConnectionInfoModel> mConnectionsList = AppDatabase.getInstance(getLoginActivity(XstreamLoginFragment.this)).getAllConnections();
                                    long i_connection_id = -1;
                                    if (mConnectionsList != null && !mConnectionsList.isEmpty()) {
                                        for (ConnectionInfoModel model : mConnectionsList) {

                                            if (model.getFriendly_name().equalsIgnoreCase(getLoginActivity(XstreamLoginFragment.this).getString(R.string.app_name)) && model.getDomain_url().equalsIgnoreCase(portalUrl) && model.getUsername().equalsIgnoreCase(getUsername(XstreamLoginFragment.this))) {
                                                i_connection_id = model.getUid();
                                                break;
                                            }
                                        }
                                    } else
                                        i_connection_id = AppDatabase.getInstance(getLoginActivity(XstreamLoginFragment.this)).getConnectionUid(getLoginActivity(XstreamLoginFragment.this).getString(R.string.app_name), portalUrl);
                                    if (i_connection_id == -1) {
                                        i_connection_id = AppDatabase.getInstance(getLoginActivity(XstreamLoginFragment.this)).getConnectionUid(getLoginActivity(XstreamLoginFragment.this).getString(R.string.app_name), portalUrl);
                                    }

                                    // Ties the user info row to the connection through this uid.
                                    mXstreamUserInfoModel.setConnection_id(i_connection_id);
                                    AppDatabase.getInstance(getLoginActivity(XstreamLoginFragment.this)).insertXstreamUserInfo(mXstreamUserInfoModel);
                                    mConnectionInfoModel.setUid(i_connection_id);
                                    // Stored only when no connection has been chosen yet. A choice
                                    // made by ConnectionListTask survives, while the manual path
                                    // cleared it in onClick.
                                    if (getSelectedConnection(XstreamLoginFragment.this) == null) {
                                        setSelectedConnection(XstreamLoginFragment.this, mConnectionInfoModel);
                                    }
                                    // Returns without setting jsonError, so onSuccess goes on to
                                    // goNext.
                                    return;
                                } else {
                                    jsonError = getLoginActivity(XstreamLoginFragment.this).getString(R.string.str_error_account_no_longer_active);
                                }
                            } else {
                                jsonError = getLoginActivity(XstreamLoginFragment.this).getString(R.string.str_error_unknown);
                            }
                        } else {
                            jsonError = getLoginActivity(XstreamLoginFragment.this).getString(R.string.str_error_unknown);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonError = getLoginActivity(XstreamLoginFragment.this).getString(R.string.str_error_unknown);
                    }
                }
            }

            @Override
            public void onStart() {
                loginButton.setVisibility(View.GONE);
                refreshDnsButton.setAlpha(0.5f);
                refreshDnsButton.setFocusable(false);
                refreshDnsButton.setClickable(false);
                if (getLoginProgress(XstreamLoginFragment.this).getVisibility() != View.VISIBLE) {
                    getLoginProgress(XstreamLoginFragment.this).setVisibility(View.VISIBLE);
                    getLoginProgress(XstreamLoginFragment.this).requestFocus();
                }
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(String error, int errorCode) {
                AppUtils.log(TAG + "onSuccess", "onError");
                AppUtils.log(TAG + "error", String.valueOf(error));
                // The main spinner is hidden first in every error case, including the retry and
                // next-DNS paths.
                progressMain.setVisibility(View.GONE);
                if (errorCode == 5 && !retryAttempted && currentAuthUrl != null && !currentAuthUrl.equalsIgnoreCase("")) {
                    retryAttempted = true;
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", getUsername(XstreamLoginFragment.this));
                    params.put("password", getPassword(XstreamLoginFragment.this));
                    new HttpTask(getLoginActivity(XstreamLoginFragment.this), HttpTask.REQUEST_GET, AppUtils.buildUrlWithParams(currentAuthUrl, params), null, createLoginCallback(portalUrl, resolveDomain)).execute();
                    return;
                }
                if (!autoLoginMode) {
                    dnsIndex++;
                    AppUtils.log(TAG + "current_dns_number", String.valueOf(dnsIndex));
                    AppUtils.log(TAG + "total_dns_count", String.valueOf(dnsTotal));
                    if (dnsIndex != dnsTotal) {
                        retryNextDns(XstreamLoginFragment.this);
                        Log.e(TAG, "onError: ------------ else2 ");
                        return;
                    } else dnsIndex = 0;
                }
                llMainData.setVisibility(View.VISIBLE);
                progressMain.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                loginProgress.setVisibility(View.GONE);
                loginButton.requestFocus();
                refreshDnsButton.setAlpha(1f);
                refreshDnsButton.setFocusable(true);
                refreshDnsButton.setClickable(true);
                // Shows the error text passed in by the request layer, once every permitted retry
                // is used up.
                Toast.makeText(getLoginActivity(XstreamLoginFragment.this), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public RequestBody getRequestBody() {
                return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", getUsername(XstreamLoginFragment.this)).addFormDataPart("password", getPassword(XstreamLoginFragment.this)).build();
            }
        };
    }

    /**
     * Builds a portal connection for the current username, password and expireDate, named after
     * the app. EPG mode, offset and channel numbering are "0", and it is marked offline and as the
     * main profile. It is inserted into the database before being returned, so when it reaches
     * goNext the data-fetch screen opens unless sub-profiles are enabled.
     */
    private ConnectionInfoModel createConnectionInfoModelXtream(String url, String resolveDomain) {
        ConnectionInfoModel mConnectionInfoModel = new ConnectionInfoModel();
        mConnectionInfoModel.setFriendly_name(loginActivity.getString(R.string.app_name));
        mConnectionInfoModel.setDomain_url(AppUtils.formatUrl(url));
        mConnectionInfoModel.setUsername(username);
        mConnectionInfoModel.setPassword(password);
        mConnectionInfoModel.setType("portal");
        mConnectionInfoModel.setEpg_mode("0");
        mConnectionInfoModel.setEpg_offset("0");
        mConnectionInfoModel.setGroup_channel_numbering("0");
        mConnectionInfoModel.setOnline(false);
        mConnectionInfoModel.setExpire_date(expireDate);
        // Kept so that ConnectionListTask can later check this connection's DNS against the
        // configured list.
        mConnectionInfoModel.setResolvebeforedomain(resolveDomain);
        mConnectionInfoModel.setIs_main_profile(true);
        AppDatabase.getInstance(loginActivity).insertConnection(mConnectionInfoModel);
        return mConnectionInfoModel;
    }

    /**
     * Saves or clears the credentials according to the remember layout's selected state, using the
     * trimmed text of the fields as they are now, and marks the user as logged in. It then routes
     * to the sub-profile screen when that is enabled. Otherwise it persists the connection and
     * opens the dashboard when the connection is online, and resets the data and opens the fetch
     * screen when it is not.
     */
    private void goNext(ConnectionInfoModel mConnectionInfoModel) {
        if (rememberLayout.isSelected()) {
            MyApplication.getInstance().getPrefManager().setSavedUsername(userNameField.getText().toString().trim());
            MyApplication.getInstance().getPrefManager().setSavedPassword(passwordField.getText().toString().trim());
        } else {
            MyApplication.getInstance().getPrefManager().setSavedUsername("");
            MyApplication.getInstance().getPrefManager().setSavedPassword("");
        }
        MyApplication.getInstance().getPrefManager().setLoggedIn(true);
        AppUtils.log(TAG + "goNext", "goNext");
        AppUtils.log(TAG + "goNext_model", String.valueOf(mConnectionInfoModel));
        if (mConnectionInfoModel != null) {
            if (PlayerLauncher.isSubProfileEnabled(remoteConfig)) {
                // Forwards the activity's isLogoutOrSwitchProfile flag and finishes the login
                // activity, so going back does not return to this screen.
                loginActivity.startActivity(new Intent(loginActivity, SubProfileActivity.class).putExtra("connectionInfoModel", mConnectionInfoModel).putExtra("is_logout_or_switch_p", loginActivity.isLogoutOrSwitchProfile).putExtra("iscodemode", false));
                loginActivity.finish();
                return;
            }
            // The database update runs on a background task and is not awaited; the dashboard
            // starts right after it begins.
            persistConnection(mConnectionInfoModel);
            if (mConnectionInfoModel.isOnline()) {
                Intent i = new Intent(loginActivity, DashBoardActivity.class);
                i.putExtra("connectionInfoModel", mConnectionInfoModel);
                loginActivity.startActivity(i);
                loginActivity.finish();
            } else {
                saveAndOpenFetchData(mConnectionInfoModel);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Writes the connection's current fields, including its online flag, back to the database off
     * the main thread, with no completion step.
     */
    @SuppressLint("StaticFieldLeak")
    private void persistConnection(ConnectionInfoModel mConnectionInfoModel) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(getLoginActivity(XstreamLoginFragment.this)).updateConnection(mConnectionInfoModel);
                return null;
            }
        }.execute();
    }

    /**
     * Resets the connection's stored data in the background. Only after that does it open the
     * fetch screen and finish the login activity, so the fetch screen starts from the reset state.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveAndOpenFetchData(ConnectionInfoModel mConnectionInfoModel) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(getLoginActivity(XstreamLoginFragment.this)).resetConnectionData(mConnectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                Intent i = new Intent(getLoginActivity(XstreamLoginFragment.this), FetchDataActivity.class);
                i.putExtra("connectionInfoModel", mConnectionInfoModel);
                getLoginActivity(XstreamLoginFragment.this).startActivity(i);
                getLoginActivity(XstreamLoginFragment.this).finish();
            }
        }.execute();
    }

    // VPN, refresh DNS helper methods
    private void openVpnSettings(View view) {
        // Launched from the fragment itself, while the vpnButton listener in bindViews launches
        // the same screen through the context.
        Intent i = new Intent(loginActivity, SettingsFragmentActivity.class);
        i.putExtra("req_name", AppConstants.VPN_SETTINGS_NAME);
        i.putExtra("req_tag", 19);
        startActivity(i);
    }

    /**
     * The null check covers layouts without a refresh button. The listener passes the bound view
     * and the clicked view, which are the same view.
     */
    private void setupRefreshDns(View v) {
        if (v != null) {
            v.setOnClickListener(b -> {
                refreshDns(v, b);
            });
        }
    }

    /**
     * Disables the refresh button and fetches the main config URL named in the current remote
     * config. On success it replaces the DNS list and reloads it. Nothing happens while no remote
     * config is loaded.
     */
    private void refreshDns(View v, View b) {
        if (remoteConfig == null) return;
        v.setClickable(false);
        v.setFocusable(false);
        v.setAlpha(0.5f);

        // onSuccess checks decodeFailed, which onResponse sets, and reports a decoding failure
        // through onError with code 6. Either way, onError re-enables the button.
        new ConfigFetcher().fetchConfig(requireContext(), remoteConfig.getMain_config_url(), new ApiCallback() {
            private boolean decodeFailed = false;

            @Override
            public void onSuccess() {
                if (decodeFailed) {
                    onError(null, 6);
                    return;
                }
                Toast.makeText(loginActivity, "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                v.setClickable(true);
                v.setFocusable(true);
                v.setAlpha(1f);
                // Saves the in-memory config, which now holds the new DNS list, as JSON in
                // preferences. It then takes the application's config and rebuilds dnsList through
                // loadRemoteConfig, which may start ConnectionListTask again.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                remoteConfig = MyApplication.getRemoteConfig();
                loadRemoteConfig();
            }

            @Override
            public void onResponse(@Nullable String result) {
                if (remoteConfig == null) return;

                // enc_level is the number of Base64 layers to remove. A value of -1 skips the
                // update entirely, and 0 parses the body as plain JSON.
                long encLevel = remoteConfig.getEnc_level();
                String config = result;

                // Nothing to decode
                if (config == null || config.equalsIgnoreCase("") || encLevel == -1) return;

                // Decode the configured number of Base64 layers
                SplashActivity.saveConfigResponse(config, loginActivity);
                // The raw, still-encoded body has already been handed to saveConfigResponse. Each
                // pass decodes the previous pass's output, so with enc_level 2 the body is decoded
                // once into another Base64 string and again into JSON. A decoding error sets
                // decodeFailed and stops.
                for (int i = 0; i < encLevel; i++) {
                    try {
                        byte[] decodedBytes = Base64.decode(config, Base64.DEFAULT);
                        config = new String(decodedBytes, StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        e.printStackTrace();
                        decodeFailed = true;
                        return;
                    }
                }

                AppUtils.log("config123_ssss", config);
                try {
                    JSONObject jsonObject = new JSONObject(config);

                    // Check if the "app_dns" array is present in the decoded JSON
                    if (jsonObject.has("app_dns") && jsonObject.get("app_dns") instanceof JSONArray) {
                        JSONArray appDnsArray = jsonObject.getJSONArray("app_dns");

                        // Entries without url are skipped, and a missing dns_title becomes an
                        // empty string.
                        ArrayList<DnsModel> dnsArray = new ArrayList<>();
                        if (appDnsArray != null) {
                            for (int index = 0; index < appDnsArray.length(); index++) {
                                JSONObject dnsJsonObject = appDnsArray.getJSONObject(index);
                                if (dnsJsonObject.has("url")) {
                                    DnsModel dnsModel = new DnsModel.Builder().withDnsTitle(dnsJsonObject.has("dns_title") ? dnsJsonObject.getString("dns_title") : "").withUrl(dnsJsonObject.getString("url")).build();
                                    dnsArray.add(dnsModel);
                                }
                            }
                        }
                        // Replaces the list only in the in-memory config. A missing or non-array
                        // app_dns keeps the previous list, and onSuccess still reports success.
                        remoteConfig.setDnsArray(dnsArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error, including an app_dns element that is not an object, marks
                    // the refresh as failed.
                    decodeFailed = true;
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
            public void onError(@Nullable String error, int errorCode) {
                // Re-enables the refresh button and shows a generic message; neither the error
                // text nor the code is used.
                v.setClickable(true);
                v.setFocusable(true);
                v.setAlpha(1f);
                Toast.makeText(loginActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Nullable
            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        }, null);
    }


    // Auto DNS retry logic
    private void attemptDnsLogin() {
        // Tries the entry at the current dnsIndex and is reached through retryNextDns after the
        // callback has advanced the index. It does not disable the refresh button again, because
        // the first attempt's onPreExecute already did and the callback has not yet restored it.
        if (dnsList != null && dnsList.size() > 0) {
            dnsTotal = dnsList.size();
            // A snapshot, so the initializers below read the index as it is at this call.
            int dnsPosition = dnsIndex;

            new BackgroundTask<Void, Void>() {
                public String dnsUrl = dnsList.get(dnsPosition).getmUrl();
                public String authUrl = dnsList.get(dnsPosition).getmUrl() + "/player_api.php";

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    loginButton.setVisibility(View.GONE);
                    loginProgress.setVisibility(View.VISIBLE);
                    loginProgress.requestFocus();
                }

                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        URL resolvedURL = LiveClassicFragment.resolveUrl(new URL(authUrl));
                        authUrl = resolvedURL.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        authUrl = dnsUrl;
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    String resolvedURL;
                    if (authUrl.contains("/player_api.php")) {
                        resolvedURL = authUrl;
                        authUrl = resolvedURL.replace("/player_api.php", "");
                    } else {
                        resolvedURL = authUrl + "/player_api.php";
                    }

                    AppUtils.log(TAG + "_auth1234_", resolvedURL);
                    currentAuthUrl = resolvedURL;
                    // Passes a new callback, so the next failure again advances dnsIndex or, after
                    // the last entry, restores the form.
                    new HttpTask(loginActivity, HttpTask.REQUEST_POST, resolvedURL, null, createLoginCallback(authUrl, dnsUrl)).execute();
                }
            }.execute();
        } else {
            // With no DNS entries nothing is attempted and the current UI state is left as it is.
            Log.e(TAG, "HandleAutoDns: called 1");
        }
    }

    public static LinearLayout getLlMainData(XstreamLoginFragment fragment) {
        return fragment.llMainData;
    }

    public static ProgressBar getProgressMain(XstreamLoginFragment fragment) {
        return fragment.progressMain;
    }

    public static int getDnsIndex(XstreamLoginFragment fragment) {
        return fragment.dnsIndex;
    }

    /**
     * Returns the value it assigned, so the call can be used inside an expression.
     */
    public static int setDnsIndex(XstreamLoginFragment fragment, int dnsIndex) {
        fragment.dnsIndex = dnsIndex;
        return dnsIndex;
    }

    /**
     * Post-increment: with dnsIndex at 2 it returns 2 and leaves 3 stored.
     */
    public static int getAndIncrementDnsIndex(XstreamLoginFragment fragment) {
        return fragment.dnsIndex++;
    }

    public static int getDnsTotal(XstreamLoginFragment fragment) {
        return fragment.dnsTotal;
    }

    public static int setDnsTotal(XstreamLoginFragment fragment, int dnsTotal) {
        fragment.dnsTotal = dnsTotal;
        return dnsTotal;
    }

    /**
     * Starts attemptDnsLogin on the given fragment using that fragment's current dnsIndex.
     */
    public static void retryNextDns(XstreamLoginFragment fragment) {
        fragment.attemptDnsLogin();
    }

    public static String getUsername(XstreamLoginFragment fragment) {
        return fragment.username;
    }

    public static String setUsername(XstreamLoginFragment fragment, String username) {
        fragment.username = username;
        return username;
    }

    public static String getPassword(XstreamLoginFragment fragment) {
        return fragment.password;
    }

    public static String setPassword(XstreamLoginFragment fragment, String password) {
        fragment.password = password;
        return password;
    }

    public static long setExpireDate(XstreamLoginFragment fragment, long expireDate) {
        fragment.expireDate = expireDate;
        return expireDate;
    }

    /**
     * Also inserts the new connection into the database, exactly as
     * createConnectionInfoModelXtream does.
     */
    public static ConnectionInfoModel createConnectionFor(XstreamLoginFragment fragment, String url, String resolveDomain) {
        return fragment.createConnectionInfoModelXtream(url, resolveDomain);
    }

    public static ProgressBar getLoginProgress(XstreamLoginFragment fragment) {
        return fragment.loginProgress;
    }

    public static RemoteConfigModel getRemoteConfig(XstreamLoginFragment fragment) {
        return fragment.remoteConfig;
    }

    public static RemoteConfigModel setRemoteConfig(XstreamLoginFragment fragment, RemoteConfigModel remoteConfig) {
        fragment.remoteConfig = remoteConfig;
        return remoteConfig;
    }

    /**
     * Re-runs loadRemoteConfig, which rebuilds dnsList and may start ConnectionListTask.
     */
    public static void reloadRemoteConfig(XstreamLoginFragment fragment) {
        fragment.loadRemoteConfig();
    }

    public static CustomLoginActivity getLoginActivity(XstreamLoginFragment fragment) {
        return fragment.loginActivity;
    }

    /**
     * Returns a new, independent callback on each call. jsonError is per callback, while
     * retryAttempted is static and shared.
     */
    public static ApiCallback createLoginCallbackFor(XstreamLoginFragment fragment, String authUrl, String dnsUrl) {
        return fragment.createLoginCallback(authUrl, dnsUrl);
    }

    public static boolean isRememberMeChecked(XstreamLoginFragment fragment) {
        return fragment.rememberMeChecked;
    }

    public static boolean setRememberMeChecked(XstreamLoginFragment fragment, boolean checked) {
        fragment.rememberMeChecked = checked;
        return checked;
    }

    public static AppCompatCheckBox getRememberCheckBox(XstreamLoginFragment fragment) {
        return fragment.rememberCheckBox;
    }

    public static ConnectionInfoModel getSelectedConnection(XstreamLoginFragment fragment) {
        return fragment.selectedConnection;
    }

    public static ConnectionInfoModel setSelectedConnection(XstreamLoginFragment fragment, ConnectionInfoModel connectionInfoModel) {
        fragment.selectedConnection = connectionInfoModel;
        return connectionInfoModel;
    }

    /**
     * Runs goNext in full, including the preference writes, even when the connection is null.
     */
    public static void goNextWith(XstreamLoginFragment fragment, ConnectionInfoModel connectionInfoModel) {
        fragment.goNext(connectionInfoModel);
    }

    /**
     * Raw ArrayList of DnsModel entries; null until a remote config has been loaded.
     */
    public static ArrayList getDnsList(XstreamLoginFragment fragment) {
        return fragment.dnsList;
    }

    public static TextView getLoginButton(XstreamLoginFragment fragment) {
        return fragment.loginButton;
    }

    /**
     * Fixed in onCreateView from the first fragment argument; nothing in the code shown changes it
     * afterwards.
     */
    public static boolean isAutoLoginMode(XstreamLoginFragment fragment) {
        return fragment.autoLoginMode;
    }
}
