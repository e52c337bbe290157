/*
 * Chooses the first login screen from the launch extras. When the remote config turns on
 * multi-profile auto-login, it also looks up the default login profile on a background task and
 * opens it. Every screen change goes through showFragment, which empties the back stack and keeps
 * the login options beneath any other screen, so there is at most one level to go back.
 * remoteConfig is taken from MyApplication once per creation.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.task.BackgroundTask;
import app.ui.dashboard.PlaylistLoginBinding;
import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.LoginOptionsFragments;
import com.ixsalin.iptv.android.fragments.LoginPlaylistFragment;
import com.ixsalin.iptv.android.fragments.LoginPortalFragment;
import com.ixsalin.iptv.android.fragments.SavedPlaylistsFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.matrix.reborn.player.R;

/** The playlist login screen: hosts the login options and the playlist and portal forms. */
public class PlaylistLoginActivity extends FragmentActivity {
    public RemoteConfigModel remoteConfig;
    public boolean isPlaylistAdded;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaylistLoginBinding binding = PlaylistLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        remoteConfig = MyApplication.getRemoteConfig();
        // This runs only on a fresh start, so a rotation neither stacks a second screen nor
        // repeats the auto-login.
        if (savedInstanceState == null) {
            // After the multi-profile login the saved playlists (the user list) come first.
            showFragment(getIntent().getBooleanExtra("isfromautologin", false) ? 2 : 1);
            // With multi-profile auto-login a start that is no logout or switch opens the default login profile.
            if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)
                    && !getIntent().getBooleanExtra("is_logout_or_switch_p", false)) {
                // The lookup returns the first connection flagged as the default login profile.
                // With none, onPostExecute does nothing and the screen chosen above stays.
                new BackgroundTask<Void, ConnectionInfoModel>() {
                    @Override
                    public ConnectionInfoModel doInBackground(Void... voids) {
                        AppDatabase db = AppDatabase.getInstance(PlaylistLoginActivity.this);
                        for (ConnectionInfoModel model : db.getAllConnections()) {
                            if (model.isIs_default_login_profile()) {
                                return model;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(ConnectionInfoModel model) {
                        if (model != null) {
                            FetchDataActivity.openConnection(PlaylistLoginActivity.this, model);
                        }
                    }
                }.execute();
            }
        }
    }

    /** 1 login options, 2 saved playlists, 3 M3U playlist form, 4 Xtream portal form (these three over the options). */
    public void showFragment(int index) {
        Fragment fragment;
        switch (index) {
            case 2:
                fragment = new SavedPlaylistsFragment();
                break;
            case 3:
                fragment = LoginPlaylistFragment.newInstance("", "");
                break;
            case 4:
                fragment = LoginPortalFragment.newInstance("", "");
                break;
            case 1:
            default:
                fragment = LoginOptionsFragments.newInstance("", "");
                break;
        }
        // The login options stay under every other screen, so Back returns to them.
        FragmentManager manager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE drops every back-stack entry, so repeated
        // calls never pile up screens.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Example: the first call with 2 finds the container empty, so it puts the options in
        // first without a back-stack entry and then the saved playlists on top with one; Back then
        // shows the options. When a screen is already there, only the target is placed.
        if (index != 1 && manager.findFragmentById(R.id.fragment_container) == null) {
            manager.beginTransaction().replace(R.id.fragment_container, LoginOptionsFragments.newInstance("", "")).commit();
        }
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.fragment_container, fragment);
        // The options themselves get no entry, so Back from them leaves the activity.
        if (index != 1) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
