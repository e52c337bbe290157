/*
 * Shows the dashboard of one connection, drawn either by a theme fragment or by the default
 * layout, chosen from the remote config read once in onCreate. A theme fragment replaces the whole
 * content and onCreate stops there; for the default layout, this activity fills the account line
 * and wires the tiles itself. The public helpers take their views as arguments and read the static
 * connectionInfoModel, so onCreate must set it before any of them runs. Tile clicks start the
 * chosen screen with the connection attached, while logout or account switch clears the logged-in
 * flag and returns to a login screen.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.network.task.BackgroundTask;
import app.ui.dashboard.DashboardBinding;
import app.vod.adapter.VodSeriesListAdapter3;
import app.vod.database.AppDatabase;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.matrix.reborn.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard of a connection (extra {@code connectionInfoModel}): the theme of the config's
 * theme_default_layout (L4 Fourteen, L5 Fifteen, L6 SixTeen), else the default DashboardBinding. Holds what the
 * themes share: the account name and expiry date, the tiles and the recently watched rows.
 */
public class DashBoardActivity extends FragmentActivity {
    /**
     * Static and overwritten by each onCreate, so it holds the connection of the most recently
     * created dashboard.
     */
    public static ConnectionInfoModel connectionInfoModel;
    /**
     * Taken from the ispathotgselected extra, false when absent, and read through
     * isPathOtgSelected.
     */
    private static boolean pathOtgSelected;
    /**
     * Stays null for the default layout; the recent-row listener dispatches on its type.
     */
    public Fragment currentFragment;
    /**
     * Read once here, so a config stored later is not seen until the activity is created again.
     */
    private RemoteConfigModel remoteConfig;

    public static boolean isPathOtgSelected() {
        return pathOtgSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        pathOtgSelected = getIntent().getBooleanExtra("ispathotgselected", false);
        remoteConfig = MyApplication.getRemoteConfig();
        // No config gives "", which matches no theme and falls through to the default layout.
        String layout = remoteConfig == null ? "" : remoteConfig.getTheme_default_layout();
        if (layout.equals("L4")) {
            currentFragment = new DashboardFourteenFragment();
        } else if (layout.equals("L5")) {
            currentFragment = new DashboardFifteenFragment();
        } else if (layout.equals("L6")) {
            currentFragment = new DashboardSixTeenFragment();
        }
        if (currentFragment != null) {
            // The fragment takes android.R.id.content directly, so no layout of this activity is
            // set in that case.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, currentFragment).commit();
            return;
        }
        DashboardBinding binding = DashboardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        showAccount(binding.accountNameText, binding.expireDateText);
        wireTiles(binding.liveTvLayout, binding.moviesLayout, binding.seriesLayout, binding.epgLayout,
                binding.searchLayout, binding.searchIcon, binding.recentLayout, binding.favouriteLayout,
                binding.reminderListIcon, binding.settingsLayout, binding.settingIcon, binding.vpnLayout,
                binding.logoutIcon, binding.switchAccountIcon, binding.refreshIcon);
    }

    /** Shows the account's name (else the connection's name) and expiry date. */
    @SuppressLint("StaticFieldLeak")
    public void showAccount(TextView nameText, TextView expiryText) {
        new BackgroundTask<Void, XstreamUserInfoModel>() {
            @Override
            public XstreamUserInfoModel doInBackground(Void... voids) {
                // The database read runs in doInBackground, off the main thread; the views are set
                // only in onPostExecute.
                return AppDatabase.getInstance(DashBoardActivity.this).getXstreamUserInfo(connectionInfoModel.getUid());
            }

            @Override
            public void onPostExecute(XstreamUserInfoModel info) {
                nameText.setText(info != null ? info.getUser_name() : connectionInfoModel.getFriendly_name());
                String seconds = info != null ? info.getExpiry_date() : String.valueOf(connectionInfoModel.getExpire_date());
                // A value starting with "-" or equal to "0" means no expiry, and text that is not
                // a number makes formatDate return "". Either way the unlimited text shows: "0",
                // "-1" and "abc" all give dash_unlimited, while "60" gives dash_expires with a
                // formatted date.
                String date = seconds.startsWith("-") || seconds.equals("0") ? "" : AppUtils.formatDate(seconds);
                expiryText.setText(date.isEmpty() ? getString(R.string.dash_unlimited) : getString(R.string.dash_expires, date));
            }
        }.execute();
    }

    /** Makes the tiles open their screens; the VPN tile shows only when the config turns VPN on. */
    public void wireTiles(View... tiles) {
        for (View tile : tiles) {
            // Every tile shares one listener, which switches on the view id; an id not handled
            // there does nothing.
            tile.setOnClickListener(this::onTileClick);
            // Only the tile with id ll_vpn is checked; with no config or VPN off it is hidden but
            // keeps its listener.
            if (tile.getId() == R.id.ll_vpn && !AppUtils.isVpnAvailable(remoteConfig)) {
                tile.setVisibility(View.GONE);
            }
        }
    }

    private void onTileClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_livetv:
                intent = new Intent(this, LiveTVActivity.class);
                break;
            case R.id.ll_movies:
                intent = new Intent(this, MovieSeriesActivity.class).putExtra("media_type", "movie");
                break;
            case R.id.ll_series:
                intent = new Intent(this, MovieSeriesActivity.class).putExtra("media_type", "series");
                break;
            case R.id.ll_epg:
                intent = new Intent(this, EpgGuideActivity.class);
                break;
            case R.id.ll_search:
            case R.id.iv_search:
                intent = new Intent(this, UniversalSearchHistoryLiveActivity.class).putExtra("media_type", "universal_search");
                break;
            case R.id.ll_recent:
                intent = new Intent(this, UniversalSearchHistoryLiveActivity.class).putExtra("media_type", "universal_history");
                break;
            case R.id.ll_favourite:
                intent = new Intent(this, UniversalSearchHistoryLiveActivity.class).putExtra("media_type", "universal_favourite");
                break;
            case R.id.iv_reminder_list:
                intent = new Intent(this, RemainderTVActivity.class);
                break;
            case R.id.iv_refresh:
                // fetches the connection's lists again now (else only after 12 hours); it opens a new dashboard
                intent = new Intent(this, FetchDataActivity.class);
                // finish only marks this dashboard to close; the startActivity below still runs
                // and FetchDataActivity opens.
                finish();
                break;
            case R.id.ll_vpn:
                intent = new Intent(this, SettingsFragmentActivity.class)
                        .putExtra("req_name", AppConstants.VPN_SETTINGS_NAME).putExtra("req_tag", 19);
                break;
            case R.id.ll_settings:
            case R.id.iv_setting:
                intent = new Intent(this, SettingsFragmentActivity.class);
                break;
            case R.id.iv_logout:
            case R.id.iv_switch_account:
                // Returns without reaching the shared startActivity below, since the logout method
                // starts its own screen.
                logoutOrSwitchAccount();
                return;
            default:
                return;
        }
        // Every screen started here receives the same connection under the connectionInfoModel
        // extra.
        startActivity(intent.putExtra("connectionInfoModel", connectionInfoModel));
    }

    /** Logout and switch account: signs out and goes back to the login screen, which then skips the automatic login. */
    private void logoutOrSwitchAccount() {
        // Clearing the flag first makes isAutoLogin false, so the login screen does not sign
        // straight back in.
        MyApplication.getInstance().getPrefManager().setLoggedIn(false);
        Intent intent;
        // A config listing DNS servers leads to the provider login; with no config or no DNS, the
        // playlist login opens instead and is told it is not an automatic login.
        if (remoteConfig != null && remoteConfig.getDnsArray() != null && !remoteConfig.getDnsArray().isEmpty()) {
            intent = new Intent(this, CustomLoginActivity.class);
        } else {
            intent = new Intent(this, PlaylistLoginActivity.class).putExtra("isfromautologin", false);
        }
        // CustomLoginActivity reads this extra into isLogoutOrSwitchProfile; finish then drops the
        // dashboard from the back stack.
        startActivity(intent.putExtra("is_logout_or_switch_p", true));
        finish();
    }

    /**
     * Fills a recently watched row of the dashboard with the connection's recent movies and/or series (cards of
     * VodSeriesListAdapter3, sized to the row, with its long-press menu); an empty
     * row shows its no-data text.
     */
    @SuppressLint("StaticFieldLeak")
    public void showRecentRow(RecyclerView row, View progress, TextView noDataText, boolean movies, boolean series) {
        // The progress shows and the no-data text hides before loading, so reloading a filled row
        // starts from the loading state.
        progress.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(DashBoardActivity.this);
                List<BaseModel> items = new ArrayList<>();
                // Movies are added before series, so with both flags the row lists all recent
                // movies first; with neither flag the row is empty.
                if (movies) {
                    items.addAll(db.getRecentVod(connectionInfoModel.getUid()));
                }
                if (series) {
                    items.addAll(db.getRecentSeries(connectionInfoModel.getUid()));
                }
                return items;
            }

            @Override
            public void onPostExecute(List<BaseModel> items) {
                progress.setVisibility(View.GONE);
                // An empty result shows the no-data text and hides the row; the adapter is set
                // either way.
                noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                row.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                // The adapter gets the same list the click listener reads, so a click's position
                // indexes this list.
                row.setAdapter(new VodSeriesListAdapter3(DashBoardActivity.this, items, recentRowListener(items),
                        connectionInfoModel, ContextCompat.getDrawable(DashBoardActivity.this, R.drawable.cover_vod),
                        true, connectionInfoModel.getFriendly_name(), row));
            }
        }.execute();
    }

    /** A recent card's click opens its detail, as the card menu's Info does (the current theme's openDetail). */
    private VodSeriesListAdapter3.OnItemActionListener recentRowListener(List<BaseModel> items) {
        return new VodSeriesListAdapter3.OnItemActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
                // Only movies carry the saved VOD player choice; a series item passes an empty
                // package.
                String playerPackage = item instanceof VodModel
                        ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage() : "";
                // A SixTeen theme opens the detail itself; otherwise the Fourteen theme's
                // openDetail is called with the same arguments.
                if (currentFragment instanceof DashboardSixTeenFragment) {
                    ((DashboardSixTeenFragment) currentFragment).openDetail(DashBoardActivity.this, connectionInfoModel,
                            items, position, playerPackage);
                } else {
                    ((DashboardFourteenFragment) currentFragment).openDetail(DashBoardActivity.this, connectionInfoModel,
                            items, position, playerPackage);
                }
            }

            @Override
            public void onItemRemoved(int position) {
                // a card whose favourite is removed stays in the recent row; the adapter updates its icon
            }

            @Override
            public void onItemChanged(int position) {
            }
        };
    }
}
