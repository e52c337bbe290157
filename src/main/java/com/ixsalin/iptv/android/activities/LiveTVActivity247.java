/*
 * Shows a connection's 24/7 channels in a list it loads itself, with a player pane beside it that
 * clicks and menu choices fill. onCreate loads the channels on a worker thread, then builds the
 * adapter with this activity as its listener, and row touches and clicks update clickedChannel.
 * openFragment picks the channel to act on, preferring the focused row. It then either replaces
 * the player fragment as the only back-stack entry or starts catch-up through the adapter, while a
 * back-stack listener keeps the pane's visibility, currentFragment and the row bindings in step.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.matrix.reborn.player.R;

import java.util.List;

import app.network.task.BackgroundTask;
import app.ui.channel.classic.ClassicChannelAdapter;
import app.vod.common.PlayerLauncher;
import app.vod.helpers.PermissionHelper;

/**
 * The 24/7 channels of a connection (extra {@code connectionInfoModel}) in a ClassicChannelAdapter, with this activity
 * as its context and listener, and beside it the playing channel (LiveFullScreenFragment247).
 */
public class LiveTVActivity247 extends FragmentActivity implements ClassicChannelAdapter.ChannelActionListener {
    public static boolean cloudCatchupOpened;
    public ConnectionInfoModel connectionInfoModel;
    public Fragment currentFragment;
    private RecyclerView list;
    /**
     * The loaded rows in adapter order, a mix of bare channels and EPG wrappers; null until the
     * load finishes.
     */
    private List<BaseModel> channels;
    /**
     * Null until the channel load finishes, which is why onPlayerChanged checks it.
     */
    private ClassicChannelAdapter adapter;
    /** The channel of the row last touched or clicked. */
    private LiveChannelModel247 clickedChannel;

    public static boolean isChannelWithEpg(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv_247);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        FragmentManager fm = getSupportFragmentManager();
        list = findViewById(R.id.recycler_247);
        list.setLayoutManager(new LinearLayoutManager(this));
        fm.addOnBackStackChangedListener(this::onPlayerChanged);
        // Called once directly so that a pane restored with the activity is shown before any
        // back-stack change happens.
        onPlayerChanged();
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                // Reads the rows stored under the "24_7" type, the ones the fetch filed from
                // categories whose names contain 24/7.
                return LiveClassicFragment.loadChannels(LiveTVActivity247.this, connectionInfoModel, "24_7");
            }

            @Override
            public void onPostExecute(List<BaseModel> items) {
                channels = items;
                adapter = new ClassicChannelAdapter(LiveTVActivity247.this, items, LiveClassicFragment.defaultChannel(items), true,
                        LiveTVActivity247.this, connectionInfoModel);
                list.setAdapter(adapter);
                // A touched row's channel is the selected one, so a menu opened by touch is about that row.
                LiveClassicFragment.onRowTouched(list, items, (channel, position) -> clickedChannel = (LiveChannelModel247) channel);
                // The empty text shows only when the connection has no 24/7 channels.
                findViewById(R.id.text_247_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
        // The channel menu's recording needs the storage permissions.
        if (!PermissionHelper.with(this).hasPermissions(SplashActivity.STORAGE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, SplashActivity.STORAGE_PERMISSIONS, 1);
        }
    }

    /**
     * The player is the current fragment while a channel plays (its container shown beside the list), else none; the
     * rows are bound again, as they show their programme titles only beside the player.
     */
    private void onPlayerChanged() {
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container_247);
        // The pane is hidden whenever no player fragment is in it, for example after Back pops the
        // only entry.
        findViewById(R.id.container_247).setVisibility(currentFragment != null ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For the selected channel (the focused row, else the last touched or clicked one): 0 plays it beside the list, in
     * place of the one playing (Back returns to the list alone), 1 its catch-up (the programme airing now, from its
     * start, in the catch-up player).
     */
    public void openFragment(int position) {
        LiveChannelModel247 channel = clickedChannel;
        View focused = list.getFocusedChild();
        // getChildAdapterPosition gives a negative value for a view without a bound position; in
        // that case clickedChannel is used instead.
        if (focused != null && list.getChildAdapterPosition(focused) >= 0) {
            BaseModel item = channels.get(list.getChildAdapterPosition(focused));
            // A row is either an EPG wrapper, which is unwrapped to its channel, or a bare 24/7
            // channel.
            channel = isChannelWithEpg(item) ? ((LiveChannel247WithEpgModel) item).getLiveTVModel() : (LiveChannelModel247) item;
        }
        // Nothing happens before any row has been focused, touched or clicked.
        if (channel == null) {
            return;
        }
        // Any position other than 1 plays the channel.
        if (position == 1) {
            adapter.playCatchup(connectionInfoModel, channel);
            return;
        }
        // Built with the "247" stream type and the m3u8 extension.
        String url = PlayerLauncher.buildStreamUrl(this, connectionInfoModel, "247", channel.getStream_id(), "m3u8");
        // Pops the previous player entry first, so at most one player sits on the back stack.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_247,
                LiveFullScreenFragment.withChannel(new LiveFullScreenFragment247(), channel, url)).addToBackStack(null).commit();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position) {
        clickedChannel = channel;
        // When openFragment picks the channel, a focused row still takes precedence over the one
        // set here.
        openFragment(0);
    }

    /** A player of the menu: built-in (VideoPlayerActivity) or an external app. */
    @Override
    public void onChannelAction(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position, String type,
                                boolean external) {
        // type names the chosen player and goes to PlayerLauncher in the place where the guide
        // passes the preferred player package.
        PlayerLauncher.launch(this, connectionInfoModel, channel, type, null, false);
    }

    /** The row itself was updated by the adapter (the list shows every channel). */
    @Override
    public void onItemChanged(int position) {
    }
}
