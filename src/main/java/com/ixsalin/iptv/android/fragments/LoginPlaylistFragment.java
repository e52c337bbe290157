/*
 * Collects a playlist name, a playlist URL and an optional EPG URL, saves them as a local
 * connection of type "playlist", and may then post the playlist to an online server. A click on
 * the add button runs validateInput and then checkDuplicateAndAdd. That method loads the stored
 * connections on a background task and, if the name is new, calls submitPlaylist. submitPlaylist
 * fixes friendlyName and playlistUrl in fields and starts SyncPlaylistTask, which writes the row
 * and, when an online user and remote config exist, posts a form through callback. These fields
 * are shared state read later by addPlaylistToLocalDatabase and getRequestBody, so they must be
 * set before the task runs.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;

import app.network.callback.ApiCallback;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;
import app.vod.database.AppDatabase;
import app.vod.utils.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginPlaylistFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginPlaylistFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private static final String TAG = "LoginPlaylistFragment";
    private EditText playlistNameInput;
    private EditText playlistUrlInput;
    private EditText epgUrlInput;
    private TextView addPlaylistButton;
    private OnlineUserModel userModel;
    private TextView showPlaylistButton;
    private TextView rememberText;
    private LinearLayout defaultProfileLayout;
    private LinearLayout sfLayout;
    private ProgressBar progressBar;
    private PlaylistLoginActivity activity;
    /**
     * Values saved with the new connection. Only friendlyName, playlistUrl and epgUrl are assigned
     * by this code; the others keep these defaults.
     */
    private String friendlyName;
    private String playlistUrl;
    private String epgUrl = "";
    private String vodUrl = "";
    private String epgMode = "Normal";
    private String epgOffset = "0";
    private String groupChannelNumbering = "Yes";
    private long expireDate = -1;

    /**
     * Builds a ConnectionInfoModel from the fields set by submitPlaylist plus the EPG input and
     * inserts it. It runs inside SyncPlaylistTask.doInBackground, after any default flags have
     * been cleared.
     */
    private void addPlaylistToLocalDatabase() {
        // An empty EPG field leaves epgUrl unchanged, either at its field default or at the value
        // from an earlier add on this fragment.
        if (!this.epgUrlInput.getText().toString().equals("")) {
            Log.e(TAG, "addPlaylistToLocalDatabase: if 1");
            String url = epgUrlInput.getText().toString();
            if (url.contains("http://") || url.contains("https://")) {
                Log.e(TAG, "addPlaylistToLocalDatabase: if 3");
                this.epgUrl = url;
            } else {
                Log.e(TAG, "addPlaylistToLocalDatabase: if 2");
                this.epgUrl = "http://" + url;
            }
        } else {
            Log.e(TAG, "addPlaylistToLocalDatabase: else");
        }
        Log.e(TAG, "addPlaylistToLocalDatabase: et_epgxml_url:" + epgUrl);

        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(this.friendlyName);
        model.setDomain_url(AppUtils.formatUrl(this.playlistUrl));
        model.setEpg_url(this.epgUrl);
        model.setVod_url(this.vodUrl);
        model.setType("playlist");
        model.setEpg_mode(this.epgMode);
        model.setEpg_offset(this.epgOffset);
        model.setGroup_channel_numbering(this.groupChannelNumbering);
        model.setOnline(false);
        model.setExpire_date(expireDate);

        Log.e(TAG, "addPlaylistToLocalDatabase: model:" + model);

        // The default-profile flag is set only when the multi-profile auto-login config is on and
        // the selection row is selected. This is the same condition under which doInBackground
        // cleared the flag on the existing rows.
        model.setIs_default_login_profile(LoginPortalFragment.isMultiProfileAutoLogin(MyApplication.getRemoteConfig()) && sfLayout.isSelected());
        AppDatabase.getInstance(activity).insertConnection(model);
    }

    private void loadUserModel() {
        // May store null; SyncPlaylistTask.onPostExecute then takes the local-only path.
        this.userModel = MyApplication.getInstance().getPrefManager().getOnlineUser();
    }

    private void initViews(View view) {
        this.playlistNameInput = view.findViewById(R.id.et_playlist_name);
        this.playlistUrlInput = view.findViewById(R.id.et_playlist_url);
        this.epgUrlInput = view.findViewById(R.id.et_epgxml_url);
        this.addPlaylistButton = view.findViewById(R.id.btn_add_playlist);
        this.showPlaylistButton = view.findViewById(R.id.btn_show_playlist);
        this.progressBar = view.findViewById(R.id.progress_m3u);
        this.defaultProfileLayout = view.findViewById(R.id.ll_default_profile_selection);
        this.sfLayout = view.findViewById(R.id.sf_linear);
        this.rememberText = view.findViewById(R.id.txt_remember);
        this.addPlaylistButton.setOnClickListener(this);
        this.showPlaylistButton.setOnClickListener(this);
        // The remote config decides whether the default-profile row is offered. When the row is
        // shown, focus moves down from the EPG field to it; when hidden, focus goes straight to
        // the add button.
        if (LoginPortalFragment.isMultiProfileAutoLogin(MyApplication.getRemoteConfig())) {
            this.defaultProfileLayout.setVisibility(View.VISIBLE);
            // Tapping the remember text toggles the same sfLayout selection as tapping the row
            // itself.
            this.rememberText.setOnClickListener(this::toggleRememberSelection);
            this.sfLayout.setOnClickListener(this::toggleSfSelection);
            this.epgUrlInput.setNextFocusDownId(R.id.sf_linear);
        } else {
            this.epgUrlInput.setNextFocusDownId(R.id.btn_add_playlist);
            this.defaultProfileLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkDuplicateAndAdd() {
        // The connection list is read in doInBackground and compared in onPostExecute, which also
        // sets errors on the name field or moves on to submitPlaylist.
        new BackgroundTask<Void, Void>() {

            public List<ConnectionInfoModel> models;
            public ArrayList<String> friendlyNames;

            @Override
            public Void doInBackground(Void... params) {
                this.models = AppDatabase.getInstance(LoginPlaylistFragment.this.activity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // With no stored connections there is nothing to clash with, so control falls
                // through to submitPlaylist.
                if (models != null && !models.isEmpty()) {
                    friendlyNames = new ArrayList<>();
                    for (ConnectionInfoModel model : models) {
                        friendlyNames.add(model.getFriendly_name());
                    }

                    if (friendlyNames != null && !friendlyNames.isEmpty()) {
                        boolean isDuplicate = false;

                        // Names are matched ignoring case, so "Sports" and "sports" are
                        // duplicates. The input is not trimmed, so "Sports " does not match
                        // "Sports".
                        for (String name : friendlyNames) {
                            if (name.equalsIgnoreCase(LoginPlaylistFragment.this.playlistNameInput.getText().toString())) {
                                isDuplicate = true;
                                break;
                            }
                        }

                        if (isDuplicate) {
                            LoginPlaylistFragment.this.playlistNameInput.setError(LoginPlaylistFragment.this.activity.getString(R.string.already_playlist_exist_error));
                            LoginPlaylistFragment.this.playlistNameInput.requestFocus();
                            Toast.makeText(LoginPlaylistFragment.this.activity, "" + LoginPlaylistFragment.this.activity.getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();
                            // Returning here skips submitPlaylist, so nothing is saved until the
                            // name is changed and add is clicked again.
                            return;
                        }
                    }
                }


                LoginPlaylistFragment.this.submitPlaylist();
            }
        }.execute();
    }

    private void showPlaylists() {
        // Asks the host activity to switch to its fragment 2.
        this.activity.showFragment(2);
    }

    /**
     * Reports only the first failing field. An empty name is reported ahead of a bad URL, and only
     * that field gets the error and focus.
     */
    private boolean validateInput() {
        EditText editText;
        boolean valid = true;

        String friendlyName = this.playlistNameInput.getText().toString();
        String url = this.playlistUrlInput.getText().toString();
        if (friendlyName.length() <= 0) {
            valid = false;
            editText = this.playlistNameInput;
            editText.setError(this.activity.getString(R.string.login_enter_friendly_name));
            editText.requestFocus();
        } else if (url.contains(" ") || !url.contains(".") || url.length() <= 0) {
            valid = false;
            editText = this.playlistUrlInput;
            editText.setError(this.activity.getString(R.string.login_enter_valid_url));
            editText.requestFocus();
        }
        return valid;
    }

    private void toggleRememberSelection(View v) {
        this.sfLayout.setSelected(!this.sfLayout.isSelected());
    }

    private void toggleSfSelection(View v) {
        this.sfLayout.setSelected(!this.sfLayout.isSelected());
    }

    private void submitPlaylist() {
        String url = this.playlistUrlInput.getText().toString();
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }
        this.friendlyName = this.playlistNameInput.getText().toString();
        this.playlistUrl = url;
        new SyncPlaylistTask().execute();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginPlaylistFragment.
     */
    public static LoginPlaylistFragment newInstance(String param1, String param2) {
        LoginPlaylistFragment fragment = new LoginPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_playlist:
                // If validation fails, the click stops here with the error already shown on the
                // field. If it passes, the duplicate check decides whether submitPlaylist runs.
                if (validateInput()) {
                    checkDuplicateAndAdd();
                    return;
                }
                return;
            case R.id.btn_show_playlist:
                showPlaylists();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PlaylistLoginActivity or this cast throws ClassCastException. Later
        // steps use this reference for strings, the database, navigation and the remote config.
        this.activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString(ARG_PARAM1);
            this.mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_playlist_fragment, container, false);
        initViews(view);
        // Runs after initViews and reads the online user again each time the view is rebuilt.
        loadUserModel();
        return view;
    }

    @SuppressLint({"StaticFieldLeak"})
    public class SyncPlaylistTask extends BackgroundTask<Void, Void> {
        private SyncPlaylistTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hiding the add button while the save runs removes it as a target for a second click.
            LoginPlaylistFragment.this.addPlaylistButton.setVisibility(View.GONE);

            LoginPlaylistFragment.this.progressBar.setVisibility(View.VISIBLE);
            LoginPlaylistFragment.this.progressBar.requestFocus();
        }

        @Override
        public Void doInBackground(Void... params) {
            // When this playlist becomes the default profile, clear the flag on all existing ones
            if (LoginPortalFragment.isMultiProfileAutoLogin(MyApplication.getRemoteConfig()) && LoginPlaylistFragment.this.sfLayout.isSelected()) {
                List<ConnectionInfoModel> models = AppDatabase.getInstance(LoginPlaylistFragment.this.activity).getAllConnections();
                if (models != null && !models.isEmpty()) {
                    for (ConnectionInfoModel model : models) {
                        AppDatabase.getInstance(LoginPlaylistFragment.this.activity).setDefaultLoginProfile(model, false);
                    }
                }
            }
            // The insert comes after the clearing loop, so the new row's flag is not cleared along
            // with the others.
            LoginPlaylistFragment.this.addPlaylistToLocalDatabase();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Without an online user id or a remote config, the save is local only and finishes
            // here with a success toast.
            if (LoginPlaylistFragment.this.userModel == null || LoginPlaylistFragment.this.userModel.getUserId() == null || LoginPlaylistFragment.this.activity.remoteConfig == null) {
                Toast.makeText(LoginPlaylistFragment.this.activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                LoginPlaylistFragment.this.showPlaylists();
                return;
            }
            AppUtils.log("online123_add_m3u", String.valueOf(LoginPlaylistFragment.this.activity.remoteConfig.getOnlineAddM3uList()));
            // The POST goes to the add-M3U URL from the remote config, and callback supplies the
            // form body and handles the reply. The user id it sends was checked non-null just
            // above.
            new HttpTask(LoginPlaylistFragment.this.activity, HttpTask.REQUEST_POST, LoginPlaylistFragment.this.activity.remoteConfig.getOnlineAddM3uList(), null, LoginPlaylistFragment.this.callback).execute();
        }
    }

    /**
     * A single instance per fragment handles replies from the online add request. error and status
     * are fields on it, so a value from one reply stays until a later reply overwrites it.
     */
    public ApiCallback callback = new ApiCallback() {
        public String status = "";
        private boolean error;

        @Override
        public void onResponseStream(@Nullable InputStream stream) {

        }

        @Override
        public void onSuccess() {
            // A reply with its error flag set, or no JSON, is a failed online copy.
            if (this.error) {
                onError(this.status, 0);
                return;
            }
            Toast.makeText(LoginPlaylistFragment.this.activity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            LoginPlaylistFragment.this.showPlaylists();
        }

        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        // A body that is not valid JSON counts as an error; status keeps its previous value.
        @Override
        public void onResponse(String response) {
            try {
                JSONObject responseObject = new JSONObject(response);
                // A reply with no "error" key leaves the flag as it was, so a fresh callback
                // treats that reply as a success.
                if (responseObject.has("error")) {
                    this.error = responseObject.getBoolean("error");
                }
                if (responseObject.has("status")) {
                    this.status = responseObject.getString("status");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                this.error = true;
            }
        }

        @Override
        public void onError(String error, int errorCode) {
            // The playlist is already in the local database at this point, so the list is still
            // shown and only the online copy is reported as failed.
            LoginPlaylistFragment.this.showPlaylists();
            Toast.makeText(LoginPlaylistFragment.this.activity, LoginPlaylistFragment.this.activity.getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();
        }

        @Override
        public RequestBody getRequestBody() {
            // Sends the form fields userid, url and name. The url is the scheme-prefixed
            // playlistUrl, not the formatUrl value stored locally.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userid", LoginPlaylistFragment.this.userModel.getUserId())
                    .addFormDataPart("url", LoginPlaylistFragment.this.playlistUrl)
                    .addFormDataPart("name", LoginPlaylistFragment.this.friendlyName)
                    .build();
        }
    };
}
