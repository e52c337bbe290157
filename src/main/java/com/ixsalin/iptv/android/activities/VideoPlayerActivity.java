/*
 * Plays one media item full screen from the PlayerModel in the launching intent, in the layout's
 * VideoView with playback controls. It closes at once when the extra is missing or its URL is
 * empty. Playback starts once the view is prepared, and any playback error shows a long toast and
 * closes the activity.
 */
package com.ixsalin.iptv.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.PlayerModel;
import com.matrix.reborn.player.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the built-in player: no player engine is rebuilt; it plays the extra "player_model"'s URL in a
 * platform VideoView, sending its user agent when it has one.
 */
public class VideoPlayerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        PlayerModel playerModel = (PlayerModel) getIntent().getSerializableExtra("player_model");
        if (playerModel == null || playerModel.getMedia_url().isEmpty()) {
            finish();
            return;
        }
        setTitle(playerModel.getMedia_name());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // setVideoURI only begins preparing the stream, so start has to wait for this callback
        // rather than follow the URI call directly.
        videoView.setOnPreparedListener(mp -> videoView.start());
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, R.string.core_no_player, Toast.LENGTH_LONG).show();
            finish();
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog over the toast.
            return true;
        });
        // The user agent header is sent only when one is set; with an empty map the request keeps
        // the default user agent.
        Map<String, String> headers = new HashMap<>();
        if (!playerModel.getUser_agent().isEmpty()) {
            headers.put("User-Agent", playerModel.getUser_agent());
        }
        videoView.setVideoURI(Uri.parse(playerModel.getMedia_url()), headers);
    }
}
