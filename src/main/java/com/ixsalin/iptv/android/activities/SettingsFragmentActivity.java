/*
 * One activity class serves every settings page. The extras pick what the same layout shows, and
 * the page list starts new instances of this activity with the matching req_tag. Tags other than
 * -1, PAGE_PLUGINS and PAGE_VPN leave the body as the layout defines it.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.vod.common.PlayerLauncher;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;

import com.ixsalin.iptv.android.MyApplication;
import com.matrix.reborn.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen: shows the page its extras name ({@code req_name}, {@code req_tag}); with no
 * {@code req_tag} it lists the pages (plugins; VPN when the config turns it on), each opening its page.
 * Page 12 (plugins) tells whether the plugin app {@code reqfor} asks for is installed (the recording
 * plugin or the MX plugin; both when none is asked for; those apps are other programs, not part of
 * this build). Page 19 (VPN) is a plain stand-in: no VPN service is rebuilt, so the page only says so.
 */
public class SettingsFragmentActivity extends FragmentActivity {
    public static final int PAGE_PLUGINS = 12;
    public static final int PAGE_VPN = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        String name = getIntent().getStringExtra("req_name");
        // -1 marks a start without req_tag. The title falls back to the settings string when
        // req_name is absent.
        int tag = getIntent().getIntExtra("req_tag", -1);
        ((TextView) findViewById(R.id.txt_settings_title)).setText(name == null ? getString(R.string.dash_settings) : name);
        TextView body = findViewById(R.id.txt_settings_body);
        if (tag == PAGE_VPN) {
            body.setText(R.string.settings_vpn_stand_in);
        } else if (tag == PAGE_PLUGINS) {
            String reqfor = getIntent().getStringExtra("reqfor");
            String[] plugins = {getString(R.string.settings_recording_plugin), getString(R.string.settings_mx_plugin)};
            String[] packages = {CastManager.recordingPluginPackage, CastManager.mxPluginPackage};
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < plugins.length; i++) { // reqfor names the plugin: the MX one has "MX" in its name
                // Example: a null reqfor shows both lines. "MX Player" contains "MX", so only i ==
                // 1 passes, while any other text passes only i == 0. The check is case-sensitive.
                if (reqfor == null || reqfor.contains("MX") == (i == 1)) {
                    text.append(getString(PlayerLauncher.isPackageInstalled(this, packages[i])
                            ? R.string.settings_plugin_installed : R.string.settings_plugin_missing, plugins[i])).append('\n');
                }
            }
            // Each appended line ends with a newline; trim drops the last one.
            body.setText(text.toString().trim());
        } else if (tag == -1) {
            showPages();
        }
    }

    /** The list of the settings pages the app holds; a pick opens that page. */
    private void showPages() {
        List<String> names = new ArrayList<>();
        names.add(AppConstants.SETTINGS_PLUGINS);
        // The VPN entry is added only when the config allows it, so position 1 exists only then.
        if (AppUtils.isVpnAvailable(MyApplication.getRemoteConfig())) {
            names.add(AppConstants.VPN_SETTINGS_NAME);
        }
        ListView list = findViewById(R.id.list_settings_pages);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Position 0 is always plugins and any other position opens the VPN page. The connection
        // extra is passed on as it came, possibly null.
        list.setOnItemClickListener((parent, v, position, id) -> startActivity(new Intent(this, SettingsFragmentActivity.class)
                .putExtra("req_name", names.get(position)).putExtra("req_tag", position == 0 ? PAGE_PLUGINS : PAGE_VPN)
                .putExtra("connectionInfoModel", getIntent().getSerializableExtra("connectionInfoModel"))));
    }
}
