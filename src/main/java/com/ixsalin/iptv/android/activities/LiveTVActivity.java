/*
 * Hosts the live channel list with a player pane beside it, and routes list actions to playback.
 * The list lives in live_container, and each clicked channel replaces the fragment in live_player
 * as a single back-stack entry. A back-stack listener keeps the pane's visibility, currentFragment
 * and the rows' bindings in step with that entry. Channel selections arrive by EventBus while the
 * activity is started, and openCatchup hands the last selected channel to the list's adapter; menu
 * players open through PlayerLauncher.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.matrix.reborn.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.vod.adapter.ClassicChannelAdapter;
import app.vod.common.PlayerLauncher;
import app.vod.events.ChannelSelectedEvent;
import app.vod.helpers.PermissionHelper;

/**
 * Live TV of a connection (extra {@code connectionInfoModel}): the channel list (LiveClassicFragment) and, beside it,
 * the playing channel (LiveFullScreenFragment). The activity is the list adapter's context and listener.
 */
public class LiveTVActivity extends FragmentActivity implements ClassicChannelAdapter.ChannelActionListener {
    public static boolean isCloudCatchup;
    public ConnectionInfoModel connectionInfoModel;
    /**
     * Holds the player fragment while one is shown, otherwise the list; onPlayerChanged keeps it
     * current.
     */
    public Fragment currentFragment;
    /** The channel focused or touched in the list (ChannelSelectedEvent) or last clicked: the one catch-up is about. */
    private LiveChannelModel selectedChannel;

    public static boolean isChannelWithEpg(BaseModel model) {
        // True for the wrapper rows that carry EPG data, false for bare channel rows.
        return model instanceof LiveChannelWithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this::onPlayerChanged);
        // Only a first start adds the list; after recreation the fragment manager restores both
        // fragments, and onPlayerChanged resyncs the pane and currentFragment.
        if (savedInstanceState == null) {
            currentFragment = new LiveClassicFragment();
            fm.beginTransaction().replace(R.id.live_container, currentFragment).commit();
        } else {
            onPlayerChanged();
        }
        // The channel menu's recording needs the storage permissions.
        if (!PermissionHelper.with(this).hasPermissions(SplashActivity.STORAGE_PERMISSIONS)) {
            // Asked on every creation while the permissions are missing, with request code 1.
            ActivityCompat.requestPermissions(this, SplashActivity.STORAGE_PERMISSIONS, 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so selections posted while the activity is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onChannelSelected(ChannelSelectedEvent event) {
        selectedChannel = event.getChannel();
    }

    /**
     * The player is the current fragment while a channel plays (its container shown beside the list), else the list;
     * the rows are bound again, as they show their programme titles only beside the player.
     */
    private void onPlayerChanged() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment player = fm.findFragmentById(R.id.live_player);
        // Driven by the back stack: popping the player entry removes the fragment and hides the
        // pane.
        findViewById(R.id.live_player).setVisibility(player != null ? View.VISIBLE : View.GONE);
        currentFragment = player != null ? player : fm.findFragmentById(R.id.live_container);
        LiveClassicFragment list = (LiveClassicFragment) fm.findFragmentById(R.id.live_container);
        if (list != null && list.adapter != null) {
            list.adapter.notifyDataSetChanged();
        }
    }

    /** 1: catch-up of the selected channel (the programme airing now, from its start, in the catch-up player). */
    public void openCatchup(int position) {
        Fragment list = getSupportFragmentManager().findFragmentById(R.id.live_container);
        // Any position other than 1, a channel not yet selected, or a list not yet attached does
        // nothing.
        if (position == 1 && selectedChannel != null && list instanceof LiveClassicFragment) {
            ((LiveClassicFragment) list).adapter.playCatchup(connectionInfoModel, selectedChannel);
        }
    }

    /** Plays the channel beside the list, in place of the one playing (Back returns to the list alone). */
    @Override
    public void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position) {
        selectedChannel = liveChannelModel;
        // The live stream URL is built here with the m3u8 extension and handed to the fragment
        // together with the channel.
        String url = PlayerLauncher.buildStreamUrl(this, connectionInfoModel, "live", liveChannelModel.getStream_id(), "m3u8");
        // Pops the previous player entry before adding the new one, so the back stack never holds
        // more than one player and a single Back shows the list alone.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.live_player,
                LiveFullScreenFragment.withChannel(new LiveFullScreenFragment(), liveChannelModel, url)).addToBackStack(null).commit();
    }

    /** A player of the menu: built-in (VideoPlayerActivity) or an external app. */
    @Override
    public void onPlayWith(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String clickText,
                           boolean isExternalPlayer) {
        // clickText names the chosen player and goes to PlayerLauncher in the place where the
        // guide passes the preferred player package.
        PlayerLauncher.launch(this, connectionInfoModel, liveChannelModel, clickText, null, false);
    }

    /** The list shows every channel: the row stays, the adapter has updated its icon. */
    @Override
    public void onFavouriteRemoved(int position) {
    }

    /** Not the recent list: never called here. */
    @Override
    public void onRecentRemoved(int position) {
    }
}
