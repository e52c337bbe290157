package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.vod.common.PlayerLauncher;
import app.vod.utils.CastManager;

import com.matrix.reborn.player.R;

/**
 * The settings screen: shows the page its extras name ({@code req_name}, {@code req_tag}).
 * Page 12 (plugins) tells whether the recording plugin app is installed (that app is another
 * program, not part of this build). Page 19 (VPN) is a plain stand-in: no VPN service is rebuilt,
 * so the page only says so.
 */
public class SettingsFragmentActivity extends FragmentActivity {
    public static final int PAGE_PLUGINS = 12;
    public static final int PAGE_VPN = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        String name = getIntent().getStringExtra("req_name");
        int tag = getIntent().getIntExtra("req_tag", -1);
        ((TextView) findViewById(R.id.txt_settings_title)).setText(name == null ? "" : name);
        TextView body = findViewById(R.id.txt_settings_body);
        if (tag == PAGE_VPN) {
            body.setText(R.string.settings_vpn_stand_in);
        } else if (tag == PAGE_PLUGINS) {
            body.setText(PlayerLauncher.isPackageInstalled(this, CastManager.recordingPluginPackage)
                    ? R.string.settings_plugin_installed : R.string.settings_plugin_missing);
        }
    }
}
