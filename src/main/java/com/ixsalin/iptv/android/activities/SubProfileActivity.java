/*
 * Branches once on the logout-or-switch extra. In that case it places SavedPlaylistsFragment as
 * the whole content view; any other start hands the connection from the extras straight to
 * FetchDataActivity.openConnection.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.fragments.SavedPlaylistsFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/**
 * The sub-profile step after a login (extras {@code connectionInfoModel}, {@code is_logout_or_switch_p},
 * {@code iscodemode}): goes on as the login does without it, to the dashboard when the connection was fetched
 * within 12 hours, else (its cached data reset) to FetchDataActivity. After a logout or switch it lets the user
 * pick one of the saved connections instead.
 */
public class SubProfileActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_logout_or_switch_p", false)) {
            // This runs only on a fresh start, so recreation does not add a second fragment over
            // the restored one.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SavedPlaylistsFragment()).commit();
            }
            return;
        }
        FetchDataActivity.openConnection(this,
                (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel"));
    }
}
