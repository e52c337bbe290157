/*
 * Shows the live channel list inside LiveTVActivity and a button into the 24/7 channel screen.
 * Once the view exists, channels are loaded off the main thread with loadChannels. The adapter is
 * then built with the default channel preselected, and an empty text shows when there are none.
 * Touching a row posts a ChannelSelectedEvent on the default EventBus. The static helpers are
 * shared with other screens: loading channels with their guide, picking the default, unwrapping an
 * item to its channel, reporting touched rows and following HTTP redirects.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.matrix.reborn.player.R;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ObjIntConsumer;

import app.network.task.BackgroundTask;
import app.vod.adapter.ClassicChannelAdapter;
import app.vod.database.AppDatabase;
import app.vod.events.ChannelSelectedEvent;

/**
 * The live channel list of LiveTVActivity: the connection's live channels with their guide in a ClassicChannelAdapter
 * (the activity is its context and listener), and the entry to the 24/7 channels.
 */
public class LiveClassicFragment extends Fragment {
    /** The list's adapter; null until the channels are loaded. */
    public ClassicChannelAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_classic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The cast ties this fragment to LiveTVActivity, which supplies the connection and serves
        // as the adapter's context and listener.
        LiveTVActivity activity = (LiveTVActivity) requireActivity();
        ConnectionInfoModel connection = activity.connectionInfoModel;
        // The 24/7 screen receives the same connection under the connectionInfoModel extra.
        view.findViewById(R.id.btn_live_247).setOnClickListener(v -> startActivity(
                new Intent(activity, LiveTVActivity247.class).putExtra("connectionInfoModel", connection)));
        RecyclerView list = view.findViewById(R.id.recycler_live_channels);
        list.setLayoutManager(new LinearLayoutManager(activity));
        View empty = view.findViewById(R.id.text_live_empty);
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                return loadChannels(activity, connection, "live");
            }

            @Override
            public void onPostExecute(List<BaseModel> items) {
                // The load can finish after the view is destroyed; this check keeps the adapter
                // from being set on a list that is no longer shown.
                if (getView() == null) {
                    return;
                }
                // defaultChannel returns null when the list is empty, so the adapter can be given
                // no preselected item.
                adapter = new ClassicChannelAdapter(activity, items, defaultChannel(items), true, activity, connection);
                list.setAdapter(adapter);
                empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                // A touch selects the row's channel as the focus does, so a menu opened by touch is about that row.
                onRowTouched(list, items, (channel, position) ->
                        EventBus.getDefault().post(new ChannelSelectedEvent(position, (LiveChannelModel) channel)));
            }
        }.execute();
    }

    /**
     * The connection's channels of a kind ('live' or '24_7') in number order; a channel with a guide id comes with
     * its programmes from now on (LiveChannelWithEpgModel / LiveChannel247WithEpgModel). Blocks: call on a worker.
     */
    public static List<BaseModel> loadChannels(Context context, ConnectionInfoModel connection, String kind) {
        AppDatabase db = AppDatabase.getInstance(context);
        // One timestamp serves the whole loop, so every channel's guide starts from the same
        // instant.
        long now = System.currentTimeMillis();
        List<BaseModel> items = new ArrayList<>();
        for (BaseChannelModel channel : db.<BaseChannelModel>getLiveChannels(connection.getUid(), kind)) {
            // A channel without a guide id goes in bare, so the list mixes channels and wrapper
            // items; channel() unwraps either kind.
            if (channel.getEpg_channel_id().isEmpty()) {
                items.add(channel);
                continue;
            }
            List<EPGModel> epg = db.getEpgList(channel.getEpg_channel_id(), now, -1);
            // The wrapper type follows the channel's class, so a 24/7 channel keeps its own model
            // inside its item.
            if (channel instanceof LiveChannelModel247) {
                LiveChannel247WithEpgModel item = new LiveChannel247WithEpgModel();
                item.setLiveTVModel((LiveChannelModel247) channel);
                item.setEpg_list(epg);
                items.add(item);
            } else {
                LiveChannelWithEpgModel item = new LiveChannelWithEpgModel();
                item.setLiveTVModel((LiveChannelModel) channel);
                item.setEpg_list(epg);
                items.add(item);
            }
        }
        return items;
    }

    /** The item of the connection's default channel (set from the channel menu), else the first; null if none. */
    @Nullable
    public static BaseModel defaultChannel(List<BaseModel> items) {
        // Example: with items A, B, C and only B marked default, B is returned; with none marked,
        // A; with an empty list, null.
        for (BaseModel item : items) {
            if (channel(item).isDefault_channel()) {
                return item;
            }
        }
        return items.isEmpty() ? null : items.get(0);
    }

    /** The channel of a list item (a channel, or a channel with its guide). */
    private static BaseChannelModel channel(BaseModel item) {
        // Items must be channels or one of the two wrappers; anything else fails the cast.
        return (BaseChannelModel) (item instanceof LiveChannelWithEpgModel ? ((LiveChannelWithEpgModel) item).getLiveTVModel()
                : item instanceof LiveChannel247WithEpgModel ? ((LiveChannel247WithEpgModel) item).getLiveTVModel() : item);
    }

    /** Hands on the channel and position of each row of the list that a touch goes down on. */
    public static void onRowTouched(RecyclerView list, List<BaseModel> items, ObjIntConsumer<BaseChannelModel> touched) {
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The row is found by the touch point; a touch between rows finds no row, gives
                // position -1 and is ignored.
                View row = rv.findChildViewUnder(e.getX(), e.getY());
                int position = row == null ? -1 : rv.getChildAdapterPosition(row);
                // Only the down action reports, so one tap or drag reports its row once rather
                // than on every move event.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN && position >= 0) {
                    touched.accept(channel(items.get(position)), position);
                }
                // Returning false never claims the gesture, so the list still scrolls and its rows
                // still receive their clicks.
                return false;
            }
        });
    }

    /** Follows the redirects of a URL (on a worker thread) and returns where they end. */
    public static URL resolveUrl(URL url) throws IOException {
        URL current = url;
        // At most ten hops; after the tenth redirect the last location is returned without being
        // requested.
        for (int hop = 0; hop < 10; hop++) {
            HttpURLConnection connection = (HttpURLConnection) current.openConnection();
            // Redirects are followed by hand, so each Location is resolved against the current
            // URL, relative ones included, and hops between http and https are also followed,
            // which automatic following does not do.
            connection.setInstanceFollowRedirects(false);
            // HEAD fetches only the status and headers, so no stream body is downloaded at any
            // hop.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // Any status outside 3xx, or a 3xx without a Location, ends the chain: a 302 to
            // /live/1 followed by a 200 returns /live/1 on the same host.
            if (code < 300 || code >= 400 || location == null) {
                return current;
            }
            current = new URL(current, location);
        }
        return current;
    }
}
