/*
 * Plays one live or 24/7 channel full screen from the arguments set by withChannel, with the
 * channel number and name shown above the video. Playback starts when the VideoView is prepared,
 * and the channel's user agent is sent as a header when it has one. Each time the view is created,
 * a background task also records the channel as recent for its connection. The recent entry is
 * typed 24_7 or live by the channel's class.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.matrix.reborn.player.R;

import java.util.HashMap;
import java.util.Map;

import app.network.task.BackgroundTask;
import app.vod.database.AppDatabase;

/**
 * Stand-in for the live player: no player engine is rebuilt; the playing live channel's stream URL
 * (PlayerLauncher.buildStreamUrl) in a VideoView under the channel's number and name. The channel goes to the
 * connection's recent list.
 */
public class LiveFullScreenFragment extends Fragment {

    /** Gives the fragment the channel it plays and the channel's stream URL. */
    public static <F extends LiveFullScreenFragment> F withChannel(F fragment, BaseChannelModel channel, String url) {
        // The method is generic, so a subclass instance comes back as its own type and needs no
        // cast.
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_fullscreen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // withChannel must have been called first; requireArguments throws when the fragment has
        // no arguments.
        BaseChannelModel channel = (BaseChannelModel) requireArguments().getSerializable("channel");
        ((TextView) view.findViewById(R.id.text_live_channel)).setText(channel.getNum() + "  " + channel.getName());
        VideoView videoView = view.findViewById(R.id.video_live);
        videoView.setOnPreparedListener(mp -> videoView.start());
        Map<String, String> headers = new HashMap<>();
        // An empty user agent sends no header, so the platform's default agent is used.
        if (!channel.getUser_agent().isEmpty()) {
            headers.put("User-Agent", channel.getUser_agent());
        }
        videoView.setVideoURI(Uri.parse(requireArguments().getString("url")), headers);

        // The application context is taken up front, so the background insert holds neither the
        // fragment nor the activity.
        Context appContext = requireContext().getApplicationContext();
        // The recent type follows the channel's class and matches the kinds that loadChannels
        // reads.
        String type = channel instanceof LiveChannelModel247 ? "24_7" : "live";
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(appContext).insertRecent(channel.getConnection_id(), channel.getStream_id(), type);
                return null;
            }
        }.execute();
    }
}
