/*
 * One screen serves three modes chosen by media_type, each showing three sections: movies and
 * series, live channels, and 24/7 channels. load reads all three lists on a BackgroundTask, and
 * show rebuilds the three adapters. Loading runs at creation, on each edit of the search field, on
 * return to the activity, and when an adapter reports a change to favourites or recent. The
 * adapter callbacks either open a detail, launch a player with a chosen package, or reload. query
 * is the shared state: the text watcher sets it, and a load's result is dropped if it changed
 * meanwhile.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.network.task.BackgroundTask;
import app.vod.adapter.ClassicChannelAdapter;
import app.vod.adapter.VodSeriesListAdapter3;
import app.vod.common.PlayerLauncher;
import app.vod.database.AppDatabase;

/**
 * Search, recent and favourites of a connection (extras {@code connectionInfoModel} and {@code media_type}:
 * "universal_search", "universal_history" or "universal_favourite"). Lists the connection's matching movies and
 * series (VodSeriesListAdapter3), live channels (app.vod ClassicChannelAdapter) and 24/7 channels (app.ui
 * ClassicChannelAdapter), with this activity as the adapters' context and listener. Search filters by name as the
 * user types; recent is what was played (latest first); favourites are the items with the favourite flag.
 */
public class UniversalSearchHistoryLiveActivity extends FragmentActivity implements VodSeriesListAdapter3.OnItemActionListener,
        ClassicChannelAdapter.ChannelActionListener, app.ui.channel.classic.ClassicChannelAdapter.ChannelActionListener {
    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;
    /**
     * It starts empty, so search mode first shows the prompt; only the search field's watcher
     * changes it.
     */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        setContentView(R.layout.activity_universal_search);
        ((TextView) findViewById(R.id.text_search_title)).setText(isHistory() ? R.string.search_recent
                : isFavourites() ? R.string.search_favourites : R.string.search_title);
        for (int id : new int[]{R.id.recycler_search_live, R.id.recycler_search_247}) {
            ((RecyclerView) findViewById(id)).setLayoutManager(new LinearLayoutManager(this));
        }
        ((RecyclerView) findViewById(R.id.recycler_search_vod))
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        EditText searchField = findViewById(R.id.et_universal_search);
        // Only search mode shows and listens to the field, so in the other modes query stays
        // empty.
        if (mediaType.equals("universal_search")) {
            searchField.setVisibility(View.VISIBLE);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed, so added leading or trailing spaces give the same query; every edit
                    // still starts a new load.
                    query = s.toString().trim();
                    load();
                }
            });
        }
        load();
    }

    /** Back from a player or a detail screen: what was played, or favoured there, shows. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart, not onResume, because the first load already ran in onCreate.
        load();
    }

    private boolean isHistory() {
        return mediaType.equals("universal_history");
    }

    private boolean isFavourites() {
        return mediaType.equals("universal_favourite");
    }

    /** Reads the mode's movies and series, live and 24/7 channels (search: those named like the query) and shows them. */
    private void load() {
        long uid = connectionInfoModel.getUid();
        // A snapshot of query taken when the load starts; onPostExecute compares it with the
        // current query.
        String text = query;
        boolean history = isHistory(), favourites = isFavourites();
        // The background work gets the application context, not the activity.
        Context appContext = getApplicationContext();
        new BackgroundTask<Void, List<List<BaseModel>>>() {
            @Override
            public List<List<BaseModel>> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(appContext);
                List<BaseModel> vod = new ArrayList<>(), live = new ArrayList<>(), all247 = new ArrayList<>();
                // History wins over the other modes. Search with an empty query reads nothing, so
                // all three lists stay empty and show displays the prompt.
                if (history) {
                    vod.addAll(db.getRecentVod(uid));
                    vod.addAll(db.getRecentSeries(uid));
                    live.addAll(db.<LiveChannelModel>getRecentChannels(uid, "live"));
                    all247.addAll(db.<LiveChannelModel247>getRecentChannels(uid, "24_7"));
                } else if (favourites || !text.isEmpty()) {
                    vod.addAll(db.findVod(uid, text, favourites));
                    vod.addAll(db.findSeries(uid, text, favourites));
                    live.addAll(db.<LiveChannelModel>findChannels(uid, "live", text, favourites));
                    all247.addAll(db.<LiveChannelModel247>findChannels(uid, "24_7", text, favourites));
                }
                // The order vod, live, 24/7 must match get(0), get(1) and get(2) in onPostExecute.
                return Arrays.asList(vod, live, all247);
            }

            @Override
            public void onPostExecute(List<List<BaseModel>> lists) {
                // Example: typing "ne" then "new" starts two loads. If the "ne" load finishes
                // last, its text "ne" differs from query "new" and it is dropped, so the results
                // never fall behind the field.
                if (!isFinishing() && text.equals(query)) {
                    show(lists.get(0), lists.get(1), lists.get(2));
                }
            }
        }.execute();
    }

    private void show(List<BaseModel> vod, List<BaseModel> live, List<BaseModel> all247) {
        // Each section is hidden when its list is empty, and all three adapters are created anew
        // on every call.
        findViewById(R.id.layout_search_vod).setVisibility(vod.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_search_live).setVisibility(live.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_search_247).setVisibility(all247.isEmpty() ? View.GONE : View.VISIBLE);
        ((RecyclerView) findViewById(R.id.recycler_search_vod)).setAdapter(new VodSeriesListAdapter3(this, vod, this,
                connectionInfoModel, ContextCompat.getDrawable(this, R.drawable.cover_vod), true,
                connectionInfoModel.getFriendly_name(), findViewById(R.id.view_search_card_size)));
        ((RecyclerView) findViewById(R.id.recycler_search_live))
                .setAdapter(new ClassicChannelAdapter(this, live, null, true, this, connectionInfoModel));
        ((RecyclerView) findViewById(R.id.recycler_search_247)).setAdapter(
                new app.ui.channel.classic.ClassicChannelAdapter(this, all247, null, true, this, connectionInfoModel));
        TextView emptyText = findViewById(R.id.text_search_empty);
        // The prompt shows only in search mode with an empty query; otherwise the text is the
        // nothing-found string. It is visible only when all three lists are empty.
        emptyText.setText(mediaType.equals("universal_search") && query.isEmpty() ? R.string.search_prompt : R.string.search_empty);
        emptyText.setVisibility(vod.isEmpty() && live.isEmpty() && all247.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void play(BaseModel channel, String playerPackage) {
        PlayerLauncher.launch(this, connectionInfoModel, channel, playerPackage, null, false);
    }

    /** A movie or series card: its detail. */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
        // Movies play with the VOD player package, while series get an empty package.
        String playerPackage = item instanceof VodModel ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage() : "";
        // A new, unattached MovieSeriesListFragment is used only for its openDetail, with a
        // one-item list and index 0.
        new MovieSeriesListFragment().openDetail(this, connectionInfoModel, Collections.singletonList(item), 0, playerPackage);
    }

    /** A movie or series was removed from the favourites: gone from the favourites list (elsewhere its icon changed). */
    @Override
    public void onItemRemoved(int position) {
        // Only favourites mode reloads to drop the item; search and recent keep showing it.
        if (isFavourites()) {
            load();
        }
    }

    /** A 24/7 channel's favourite flag or recent entry changed: the favourites and recent lists are read again. */
    @Override
    public void onItemChanged(int position) {
        if (isFavourites() || isHistory()) {
            load();
        }
    }

    @Override
    public void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position) {
        play(liveChannelModel, MyApplication.getInstance().getPrefManager().getSelectedPlayerPackage());
    }

    @Override
    public void onPlayWith(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String clickText,
                           boolean isExternalPlayer) {
        // The label of the picked entry is passed as the player package.
        play(liveChannelModel, clickText);
    }

    @Override
    public void onFavouriteRemoved(int position) {
        // Handled like a removed movie or series: a reload in favourites mode only.
        onItemRemoved(position);
    }

    @Override
    public void onRecentRemoved(int position) {
        // Reloads in every mode, unlike a favourite removal.
        load();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position) {
        play(channel, MyApplication.getInstance().getPrefManager().getSelectedPlayerPackage());
    }

    @Override
    public void onChannelAction(RecyclerView.ViewHolder holder, LiveChannelModel247 channel, int position, String type,
                                boolean external) {
        // type is used as the player package, as clickText is for live channels.
        play(channel, type);
    }
}
