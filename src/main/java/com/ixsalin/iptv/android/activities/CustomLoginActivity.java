/*
 * Hosts a single login fragment chosen from the stored remote config, and records whether it was
 * opened by a logout or profile switch. The choice runs once, in onCreate, in a fixed order:
 * multi-profile auto-login first, then M3U, then Xtream. Xtream is the default and is also used
 * when no config is stored.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.LoginPortalFragment;
import com.ixsalin.iptv.android.fragments.M3uLoginFragment;
import com.ixsalin.iptv.android.fragments.XstreamAutoLoginFragment;
import com.ixsalin.iptv.android.fragments.XstreamLoginFragment;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.matrix.reborn.player.R;

/**
 * The provider login: logs in to the provider servers (DNS) the remote config lists. Shows the
 * multi-profile login when the config turns multi-profile auto-login on, the M3U login when its
 * login type is "m3u", else the Xtream login; with more than one DNS the fragment lets the user
 * pick the server ({@code param1} "true").
 */
public class CustomLoginActivity extends FragmentActivity {
    /**
     * Set from the is_logout_or_switch_p extra that DashBoardActivity's logout sends; false when
     * the extra is absent.
     */
    public boolean isLogoutOrSwitchProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_login);
        isLogoutOrSwitchProfile = getIntent().getBooleanExtra("is_logout_or_switch_p", false);
        // Runs only on a first create, because after recreation the fragment manager restores the
        // fragment already placed.
        if (savedInstanceState == null) {
            RemoteConfigModel config = MyApplication.getRemoteConfig();
            // Two or more DNS entries give "true"; one entry or no config gives "false".
            String param1 = config != null && config.getDnsArray().size() > 1 ? "true" : "false";
            Fragment fragment;
            if (LoginPortalFragment.isMultiProfileAutoLogin(config)) {
                fragment = XstreamAutoLoginFragment.newInstance(param1, "");
            } else if (config != null && "m3u".equalsIgnoreCase(config.getLogin_type())) {
                fragment = M3uLoginFragment.newInstance(param1, "");
            } else {
                fragment = XstreamLoginFragment.newInstance(param1, "");
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.custom_login_container, fragment).commit();
        }
    }
}
