/*
 * Runs a login form that sends a username and password as a multipart POST to the
 * "/player_api.php" endpoint of a server taken from the remote-config DNS list. If no server is
 * picked from a dropdown, it tries each DNS entry in turn until one answers with an "Active"
 * account. On success it stores the connection and its user info in AppDatabase, then opens the
 * dashboard or the data-fetch screen. When auto login is on, initDnsState skips the form: it
 * re-checks the saved default profile (multi-profile mode) or logs in with the most recent saved
 * connection. The HTTP callbacks share fragment state (dnsIndex, dnsTotal, currentConnection, the
 * credential fields, currentPortalUrl, portalRetryPending and alternateUrlTried) to decide whether
 * to retry, move to the next DNS entry or restore the form. bindViews must run before
 * initDnsState, because every callback writes to the bound views.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import app.vod.adapter.MenuAdapter;
import core.app.player.iptv.adapters.ServerAdapter;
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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Xtream login screen that can log in automatically with a saved or default
 * connection, trying each configured DNS server in turn.
 *
 * The VPN button opens {@link SettingsFragmentActivity} with
 * {@code req_tag=19} if VPN is enabled in remote config.
 */
public class XstreamAutoLoginFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "XstreamAutoLoginFrag";
    private EditText etUserName, etPassword;
    private PopupWindow popupWindow;
    // Fragment arguments — populated by newInstance() and read in onCreate()
    private static final String ARG_PARAM1 = "param1"; // "true" = show server dropdown
    private static final String ARG_PARAM2 = "param2"; // opaque extra passed by the calling activity
    private String dropdownFlag;  // raw value of ARG_PARAM1
    private String extraArg;      // raw value of ARG_PARAM2

    /**
     * Host activity, cast in onCreate. It is the Context for every database call, toast and
     * HttpTask, and it is the activity that proceedToNext and launchFetchDataActivity finish.
     */
    private CustomLoginActivity loginActivity;
    /**
     * tvServerName is bound only in the dropdown layout and stays null otherwise, so
     * validateInputs reads it only when useDropdown is true.
     */
    private TextView btnLogin, tvServerName;
    private TextView btnUserList;
    private TextView btnVpn;
    private FrameLayout flVpn;
    private EditText etXstreamName;

    private ProgressBar progressLogin, progressMain; // spinners for button area and full screen
    private ImageView appLogo;
    private LinearLayout llMainData, llDefaultProfileSelection, sfLinear;
    /**
     * Full endpoint URL (base plus "/player_api.php") of the request in flight, written just
     * before each POST. The error-code-5 fallback in both callbacks sends its GET to this URL. It
     * is static, so every instance shares it.
     */
    public static String currentPortalUrl = "";
    /**
     * Static so the server click listener in showDnsServerDialog can dismiss the dialog it
     * created; each call replaces it with a new dialog.
     */
    public static Dialog dnsDialog;
    /**
     * Filled on a background thread by handleDefaultLogin and read back in that task's
     * onPostExecute.
     */
    public List<ConnectionInfoModel> connectionList;

    // Credentials of the current login attempt
    private String friendlyName, username, password;
    /**
     * Copied into every connection that createConnectionModel builds, together with a fixed EPG
     * offset of "0".
     */
    private String epgMode = "Normal";
    /**
     * Captured when the fragment is constructed; bindViews reloads it and refreshDns replaces it
     * after a config refresh.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    private ConnectionInfoModel currentConnection;
    private TextView txtRemember; // "Remember this portal" toggle label
    private ArrayList<DnsModel> dnsList;
    /**
     * Set from user_info.exp_date in the callbacks and copied into the next connection model. If a
     * response has no string exp_date, the value from an earlier response is kept.
     */
    private long expireDate;
    /**
     * Number of DNS entries the current walk may try: the list size in attemptDnsLogin, or 1 when
     * a saved connection is retried. Example with three entries: failures at index 0 and 1 advance
     * to 1 and 2; the third failure makes dnsIndex 3 equal dnsTotal, so it resets to 0 and the
     * form comes back.
     */
    private int dnsTotal;
    private int dnsIndex = 0; // current DNS server being tried (0 = primary)
    /**
     * Stored as-is in each new connection's group_channel_numbering column.
     */
    private String groupChannelNumbering = "Yes";
    private String savedExtra = "";

    private boolean autoLoginEnabled = true;
    private boolean useDropdown = false;      // true when server selection dropdown is shown
    private boolean portalRetryPending = false; // when set, the next DNS attempt re-checks the saved default profile
    private RelativeLayout rlServerName;      // tap target that opens the DNS server popup

    // Set once the fallback request for error code 5 has been sent.
    public boolean alternateUrlTried = false;


    /**
     * Factory method. Pass {@code dropdown="true"} to show the server
     * selection dropdown; pass any other string to use the plain layout.
     */
    public static XstreamAutoLoginFragment newInstance(String dropdown, String extra) {
        XstreamAutoLoginFragment fragment = new XstreamAutoLoginFragment();
        Bundle args = new Bundle();
        // Stored in the arguments Bundle rather than in fields so the values survive fragment
        // recreation; onCreate reads them back under the same keys.
        args.putString(ARG_PARAM1, dropdown);
        args.putString(ARG_PARAM2, extra);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the DNS titles as a dropdown under anchorView, as wide as the anchor. Any open popup
     * is dismissed first, so only one is on screen at a time.
     */
    private void showServerPopup(ArrayList<String> items, View anchorView) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater li = (LayoutInflater) loginActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = li.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popup.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(loginActivity));
        // The last argument makes the popup focusable, so it takes key and remote input and closes
        // on an outside touch.
        popupWindow = new PopupWindow(popup, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        MenuAdapter adapter = new MenuAdapter(loginActivity, items, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.MenuHolder holder, int actualPosition) {
                // items is built from dnsList in the same order (see onClick), so this position is
                // a dnsList index. The dropdown branch of onClick starts its request from it.
                dnsIndex = actualPosition;
                String str = items.get(actualPosition);
                tvServerName.setText(str);
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Full-screen dialog listing the DNS titles. Tapping one dismisses the dialog and reports its
     * position, which is an index into list, to the listener. Both buttons are hidden, so choosing
     * a row is the only on-screen way to close it.
     */
    public static void showDnsServerDialog(final Context context, final DialogListeners.DnsSelectListener listener, ArrayList<DnsModel> list) {
        dnsDialog = new Dialog(context, R.style.ThemeDialog);
        dnsDialog.setContentView(R.layout.dialog_dnsserver);
        RecyclerView recyclerView = dnsDialog.findViewById(R.id.recycler_sf);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TextView ok = dnsDialog.findViewById(R.id.sp_btn_ok);
        TextView cancel = dnsDialog.findViewById(R.id.sp_btn_cancel);
        ((TextView) dnsDialog.findViewById(R.id.txttitlename)).setText("Choose Server");
        // Titles are copied out in list order so the adapter position of a row matches the
        // DnsModel index given to onDnsSelected.
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tempList.add(list.get(i).getDnsTitle());
        }
        ServerAdapter serverAdapter = new ServerAdapter(context, tempList, new ServerAdapter.OnServerClickListener() {
            @Override
            public void onItemClick(ServerAdapter.ServerHolder holder, int pos) {
                dnsDialog.dismiss();
                if (listener != null) {
                    listener.onDnsSelected(pos);
                }
            }

            @Override
            public void onItemSelected(ServerAdapter.ServerHolder holder, int pos, boolean selected) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(serverAdapter);
        cancel.setVisibility(View.GONE);
        ok.setVisibility(View.GONE);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog window fills the screen in both
        // directions.
        dnsDialog.getWindow().setLayout(-1, -1);
        dnsDialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    private void saveConnection(final ConnectionInfoModel connectionInfoModel) {
        // Writes the updated connection row on a BackgroundTask; the caller does not wait for the
        // write before going on.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(loginActivity).updateConnection(connectionInfoModel);
                return null;
            }
        }.execute();
    }

    /** Builds the connection for the current login and inserts it into the local database. */
    private ConnectionInfoModel createConnectionModel(String currentUrl, String previousDns) {
        Log.e(TAG, "addPlaylistToLocalDatabase: called.........");
        ConnectionInfoModel connectionInfoModel = new ConnectionInfoModel();

        connectionInfoModel.setFriendly_name(friendlyName);
        // The URL is formatted here, and the uid lookup after insert formats the same URL the same
        // way. Both must match, or getConnectionUid cannot find the row just inserted.
        connectionInfoModel.setDomain_url(AppUtils.formatUrl(currentUrl));
        connectionInfoModel.setUsername(username);
        connectionInfoModel.setPassword(password);
        connectionInfoModel.setType("portal");
        connectionInfoModel.setEpg_mode(epgMode);
        connectionInfoModel.setEpg_offset("0");
        connectionInfoModel.setGroup_channel_numbering(groupChannelNumbering);
        connectionInfoModel.setOnline(false);
        connectionInfoModel.setExpire_date(expireDate);
        // Records the configured DNS entry URL (before any resolution). On later launches, auto
        // login goes ahead only if this value still appears in the current DNS list.
        connectionInfoModel.setResolvebeforedomain(previousDns);

        // The "remember"/default toggle (sfLinear's selected state) counts only in multi-profile
        // mode; otherwise new rows are never marked as the default profile.
        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
            connectionInfoModel.setIs_default_login_profile(sfLinear.isSelected());
        } else {
            connectionInfoModel.setIs_default_login_profile(false);
        }
        // The returned model has no uid yet; the caller looks it up by friendly name and formatted
        // URL and sets it afterwards.
        AppDatabase.getInstance(loginActivity).insertConnection(connectionInfoModel);
        return connectionInfoModel;
    }

    /** Loads the logo and DNS list from remote config and starts auto login if enabled. */
    private void initDnsState() {
        // Without a remote config nothing happens: dnsList stays null, attemptDnsLogin returns at
        // once, and the form stays empty of servers.
        if (remoteConfig != null) {
            PlayerLauncher.loadImage(loginActivity, "app_logo", appLogo, R.drawable.logo_wide);
            // A new list on each call, so a refreshDns that calls this again replaces the entries
            // instead of appending duplicates.
            dnsList = new ArrayList<>();
            dnsList.addAll(remoteConfig.getDnsArray());
            AppUtils.log("XstreamAutoLoginFragdnsarray123_", String.valueOf(remoteConfig.getDnsArray()));
            // Auto login runs only when the preference is set. Multi-profile mode looks for a
            // default profile first; otherwise the most recent saved connection is tried.
            if (MyApplication.getInstance().getPrefManager().isAutoLogin()) {
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                    handleDefaultLogin();
                } else {
                    new ConnectionLoadTask().execute();
                }
            }
        }
    }

    /** Callback for a login request; on an active account the connection is saved and opened. */
    private ApiCallback createLoginCallback(String currentUrl, String previousDns) {
        // The callback handles a login POST. onResponse parses the reply and either sets
        // errorMessage or inserts a new connection; onSuccess then proceeds or falls back.
        // currentUrl is the server base URL without "/player_api.php", and previousDns is the
        // configured DNS entry it came from.
        return new ApiCallback() {
            // null means success. It is set only by onResponse, so when the response is null it
            // stays null and onSuccess goes on with currentConnection as it stands.
            public String errorMessage = null;
            public String status = null;
            private boolean active = false;

            @Override
            public void onSuccess() {
                try {
                    if (currentConnection != null) {
                        Log.e(TAG, "onSuccess: currentlySelectedConnectionModel:" + currentConnection.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.log("XstreamAutoLoginFragonSuccess", "onSuccess");
                AppUtils.log("XstreamAutoLoginFragjson_error", String.valueOf(errorMessage));
                // currentConnection is either the saved model that ConnectionLoadTask put there or
                // the one onResponse just inserted after a fresh login.
                if (errorMessage == null) {
                    AppUtils.log("XstreamAutoLoginFragcurrentlySelectedConnectionModel", String.valueOf(currentConnection));
                    proceedToNext(currentConnection);
                } else {
                    // With the dropdown the user chose one server, so a failure stops there.
                    // Without it the next DNS entry is tried through attemptDnsLogin, which reuses
                    // dnsIndex.
                    if (!useDropdown) {
                        dnsIndex++;
                        AppUtils.log("XstreamAutoLoginFragcurrent_dns_number", String.valueOf(dnsIndex));
                        AppUtils.log("XstreamAutoLoginFragtotal_dns_count", String.valueOf(dnsTotal));
                        // Another entry is left while the incremented index is still below
                        // dnsTotal. Example: dnsTotal 1 from a saved-connection login and dnsIndex
                        // 0 gives 1 == 1, so nothing more is tried.
                        if (dnsIndex != dnsTotal) {
                            attemptDnsLogin();
                            return;
                        }
                        // Rewinds the walk so the next manual attempt starts from the first DNS
                        // entry again.
                        dnsIndex = 0;
                    }
                    // Restores the form and the login button that onStart and the spinners hid,
                    // then shows the parsed error message.
                    llMainData.setVisibility(View.VISIBLE);
                    progressMain.setVisibility(View.GONE);

                    btnLogin.setVisibility(View.VISIBLE);
                    progressLogin.setVisibility(View.GONE);
                    btnLogin.requestFocus();

                    Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_LONG).show();
                    errorMessage = null;
                }
            }

            @Override
            public void onStart() {
                // The button is hidden while a request is running. The spinner may already be
                // visible from attemptDnsLogin's onPreExecute, in which case focus is not taken
                // again.
                btnLogin.setVisibility(View.GONE);
                if (progressLogin.getVisibility() != View.VISIBLE) {
                    progressLogin.setVisibility(View.VISIBLE);
                    progressLogin.requestFocus();
                }
            }

            @Override
            public void onResponse(String response) {
                // Success needs user_info with a status of "Active" (any case). A missing
                // user_info or status, or any JSONException, gives the generic unknown-error
                // message.
                if (response != null) {
                    try {
                        JSONObject data = new JSONObject(response);
                        if (data.has("user_info")) {
                            JSONObject jsonObjectUserInfo = data.getJSONObject("user_info");
                            if (jsonObjectUserInfo.has("status")) {
                                XstreamUserInfoModel xstreamUserInfoModel = new XstreamUserInfoModel();
                                if (jsonObjectUserInfo.has("username")) {
                                    xstreamUserInfoModel.setUser_name(jsonObjectUserInfo.getString("username"));
                                }
                                // status is taken only when it is a JSON string; a numeric or
                                // missing value leaves it null, so the "Active" test fails with
                                // the "no longer active" message.
                                if (jsonObjectUserInfo.has("status") && jsonObjectUserInfo.get("status") instanceof String) {
                                    status = jsonObjectUserInfo.getString("status");
                                    xstreamUserInfoModel.setAccount_status(jsonObjectUserInfo.getString("status"));
                                }
                                // getLong parses the numeric string; a non-numeric exp_date throws
                                // JSONException, which ends parsing with the unknown-error
                                // message.
                                if (jsonObjectUserInfo.has("exp_date") && jsonObjectUserInfo.get("exp_date") instanceof String) {
                                    expireDate = jsonObjectUserInfo.getLong("exp_date");
                                    xstreamUserInfoModel.setExpiry_date(jsonObjectUserInfo.getString("exp_date"));
                                }

                                // Only the exact value "0" counts as not a trial; any other value,
                                // including an empty one, is stored as "Yes".
                                if (jsonObjectUserInfo.has("is_trial")) {
                                    String result = jsonObjectUserInfo.getString("is_trial");
                                    if (result != null && result.equalsIgnoreCase("0")) {
                                        xstreamUserInfoModel.setIs_trial("No");
                                    } else {
                                        xstreamUserInfoModel.setIs_trial("Yes");
                                    }
                                }
                                if (jsonObjectUserInfo.has("active_cons")) {
                                    xstreamUserInfoModel.setActive_connection(jsonObjectUserInfo.getString("active_cons"));
                                }
                                if (jsonObjectUserInfo.has("created_at")) {
                                    xstreamUserInfoModel.setCreated_at(jsonObjectUserInfo.getString("created_at"));
                                }
                                if (jsonObjectUserInfo.has("max_connections")) {
                                    xstreamUserInfoModel.setMax_connection(jsonObjectUserInfo.getString("max_connections"));
                                }
                                if (jsonObjectUserInfo.has("allowed_output_formats") && jsonObjectUserInfo.get("allowed_output_formats") instanceof JSONArray) {
                                    List<String> outputFormats = new ArrayList<>();
                                    JSONArray formatsArray = jsonObjectUserInfo.getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < formatsArray.length(); i++) {
                                        String str = String.valueOf(formatsArray.get(i));
                                        if (!str.equalsIgnoreCase("rtmp")) {
                                            outputFormats.add(str);
                                        }
                                    }
                                }

                                // server_info is optional; each of its fields is copied into the
                                // model only when present.
                                if (data.has("server_info")) {
                                    JSONObject jsonObjectServerInfo = data.getJSONObject("server_info");
                                    if (jsonObjectServerInfo.has("timezone")) {
                                        xstreamUserInfoModel.setTimezone(jsonObjectServerInfo.getString("timezone"));
                                    }
                                    if (jsonObjectServerInfo.has("url")) {
                                        xstreamUserInfoModel.setUrl(jsonObjectServerInfo.getString("url"));
                                    }
                                    if (jsonObjectServerInfo.has("port")) {
                                        xstreamUserInfoModel.setPort(jsonObjectServerInfo.getString("port"));
                                    }
                                    if (jsonObjectServerInfo.has("https_port")) {
                                        xstreamUserInfoModel.setHttps_port(jsonObjectServerInfo.getString("https_port"));
                                    }
                                    if (jsonObjectServerInfo.has("server_protocol")) {
                                        xstreamUserInfoModel.setServer_protocol(jsonObjectServerInfo.getString("server_protocol"));
                                    }
                                    if (jsonObjectServerInfo.has("rtmp_port")) {
                                        xstreamUserInfoModel.setRtmp_port(jsonObjectServerInfo.getString("rtmp_port"));
                                    }
                                    if (jsonObjectServerInfo.has("timestamp_now")) {
                                        xstreamUserInfoModel.setTimestamp_now(jsonObjectServerInfo.getString("timestamp_now"));
                                    }
                                    if (jsonObjectServerInfo.has("time_now")) {
                                        xstreamUserInfoModel.setTime_now(jsonObjectServerInfo.getString("time_now"));
                                    }


                                }

                                // Comparison is case-insensitive, so "active" or "ACTIVE" also
                                // succeed.
                                if ("Active".equalsIgnoreCase(status)) {

                                    AppUtils.log("XstreamAutoLoginFragportal_url", String.valueOf(currentUrl));

                                    active = true;

                                    // In multi-profile mode with the default toggle selected,
                                    // every saved row loses its default flag before the new row is
                                    // inserted with the flag set. This leaves at most one default
                                    // profile.
                                    if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                                        if (sfLinear.isSelected()) {

                                            List<ConnectionInfoModel> connections = AppDatabase.getInstance(loginActivity).getAllConnections();
                                            if (connections != null && !connections.isEmpty()) {
                                                for (ConnectionInfoModel connection : connections) {
                                                    AppDatabase.getInstance(loginActivity).setDefaultLoginProfile(connection, false);
                                                }
                                            }

                                        }
                                    }

                                    // Order matters: the row is inserted first, so that the uid
                                    // lookup below finds it and the user info can point at it.
                                    ConnectionInfoModel connectionInfoModel = createConnectionModel(currentUrl, previousDns);
                                    long connection_id = AppDatabase.getInstance(loginActivity).getConnectionUid(friendlyName, AppUtils.formatUrl(currentUrl));

                                    Log.e(TAG, "parseJson: connectionId:" + connection_id);
                                    xstreamUserInfoModel.setConnection_id(connection_id);
                                    AppDatabase.getInstance(loginActivity).insertXstreamUserInfo(xstreamUserInfoModel);

                                    connectionInfoModel.setUid(connection_id);

                                    // A fresh login from the button cleared currentConnection, so
                                    // the new model is adopted. An auto login keeps the saved
                                    // model that ConnectionLoadTask already set, with its computed
                                    // online flag.
                                    if (currentConnection == null) {
                                        currentConnection = connectionInfoModel;
                                    }
                                } else {
                                    errorMessage = loginActivity.getString(R.string.str_error_account_no_longer_active);
                                }
                            } else {
                                errorMessage = loginActivity.getString(R.string.str_error_unknown);
                            }
                        } else {
                            errorMessage = loginActivity.getString(R.string.str_error_unknown);
                        }

                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                        errorMessage = loginActivity.getString(R.string.str_error_unknown);
                    }
                }
            }

            @Override
            public void onResponseStream(@Nullable InputStream stream) {

            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(String error, int errorCode) {

                Log.e(TAG, "onError:error: " + error);
                Log.e(TAG, "onError: errorcode:" + errorCode);

                AppUtils.log("XstreamAutoLoginFragonSuccess", "onError");
                AppUtils.log("XstreamAutoLoginFragerror", String.valueOf(error));

                // Error code 5: retry once against the portal URL with the credentials in the query
                if (errorCode == 5 && !alternateUrlTried && currentPortalUrl != null && !currentPortalUrl.equalsIgnoreCase("")) {
                    alternateUrlTried = true;

                    // LinkedHashMap keeps username before password in the built query string.
                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", username);
                    params.put("password", password);
                    String urlLoginAuth = AppUtils.buildUrlWithParams(currentPortalUrl, params);

                    new HttpTask(loginActivity, HttpTask.REQUEST_GET, urlLoginAuth, null, createLoginCallback(currentUrl, previousDns)).execute();

                    return;
                }

                // Same walk as in onSuccess: without the dropdown, advance to the next DNS entry,
                // or reset to 0 and restore the form after the last one.
                if (!useDropdown) {
                    dnsIndex++;
                    AppUtils.log("XstreamAutoLoginFragcurrent_dns_number", String.valueOf(dnsIndex));
                    AppUtils.log("XstreamAutoLoginFragtotal_dns_count", String.valueOf(dnsTotal));
                    if (dnsIndex != dnsTotal) {
                        attemptDnsLogin();
                        return;
                    } else {
                        dnsIndex = 0;
                    }
                }
                llMainData.setVisibility(View.VISIBLE);
                progressMain.setVisibility(View.GONE);

                btnLogin.setVisibility(View.VISIBLE);
                progressLogin.setVisibility(View.GONE);
                btnLogin.requestFocus();


                Toast.makeText(loginActivity, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public RequestBody getRequestBody() {
                // Credentials are read from the fragment fields when the body is built, not when
                // the callback was created.
                MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                requestBody.addFormDataPart("username", username);
                requestBody.addFormDataPart("password", password);
                return requestBody.build();
            }
        };
    }

    /** Callback that re-checks the account status of the saved default connection. */
    private ApiCallback createAccountStatusCallback(String currentUrl, String previousDns) {
        // Re-checks the saved default connection. The parsing is the same as the login callback,
        // but no new connection is inserted; the user info is attached to currentConnection's uid.
        // In multi-profile mode a failure sets portalRetryPending, so the next attemptDnsLogin
        // uses this callback again against the next DNS entry.
        return new ApiCallback() {
            public String errorMessage = null;
            public String status = null;
            private boolean active = false;

            @Override
            public void onSuccess() {
                try {
                    if (currentConnection != null) {
                        Log.e(TAG, "check_default_AccountStatusMethod onSuccess: currentlySelectedConnectionModel:" + currentConnection.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.log("XstreamAutoLoginFragonSuccess", "onSuccess");
                AppUtils.log("XstreamAutoLoginFragjson_error", String.valueOf(errorMessage));
                // On an active account the saved default connection is opened as it is, without
                // creating a new row.
                if (errorMessage == null) {
                    AppUtils.log("XstreamAutoLoginFragcurrentlySelectedConnectionModel", String.valueOf(currentConnection));
                    proceedToNext(currentConnection);
                } else if (useDropdown) {
                    llMainData.setVisibility(View.VISIBLE);
                    progressMain.setVisibility(View.GONE);

                    btnLogin.setVisibility(View.VISIBLE);
                    progressLogin.setVisibility(View.GONE);
                    btnLogin.requestFocus();
                    Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_LONG).show();
                    // Makes the user's next DNS attempt run as another account-status check rather
                    // than a new login, unless onClick clears the flag.
                    if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) { //Multi-Profiles
                        portalRetryPending = true;
                    }
                    errorMessage = null;
                } else {
                    // Without the dropdown the walk advances. After handleDefaultLogin, dnsTotal
                    // is 1, so a first failure at index 0 reaches 1 == 1 and ends the walk at
                    // once.
                    dnsIndex++;
                    AppUtils.log("XstreamAutoLoginFragcurrent_dns_number", String.valueOf(dnsIndex));
                    AppUtils.log("XstreamAutoLoginFragtotal_dns_count", String.valueOf(dnsTotal));
                    // Last entry tried: rewind to 0 and hand control back to the form.
                    if (dnsIndex == dnsTotal) {
                        dnsIndex = 0;
                        llMainData.setVisibility(View.VISIBLE);
                        progressMain.setVisibility(View.GONE);

                        btnLogin.setVisibility(View.VISIBLE);
                        progressLogin.setVisibility(View.GONE);
                        btnLogin.requestFocus();
                        Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_LONG).show();
                        errorMessage = null;
                        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) { //Multi-Profiles
                            portalRetryPending = true;
                        }
                    } else {
                        // Set before the call so the next attemptDnsLogin again picks
                        // createAccountStatusCallback, keeping the saved default's credentials.
                        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) { //Multi-Profiles
                            portalRetryPending = true;
                        }
                        attemptDnsLogin();
                    }
                }
            }

            @Override
            public void onStart() {
                Log.e(TAG, "onPreExecute: check_default_AccountStatusMethod called");
                btnLogin.setVisibility(View.GONE);
                if (progressLogin.getVisibility() != View.VISIBLE) {
                    progressLogin.setVisibility(View.VISIBLE);
                    progressLogin.requestFocus();
                }

            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject data = new JSONObject(response);
                        if (data.has("user_info")) {
                            JSONObject jsonObjectUserInfo = data.getJSONObject("user_info");
                            if (jsonObjectUserInfo.has("status")) {
                                XstreamUserInfoModel xstreamUserInfoModel = new XstreamUserInfoModel();
                                if (jsonObjectUserInfo.has("username")) {
                                    xstreamUserInfoModel.setUser_name(jsonObjectUserInfo.getString("username"));
                                }
                                if (jsonObjectUserInfo.has("status") && jsonObjectUserInfo.get("status") instanceof String) {
                                    status = jsonObjectUserInfo.getString("status");
                                    xstreamUserInfoModel.setAccount_status(jsonObjectUserInfo.getString("status"));
                                }
                                if (jsonObjectUserInfo.has("exp_date") && jsonObjectUserInfo.get("exp_date") instanceof String) {
                                    expireDate = jsonObjectUserInfo.getLong("exp_date");
                                    xstreamUserInfoModel.setExpiry_date(jsonObjectUserInfo.getString("exp_date"));
                                }

                                if (jsonObjectUserInfo.has("is_trial")) {
                                    String result = jsonObjectUserInfo.getString("is_trial");
                                    if (result != null && result.equalsIgnoreCase("0")) {
                                        xstreamUserInfoModel.setIs_trial("No");
                                    } else {
                                        xstreamUserInfoModel.setIs_trial("Yes");
                                    }
                                }
                                if (jsonObjectUserInfo.has("active_cons")) {
                                    xstreamUserInfoModel.setActive_connection(jsonObjectUserInfo.getString("active_cons"));
                                }
                                if (jsonObjectUserInfo.has("created_at")) {
                                    xstreamUserInfoModel.setCreated_at(jsonObjectUserInfo.getString("created_at"));
                                }
                                if (jsonObjectUserInfo.has("max_connections")) {
                                    xstreamUserInfoModel.setMax_connection(jsonObjectUserInfo.getString("max_connections"));
                                }
                                if (jsonObjectUserInfo.has("allowed_output_formats") && jsonObjectUserInfo.get("allowed_output_formats") instanceof JSONArray) {
                                    List<String> outputFormats = new ArrayList<>();
                                    JSONArray formatsArray = jsonObjectUserInfo.getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < formatsArray.length(); i++) {
                                        String str = String.valueOf(formatsArray.get(i));
                                        if (!str.equalsIgnoreCase("rtmp")) {
                                            outputFormats.add(str);
                                        }
                                    }
                                }

                                if (data.has("server_info")) {
                                    JSONObject jsonObjectServerInfo = data.getJSONObject("server_info");
                                    if (jsonObjectServerInfo.has("timezone")) {
                                        xstreamUserInfoModel.setTimezone(jsonObjectServerInfo.getString("timezone"));
                                    }
                                    if (jsonObjectServerInfo.has("url")) {
                                        xstreamUserInfoModel.setUrl(jsonObjectServerInfo.getString("url"));
                                    }
                                    if (jsonObjectServerInfo.has("port")) {
                                        xstreamUserInfoModel.setPort(jsonObjectServerInfo.getString("port"));
                                    }
                                    if (jsonObjectServerInfo.has("https_port")) {
                                        xstreamUserInfoModel.setHttps_port(jsonObjectServerInfo.getString("https_port"));
                                    }
                                    if (jsonObjectServerInfo.has("server_protocol")) {
                                        xstreamUserInfoModel.setServer_protocol(jsonObjectServerInfo.getString("server_protocol"));
                                    }
                                    if (jsonObjectServerInfo.has("rtmp_port")) {
                                        xstreamUserInfoModel.setRtmp_port(jsonObjectServerInfo.getString("rtmp_port"));
                                    }
                                    if (jsonObjectServerInfo.has("timestamp_now")) {
                                        xstreamUserInfoModel.setTimestamp_now(jsonObjectServerInfo.getString("timestamp_now"));
                                    }
                                    if (jsonObjectServerInfo.has("time_now")) {
                                        xstreamUserInfoModel.setTime_now(jsonObjectServerInfo.getString("time_now"));
                                    }


                                }

                                if ("Active".equalsIgnoreCase(status)) {

                                    AppUtils.log("XstreamAutoLoginFragportal_url", String.valueOf(currentUrl));

                                    active = true;

                                    if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                                        if (sfLinear.isSelected()) {

                                            List<ConnectionInfoModel> connections = AppDatabase.getInstance(loginActivity).getAllConnections();
                                            if (connections != null && !connections.isEmpty()) {
                                                for (ConnectionInfoModel connection : connections) {
                                                    AppDatabase.getInstance(loginActivity).setDefaultLoginProfile(connection, false);
                                                }
                                            }

                                        }
                                    }


                                    // Needs a non-null currentConnection with a uid.
                                    // handleDefaultLogin sets it through checkDefaultConnection
                                    // before this callback is created.
                                    xstreamUserInfoModel.setConnection_id(currentConnection.getUid());
                                    AppDatabase.getInstance(loginActivity).insertXstreamUserInfo(xstreamUserInfoModel);


                                } else {
                                    errorMessage = loginActivity.getString(R.string.str_error_account_no_longer_active);
                                }
                            } else {
                                errorMessage = loginActivity.getString(R.string.str_error_unknown);
                            }
                        } else {
                            errorMessage = loginActivity.getString(R.string.str_error_unknown);
                        }

                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                        errorMessage = loginActivity.getString(R.string.str_error_unknown);
                    }
                }
            }


            @Override
            public void onResponseStream(@Nullable InputStream stream) {

            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(String error, int errorCode) {
                AppUtils.log("XstreamAutoLoginFragonSuccess", "onError");
                AppUtils.log("XstreamAutoLoginFragerror", String.valueOf(error));

                // Error code 5: retry once against the portal URL with the credentials in the query
                if (errorCode == 5 && !alternateUrlTried && currentPortalUrl != null && !currentPortalUrl.equalsIgnoreCase("")) {
                    alternateUrlTried = true;

                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", username);
                    params.put("password", password);
                    String urlLoginAuth = AppUtils.buildUrlWithParams(currentPortalUrl, params);

                    new HttpTask(loginActivity, HttpTask.REQUEST_GET, urlLoginAuth, null, createAccountStatusCallback(currentUrl, previousDns)).execute();

                    return;
                }

                // Error path with the dropdown: show the form and the error. Only multi-profile
                // mode marks the next attempt as an account-status check.
                if (useDropdown) {
                    llMainData.setVisibility(View.VISIBLE);
                    progressMain.setVisibility(View.GONE);

                    btnLogin.setVisibility(View.VISIBLE);
                    progressLogin.setVisibility(View.GONE);
                    btnLogin.requestFocus();
                    Toast.makeText(loginActivity, error, Toast.LENGTH_LONG).show();
                    if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) { //Multi-Profiles
                        portalRetryPending = true;
                    } else {
                        return;
                    }
                } else {
                    // Error path without the dropdown: same DNS walk as onSuccess, with
                    // portalRetryPending kept set in multi-profile mode while entries remain.
                    dnsIndex++;
                    AppUtils.log("XstreamAutoLoginFragcurrent_dns_number", String.valueOf(dnsIndex));
                    AppUtils.log("XstreamAutoLoginFragtotal_dns_count", String.valueOf(dnsTotal));
                    if (dnsIndex == dnsTotal) {
                        dnsIndex = 0;
                        llMainData.setVisibility(View.VISIBLE);
                        progressMain.setVisibility(View.GONE);

                        btnLogin.setVisibility(View.VISIBLE);
                        progressLogin.setVisibility(View.GONE);
                        btnLogin.requestFocus();
                        Toast.makeText(loginActivity, error, Toast.LENGTH_LONG).show();
                        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) { //Multi-Profiles
                            portalRetryPending = true;
                        } else {
                            return;
                        }
                    } else {
                        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) { //Multi-Profiles
                            portalRetryPending = true;
                        }
                        attemptDnsLogin();
                    }
                }
            }

            @Override
            public RequestBody getRequestBody() {
                MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                requestBody.addFormDataPart("username", username);
                requestBody.addFormDataPart("password", password);
                return requestBody.build();
            }
        };
    }

    /**
     * Returns true and stores the first connection whose default-login flag is set in
     * currentConnection. If none is flagged, currentConnection is left unchanged and false is
     * returned.
     */
    private boolean checkDefaultConnection(List<ConnectionInfoModel> connectionList) {
        for (ConnectionInfoModel connection : connectionList) {
            if (connection != null) {
                Log.e(TAG, "checkifdefaultconnection: connectionlis-->" + connection.toString());
            }
        }
        // The first flagged row wins, so an older duplicate default would shadow any later one.
        for (ConnectionInfoModel connection : connectionList) {
            if (connection.isIs_default_login_profile()) {
                currentConnection = connection;
                return true;
            }
        }
        return false;
    }

    /**
     * The VPN frame is shown only when a remote config exists, its VPN flag is on and
     * AppUtils.isVpnAvailable agrees; otherwise it is removed from the layout.
     */
    private void setupVpnButton() {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        if (config != null
                && config.isIs_vpn_on()
                && AppUtils.isVpnAvailable(config)) {
            flVpn.setVisibility(View.VISIBLE);
            flVpn.setOnClickListener(this::openSettings);
        } else {
            flVpn.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the dashboard for an online connection, or fetches its data first;
     * without auto login or a connection, opens the playlist login screen, signing in
     * (setLoggedIn) when a connection has logged in, as the other logins do.
     */
    private void proceedToNext(ConnectionInfoModel connectionInfoModel) {
        Log.e(TAG, "goNext: called----------------1" + (connectionInfoModel == null ? " model is null " : connectionInfoModel.toString()));
        // The auto-login route needs both the preference and a model. The user list button passes
        // null and so always goes to the playlist login screen.
        if(MyApplication.getInstance().getPrefManager().isAutoLogin() && connectionInfoModel != null){
            Log.e(TAG, "goNext: called----------------2");
            // Persists the model first, including the online flag set by ConnectionLoadTask or
            // handleDefaultLogin.
            saveConnection(connectionInfoModel);
            boolean isNotOnline = !connectionInfoModel.isOnline();
            Log.e(TAG, "goNext: called----------------3");
            // Offline (never updated, or older than the 12-hour window) goes to the data-fetch
            // screen. The return skips the finish below, because launchFetchDataActivity finishes
            // the activity after its database reset.
            if(isNotOnline){
                Log.e(TAG, "goNext: called----------------4");
                launchFetchDataActivity(connectionInfoModel);
                return;
            }else{
                // Stamping the current time restarts the 12-hour freshness window that
                // handleDefaultLogin checks on the next launch.
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) { //Multi-Profiles
                    connectionInfoModel.setLast_live_updated_time(System.currentTimeMillis());
                    saveConnection(connectionInfoModel);
                }
                Log.e(TAG, "goNext: called----------------5");
                Intent intent = new Intent(loginActivity, DashBoardActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                loginActivity.startActivity(intent);
            }
        }else{
            Log.e(TAG, "goNext: called----------------6");
            // A null model (user list button) does not mark the user as logged in.
            if (connectionInfoModel != null) {
                MyApplication.getInstance().getPrefManager().setLoggedIn(true);
            }
                // The extra tells the playlist login screen whether multi-profile mode is on.
                loginActivity.startActivity(new Intent(loginActivity, PlaylistLoginActivity.class).putExtra("isfromautologin", true).putExtra("is_logout_or_switch_p", LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) );
        }
        // Reached on the dashboard and playlist routes; the fetch route returned earlier.
        loginActivity.finish();

    }

    @SuppressLint("StaticFieldLeak")
    private void launchFetchDataActivity(ConnectionInfoModel connectionInfoModel){
        // The stored data for the connection is reset on a background thread; only afterwards is
        // the fetch screen started and this activity finished, so the fetch starts from cleared
        // data.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(loginActivity).resetConnectionData(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Intent intent = new Intent(loginActivity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                loginActivity.startActivity(intent);
                loginActivity.finish();
            }
        }.execute();
    }

    /** Wires the DNS refresh button. */
    private void setupDnsRefresh(View view) {
        // With a null root view no listener is attached.
        if (view != null) {
            View btnRefreshDns = view.findViewById(R.id.btnRefreshDns);
            btnRefreshDns.findViewById(R.id.btnRefreshDns).setOnClickListener(v -> refreshDns(btnRefreshDns, v));
        }
    }

    /**
     * Multi-profile auto login. All saved connections are loaded in the background; if a default
     * profile exists, the activity is not in logout/switch-profile mode and its DNS entry is still
     * configured, that profile's account status is re-checked. Every other case falls back to
     * ConnectionLoadTask.
     */
    @SuppressLint("StaticFieldLeak")
    private void handleDefaultLogin() {
        Log.e(TAG, "handledefaultlogin: ..........1");
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // to check if any connection is the default one.
                connectionList = new ArrayList<>();
                // Replaces the list on the background thread; onPostExecute reads it after the
                // task completes.
                connectionList = AppDatabase.getInstance(loginActivity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (connectionList != null && !connectionList.isEmpty()) {
                    Log.e(TAG, "handledefaultlogin: ..........2");
                    // Without a usable default profile, fall back to the saved connections
                    if (checkDefaultConnection(connectionList) && !loginActivity.isLogoutOrSwitchProfile && currentConnection != null) {
                        // Reached only when a default profile was found, the activity is not in
                        // logout/switch-profile mode and currentConnection is set.
                        Log.e(TAG, "handledefaultlogin: ..........3:" + currentConnection.getLast_live_updated_time());
                        // -1 marks a connection never updated. 43200000 ms is 12 hours. Example:
                        // last update 13 hours ago gives 46,800,000 ≥ 43,200,000, so it is marked
                        // offline and will go through the fetch screen.
                        if (currentConnection.getLast_live_updated_time() == -1
                                || (System.currentTimeMillis() - currentConnection.getLast_live_updated_time()) >= 43200000L) {
                            // Offline or cache expired
                            Log.e(TAG, "handledefaultlogin: ..........5");
                            currentConnection.setOnline(false);
                        } else {
                            // Still valid cache
                            Log.e(TAG, "handledefaultlogin: ..........4");
                            currentConnection.setOnline(true);
                        }

                        // dnsList is set by initDnsState before it starts this task, so it is
                        // non-null here.
                        ArrayList<String> dnsUrlList = new ArrayList<>();
                        for (DnsModel dnsModel : dnsList) {
                            dnsUrlList.add(dnsModel.getmUrl());
                        }

                        // The saved default is re-checked only if its recorded DNS entry is still
                        // in the current config; otherwise the most recent connection is tried
                        // instead.
                        if (dnsUrlList.contains(currentConnection.getResolvebeforedomain())) {
                            Log.e(TAG, "handledefaultlogin: ..........6");
                            username = currentConnection.getUsername();
                            password = currentConnection.getPassword();
                            friendlyName = currentConnection.getFriendly_name();
                            // One attempt only: a failure at index 0 makes dnsIndex reach dnsTotal
                            // and restores the form.
                            dnsTotal = 1;

                            // domain_url was stored formatted, so appending the suffix gives the
                            // endpoint directly, without resolving the DNS entry again.
                            String currentUrl = currentConnection.getDomain_url() + "/player_api.php";
                            AppUtils.log("XstreamAutoLoginFragauth1234_", currentUrl);

                            currentPortalUrl = currentUrl;
                            // POST to the saved endpoint. The callback receives the stored base
                            // URL and DNS entry and keeps currentConnection as the model to open.
                            new HttpTask(loginActivity, HttpTask.REQUEST_POST, currentUrl, null, createAccountStatusCallback(currentConnection.getDomain_url(), currentConnection.getResolvebeforedomain())).execute();
                        } else {
                            new ConnectionLoadTask().execute();
                        }
                    } else {
                        new ConnectionLoadTask().execute();
                    }
                } else {
                    new ConnectionLoadTask().execute();
                }
            }
        }.execute();
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and returns false.
     * Nothing is trimmed: a username of "a b" passes the length check and is then rejected by the
     * space check.
     */
    private boolean validateInputs() {
        // In the dropdown layout a server must have been chosen, which the popup does by writing
        // its title into tvServerName.
        if (useDropdown && !(tvServerName.getText().toString().length() > 0)) {
            Toast.makeText(loginActivity, "" + loginActivity.getString(R.string.select_server_warning), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!(etXstreamName.getText().toString().length() > 0)) {
            etXstreamName.setError(loginActivity.getString(R.string.login_enter_friendly_name));
            return false;
        } else if (!(etUserName.getText().toString().length() > 0)) {
            etUserName.setError(loginActivity.getString(R.string.login_enter_user_name));
            return false;
        } else if (!(etPassword.getText().toString().length() > 0)) {
            etPassword.setError(loginActivity.getString(R.string.login_enter_password));
            return false;
        } else if (etUserName.getText().toString().contains(" ")) {
            etUserName.setError(loginActivity.getString(R.string.login_enter_user_namevalid));
            return false;
        } else if (etPassword.getText().toString().contains(" ")) {
            etPassword.setError(loginActivity.getString(R.string.login_enter_pass_valid));
            return false;
        }

        return true;
    }

    /**
     * The label tap and the layout tap both flip sfLinear's selected state. That state is read as
     * the default-profile choice by createConnectionModel and by the clearing step in the
     * callbacks.
     */
    private void onRememberToggle(View view) {
        sfLinear.setSelected(!sfLinear.isSelected());
    }

    /**
     * Same toggle as onRememberToggle, wired to the layout itself.
     */
    private void onSfLayoutToggle(View view) {
        sfLinear.setSelected(!sfLinear.isSelected());
    }

    /** Logs in against the DNS at dnsIndex; the callbacks move on to the next DNS on failure. */
    @SuppressLint("StaticFieldLeak")
    private void attemptDnsLogin() {
        // A new DNS entry allows a new error-code-5 fallback.
        alternateUrlTried = false;
        // With no configured servers nothing is sent, and the callers do not restore the form
        // here.
        if (dnsList == null || dnsList.size() <= 0) {
            return;
        }

        // Restarts the count from the list size even when a saved-connection login had set it to
        // 1.
        dnsTotal = dnsList.size();
        // Captured so the entry used by this request cannot shift if dnsIndex changes before the
        // task runs.
        final int startIndex = dnsIndex;
        new BackgroundTask<Void, Void>() {
            // Both fields are set when the task object is built. dnsUrl keeps the configured
            // entry, which the callbacks store as resolvebeforedomain.
            public String dnsUrl = dnsList.get(startIndex).getmUrl();
            public String apiUrl = dnsList.get(startIndex).getmUrl() + "/player_api.php";

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                btnLogin.setVisibility(View.GONE);
                progressLogin.setVisibility(View.VISIBLE);
                progressLogin.requestFocus();
            }

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // resolveUrl runs off the main thread. On any exception the bare DNS URL
                    // (without the suffix) is used, which onPostExecute then completes.
                    apiUrl = LiveClassicFragment.resolveUrl(new URL(apiUrl)).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    apiUrl = dnsUrl;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void avoid) {
                super.onPostExecute(avoid);
                String lastUrl;
                // Splits the result into the endpoint (lastUrl) and the base URL (apiUrl).
                // Example: "X/player_api.php" gives endpoint "X/player_api.php" and base "X"; a
                // plain "X" gives base "X" and endpoint "X/player_api.php".
                if (apiUrl.contains("/player_api.php")) {
                    lastUrl = apiUrl;
                    apiUrl = lastUrl.replace("/player_api.php", "");
                } else {
                    lastUrl = apiUrl + "/player_api.php";
                }
                AppUtils.log("XstreamAutoLoginFrag_auth1234_", lastUrl);
                // In multi-profile mode a pending retry re-checks the saved default account with
                // createAccountStatusCallback; otherwise a normal login that inserts a new
                // connection is sent.
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig) && portalRetryPending) { //Multi-Profile Login
                    currentPortalUrl = lastUrl;
                    new HttpTask(loginActivity, HttpTask.REQUEST_POST, lastUrl, null, createAccountStatusCallback(apiUrl, dnsUrl)).execute();
                } else {
                    currentPortalUrl = lastUrl;
                    new HttpTask(loginActivity, HttpTask.REQUEST_POST, lastUrl, null, createLoginCallback(apiUrl, dnsUrl)).execute();
                }
            }
        }.execute();
    }

    /** Opens the settings screen from the VPN button. */
    private void openSettings(View view) {
        Intent intent = new Intent(loginActivity, SettingsFragmentActivity.class);
        intent.putExtra("req_name", AppConstants.VPN_SETTINGS_NAME);
        intent.putExtra("req_tag", 19);
        startActivity(intent);
    }

    private void refreshDns(View v, View view) {
        // The refresh button is disabled and dimmed while the config is fetched; onSuccess and
        // onError both re-enable it.
        v.setClickable(false);
        v.setFocusable(false);
        v.setAlpha(0.5f);
        ConfigFetcher configFetcher = new ConfigFetcher();
        // Fetches the main config again. onResponse decodes it and replaces the DNS array on
        // remoteConfig, and onSuccess persists the config and rebuilds the DNS state.
        configFetcher.fetchConfig(requireContext(), remoteConfig.getMain_config_url(), new ApiCallback() {
            private boolean decodeFailed = false;

            @Override
            public void onSuccess() {
                if (decodeFailed) {
                    // A decode or parse failure in onResponse is routed through onError, which
                    // re-enables the button and shows the failure toast.
                    onError(null, 6);
                    return;
                }
                Toast.makeText(loginActivity, "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                v.setClickable(true);
                v.setFocusable(true);
                v.setAlpha(1f);

                // Serialises the in-memory config with the new DNS array into preferences, then
                // reloads it through MyApplication so both agree.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                remoteConfig = MyApplication.getRemoteConfig();

               // Rebuilds dnsList from the refreshed config. If the auto-login preference is on,
               // this also starts the auto-login flow again.
               initDnsState();
            }

            @Override
            public void onResponse(@Nullable String response) {
                if (remoteConfig != null) {
                    // An empty response or an encoding level of -1 leaves everything as it was,
                    // and onSuccess still reports success with the old DNS list.
                    long encLevel = remoteConfig.getEnc_level();
                    if (response == null || response.equalsIgnoreCase("") || encLevel == -1) {
                        return;
                    }
                    // The raw, still-encoded response is saved before decoding.
                    SplashActivity.saveConfigResponse(response, loginActivity);
                    // Decode multiple times if necessary
                    for (int i = 0; i < encLevel; i++) {
                        try {
                            // The body is Base64-decoded once per encoding level; for example, a
                            // level of 2 decodes twice. The first failed pass marks the refresh as
                            // failed and stops.
                            byte[] decodedBytes = Base64.decode(response, Base64.DEFAULT);
                            response = new String(decodedBytes, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                            decodeFailed = true;
                            return;
                        }
                    }

                    AppUtils.log("config123_ssss", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only an app_dns array replaces the DNS list; if it is missing, the
                        // current list is kept.
                        if (jsonObject.has("app_dns") && jsonObject.get("app_dns") instanceof JSONArray) {
                            JSONArray dnsJsonArray = jsonObject.getJSONArray("app_dns");
                            ArrayList<DnsModel> dnsModelArrayList = new ArrayList<>();
                            if (dnsJsonArray != null) {
                                for (int i = 0; i < dnsJsonArray.length(); i++) {
                                    JSONObject jsonObject1 = dnsJsonArray.getJSONObject(i);
                                    if (jsonObject1.has("url")) {
                                        // Entries without a "url" are skipped; a missing dns_title
                                        // becomes an empty title.
                                        dnsModelArrayList.add(new DnsModel.Builder().withDnsTitle(jsonObject1.has("dns_title") ? jsonObject1.getString("dns_title") : "").withUrl(jsonObject1.getString("url")).build());
                                    }
                                }
                            }
                            // Only the in-memory config changes here; onSuccess persists it.
                            remoteConfig.setDnsArray(dnsModelArrayList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A JSON error marks the refresh as failed, so onSuccess takes the error
                        // path.
                        decodeFailed = true;
                    }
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
            public void onError(@Nullable String error, int errorCode) {
                // Restores the refresh button whatever the error code, including the 6 used by
                // onSuccess for decode failures.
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

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {
        // Handles the login button and, in the dropdown layout, the server row.
        int id = view.getId();
        if (id == R.id.btn_login) {
            if (validateInputs()) {
                // A fresh login clears currentConnection so the login callback adopts the newly
                // inserted model. It clears portalRetryPending so attemptDnsLogin sends a login
                // rather than an account-status check.
                currentConnection = null;
                portalRetryPending = false;
                username = etUserName.getText().toString();
                password = etPassword.getText().toString();
                friendlyName = etXstreamName.getText().toString();

                // Dropdown layout: one request to the chosen entry at dnsIndex. Its callbacks do
                // not advance to other servers on failure.
                if (useDropdown) {
                    // The index set by the popup selection; it is 0 if no row was chosen.
                    final int startIndex = dnsIndex;
                    new BackgroundTask<Void, Void>() {
                        public String dnsUrl = dnsList.get(startIndex).getmUrl();
                        public String apiUrl = dnsList.get(startIndex).getmUrl() + "/player_api.php";

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            btnLogin.setVisibility(View.GONE);
                            progressLogin.setVisibility(View.VISIBLE);
                            progressLogin.requestFocus();
                        }

                        @Override
                        public Void doInBackground(Void... voids) {
                            try {
                                apiUrl = LiveClassicFragment.resolveUrl(new URL(apiUrl)).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                apiUrl = dnsUrl;
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void unused) {
                            super.onPostExecute(unused);
                            String lastUrl;
                            if (apiUrl.contains("/player_api.php")) {
                                lastUrl = apiUrl;
                                apiUrl = lastUrl.replace("/player_api.php", "");
                            } else {
                                lastUrl = apiUrl + "/player_api.php";
                            }
                            AppUtils.log("XstreamAutoLoginFrag_auth1234_", lastUrl);
                            currentPortalUrl = lastUrl;
                            // Always the login callback: a pending account-status retry does not
                            // apply when a server was chosen by hand.
                            new HttpTask(loginActivity, HttpTask.REQUEST_POST, lastUrl, null, createLoginCallback(apiUrl, dnsUrl)).execute();
                        }
                    }.execute();
                } else {
                    // Plain layout: the walk always starts from the first DNS entry.
                    dnsIndex = 0;
                    attemptDnsLogin();
                }
            }
        } else if (id == R.id.rl_server_name && dnsList != null && dnsList.size() > 0) {
            // The row opens only when servers exist. The titles are listed in dnsList order so
            // popup positions map back to dnsList indexes.
            ArrayList<String> serverList = new ArrayList<>();
            for (int i = 0; i < dnsList.size(); i++) {
                serverList.add(dnsList.get(i).getDnsTitle());
            }
            // The popup gets its own copy of the titles.
            ArrayList<String> tempList = new ArrayList<>(serverList);
            showServerPopup(tempList, rlServerName);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CustomLoginActivity; any other host makes this cast throw
        // ClassCastException.
        loginActivity = (CustomLoginActivity) getActivity();
        // Unpack the dropdown flag and extra argument from the Bundle
        if (getArguments() != null) {
            // Both values are null when newInstance was not used, and a null dropdown flag selects
            // the plain layout.
            dropdownFlag = getArguments().getString(ARG_PARAM1);
            extraArg = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Select the appropriate layout based on whether the server dropdown should be shown
        useDropdown = (dropdownFlag != null && dropdownFlag.equalsIgnoreCase("true"));
        savedExtra = extraArg;

        // The two layouts differ by the server row; bindViews binds tvServerName and rlServerName
        // only for the dropdown layout.
        int layoutId = useDropdown ? R.layout.fragment_xstream_autologin_withdropdown : R.layout.fragment_xstream_autologin;
        View view = inflater.inflate(layoutId, container, false);

        // Views are bound before initDnsState, because it loads the logo and may start auto-login
        // tasks that write to these views.
        bindViews(view);
        initDnsState();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void bindViews(View view) {
        // Reloads the config here so visibility choices below use the current values rather than
        // those from construction.
        remoteConfig = MyApplication.getRemoteConfig();
        flVpn           = view.findViewById(R.id.fl_vpn);
        btnVpn          = view.findViewById(R.id.btn_vpn);
        btnUserList     = view.findViewById(R.id.btn_user_list);
        etUserName      = view.findViewById(R.id.et_user_name);
        etPassword      = view.findViewById(R.id.et_password);
        btnLogin        = view.findViewById(R.id.btn_login);
        etXstreamName = view.findViewById(R.id.et_xstream_name);
        progressLogin      = view.findViewById(R.id.progress_login);
        progressMain       = view.findViewById(R.id.progress_main);
        llMainData         = view.findViewById(R.id.ll_main_data);
        appLogo         = view.findViewById(R.id.app_logo);
        llDefaultProfileSelection = view.findViewById(R.id.ll_default_profile_selection);
        sfLinear                  = view.findViewById(R.id.sf_linear);
        txtRemember     = view.findViewById(R.id.txt_remember);

        // The saved credentials are pre-filled; a later login reads whatever the fields then hold.
        etUserName.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        etPassword.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());

        if (useDropdown) {
            // These ids are looked up only in the dropdown layout; in the plain one the fields
            // stay null.
            tvServerName = view.findViewById(R.id.tv_vpn_server_name);
            rlServerName = view.findViewById(R.id.rl_server_name);
            rlServerName.setOnClickListener(this);
        }

        // Default-profile selection only when multi-profile auto login is on
        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
            // The default-profile toggle is offered only in multi-profile mode; elsewhere
            // sfLinear's state is not consulted when saving.
            llDefaultProfileSelection.setVisibility(View.VISIBLE);
            txtRemember.setOnClickListener(this::onRememberToggle);
            sfLinear.setOnClickListener(this::onSfLayoutToggle);
        } else {
            llDefaultProfileSelection.setVisibility(View.GONE);
        }
        // Login button — handled in onClick
        btnLogin.setOnClickListener(this);
        // User list button — goes on without a connection, i.e. to the playlist login screen
        btnUserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null model sends the user to the playlist login screen without marking them
                // logged in, and finishes this activity.
                proceedToNext(null);
            }
        });
        // 'VPN' button — opens the settings screen with req_tag 19
        btnVpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: called");
                // Same settings intent as openSettings, started through requireContext instead of
                // the fragment.
                Intent intent = new Intent(loginActivity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", AppConstants.VPN_SETTINGS_NAME);
                intent.putExtra("req_tag", 19);
                requireContext().startActivity(intent);
            }
        });
        // Configure VPN button visibility and tap handler from remote config
        setupVpnButton();
        // Wire the DNS refresh button to re-fetch the mirror list
        setupDnsRefresh(view);
    }

    /**
     * Loads the saved connections in the background and marks each one online
     * if its live data was updated within the last 12 hours, then logs in with
     * the last one if its DNS is still configured.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectionLoadTask extends BackgroundTask<Void, Void> {

        /**
         * After doInBackground this holds the last connection of the fetched list, or null when
         * the list was empty.
         */
        public ConnectionInfoModel connectionInfoModel = null;

        /**
         * Private, so only this fragment can create the task, which uses its fields and views.
         */
        private ConnectionLoadTask() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A full-screen spinner replaces the form until onPostExecute or the login callback
            // restores it.
            progressMain.setVisibility(View.VISIBLE);
            llMainData.setVisibility(View.GONE);
        }


        @Override
        public Void doInBackground(Void... voids) {
            List<ConnectionInfoModel> connectionList = new ArrayList<>();

            // Recent connections are preferred; if there are none, all saved connections are used.
            connectionList = AppDatabase.getInstance(loginActivity).getRecentConnections();
            if (connectionList == null || connectionList.isEmpty()) {
                connectionList = AppDatabase.getInstance(loginActivity).getAllConnections();
            }
            AppUtils.log("XstreamAutoLoginFragmConnectionsList", String.valueOf(connectionList));
            Log.e(TAG, "doInBackground: fetche connection size:" + connectionList.size());
            if (connectionList != null && connectionList.size() > 0) {
                AppUtils.log("XstreamAutoLoginFragsize", String.valueOf(connectionList.size()));
                for (int i = 0; i < connectionList.size(); i++) {
                    // Every connection gets its online flag, but only the one left in the field
                    // after the loop, the last element, is used.
                    connectionInfoModel = connectionList.get(i);

                    // Same 12-hour rule as handleDefaultLogin: -1, or 43200000 ms or more since
                    // the last live update, means offline.
                    if (connectionInfoModel.getLast_live_updated_time() == -1
                            || (System.currentTimeMillis() - connectionInfoModel.getLast_live_updated_time()) >= 43200000L) {
                        // Offline or cache expired
                        connectionInfoModel.setOnline(false);
                    } else {
                        // Still valid cache
                        connectionInfoModel.setOnline(true);
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            AppUtils.log("XstreamAutoLoginFragmodel", String.valueOf(connectionInfoModel));

            // No saved connection: skip auto login and show the form.
            if (connectionInfoModel != null) {
                AppUtils.log("XstreamAutoLoginFragdnsArray", String.valueOf(dnsList));
                ArrayList<String> dnsUrlList = new ArrayList<>();
                for (DnsModel dnsModel : dnsList) {
                    dnsUrlList.add(dnsModel.getmUrl());
                }
                // The saved connection is used only if its recorded DNS entry is still in the
                // current list.
                if (dnsUrlList.contains(connectionInfoModel.getResolvebeforedomain())) {
                    currentConnection = connectionInfoModel;
                    username = connectionInfoModel.getUsername();
                    password = connectionInfoModel.getPassword();
                    friendlyName = connectionInfoModel.getFriendly_name();
                    // One attempt: if the saved endpoint fails at index 0, the callback restores
                    // the form instead of walking the DNS list.
                    dnsTotal = 1;

                    String portalUrl = connectionInfoModel.getDomain_url() + "/player_api.php";

                    AppUtils.log("XstreamAutoLoginFragauth1234_", portalUrl);
                    currentPortalUrl = portalUrl;
                    // The login callback inserts a new row for these credentials on success, while
                    // keeping this saved model as the one proceedToNext opens.
                    new HttpTask(loginActivity, HttpTask.REQUEST_POST, portalUrl, null, createLoginCallback(connectionInfoModel.getDomain_url(), connectionInfoModel.getResolvebeforedomain())).execute();
                    return;
                }
            }
            AppUtils.log("XstreamAutoLoginFragreturn", "return");
            // Reached when there is no usable saved connection; the spinner from onPreExecute
            // gives way to the form.
            llMainData.setVisibility(View.VISIBLE);
            progressMain.setVisibility(View.GONE);
        }
    }
}
