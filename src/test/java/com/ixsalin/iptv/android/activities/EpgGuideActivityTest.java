/*
 * Checks the programme guide for one channel against a fixed set of programmes that sits around
 * the current half hour. The test stores a connection, a channel, three programmes with a gap
 * between them, and a recording in the database. It then opens the guide and reads the cells of
 * the single grid row: their titles, widths, recording icons and the time text shown on focus. It
 * also checks that a click and a tap both start the player on the programme airing now, and that a
 * leftward swipe moves the time window forward.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.matrix.reborn.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.epg.grid.EpgGridAdapter;
import app.vod.database.AppDatabase;

/**
 * The fixed screen qualifiers stop the grid's pixel widths and visible time window from depending
 * on the default device size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class EpgGuideActivityTest {
    private static final long MIN = 60_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private EpgGuideActivity activity;

    private static EPGModel programme(String title, long start, long end) {
        EPGModel epg = new EPGModel();
        epg.setEpg_channel_id("sport1.stub");
        epg.setProgramme_title(title);
        epg.setStart_time(start);
        epg.setEnd_time(end);
        return epg;
    }

    /**
     * Returns the cell container of the grid's only row, waiting until exactly one row is laid out
     * because only one channel is stored.
     */
    private ViewGroup cells() {
        RecyclerView grid = activity.findViewById(R.id.guide_grid);
        TestUtil.waitFor(() -> grid.getChildCount() == 1);
        return grid.getChildAt(0).findViewById(R.id.horizontal_relative_view);
    }

    private String text(ViewGroup cells, int i) {
        return ((TextView) cells.getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Builds the same time-range text the activity shows from the guide_reminder_time string:
     * weekday and time for the start, time only for the end.
     */
    private String span(long from, long to) {
        return activity.getString(R.string.guide_reminder_time, DateFormat.format("EEE HH:mm", from), DateFormat.format("HH:mm", to));
    }

    @Test
    public void gridShowsProgrammesPlaysTheOneOnNowAndMovesOnSwipe() throws InterruptedException {
        long now = System.currentTimeMillis();
        // If the clock is within 5 seconds of a half-hour boundary, waiting 6 seconds keeps the
        // whole test inside one slot, so "now" stays inside Mid.
        if (now % (30 * MIN) > 30 * MIN - 5000) {
            Thread.sleep(6000);
            now = System.currentTimeMillis();
        }
        // w is the start of the previous half hour: at 10:47, now % 30 min is 17 min, so w = 10:30
        // − 30 min = 10:00. Early then runs 9:30–10:30, Mid 10:30–11:00 (airing now), the hour
        // 11:00–12:00 is empty and Late runs 12:00–13:00.
        long w = now - now % (30 * MIN) - 30 * MIN;
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setDomain_url("http://127.0.0.1:1");
        connection.setUsername("demo");
        connection.setPassword("demo1234");
        AppDatabase db = AppDatabase.getInstance(app);
        db.insertConnection(connection);
        LiveChannelModel channel = new LiveChannelModel();
        channel.setName("sport1.stub");
        channel.setStream_id("103");
        channel.setEpg_channel_id("sport1.stub");
        db.insertLiveChannels(connection.getUid(), "live", Collections.singletonList(channel));
        db.insertEpg(connection.getUid(), Arrays.asList(programme("Early", w - 30 * MIN, w + 30 * MIN),
                programme("Mid", w + 30 * MIN, w + 60 * MIN), programme("Late", w + 120 * MIN, w + 180 * MIN)));
        // The recording is keyed by channel, title and start time, so it marks Mid only.
        db.insertRecording(connection.getUid(), "sport1.stub", "Mid", w + 30 * MIN);

        activity = Robolectric.buildActivity(EpgGuideActivity.class,
                new Intent(app, EpgGuideActivity.class).putExtra("connectionInfoModel", connection)).setup().get();
        ViewGroup cells = cells();
        // Four cells, because the empty hour between Mid and Late is shown as its own "No
        // programme" cell.
        assertEquals(4, cells.getChildCount());
        assertEquals("Early Mid No programme Late",
                text(cells, 0) + " " + text(cells, 1) + " " + text(cells, 2) + " " + text(cells, 3));
        int perHour = EpgGridAdapter.getPixelsPerHour(activity);
        // Mid lasts 30 minutes, so its width is half an hour's pixels, with a tolerance of 1 pixel
        // for rounding.
        assertEquals(perHour / 2, cells.getChildAt(1).getLayoutParams().width, 1);
        assertEquals(perHour, cells.getChildAt(2).getLayoutParams().width);
        TestUtil.waitFor(() -> cells.getChildAt(1).findViewById(R.id.img_rec).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cells.getChildAt(3).findViewById(R.id.img_rec).getVisibility());

        // The focus listener is called directly to show the details of the empty cell, which
        // covers w+60 to w+120.
        cells.getChildAt(2).getOnFocusChangeListener().onFocusChange(cells.getChildAt(2), true);
        assertEquals("sport1.stub  " + span(w + 60 * MIN, w + 120 * MIN),
                ((TextView) activity.findViewById(R.id.guide_event_time)).getText().toString());

        // Mid is the cell airing now, so clicking it starts the player on the channel's URL, which
        // is built from the domain, username, password and stream id.
        cells.getChildAt(1).performClick();
        PlayerModel played = (PlayerModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("player_model");
        assertEquals("http://127.0.0.1:1/live/demo/demo1234/103.m3u8", played.getMedia_url());
        long t = SystemClock.uptimeMillis();
        View tapped = cells.getChildAt(1);
        tapped.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        tapped.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 20, 0));
        Intent tap = shadowOf(activity).getNextStartedActivity();
        assertEquals(played.getMedia_url(), ((PlayerModel) tap.getSerializableExtra("player_model")).getMedia_url());

        // Dragging right to left across Late (x 300 → 200) should move the window forward, so that
        // it starts at w+60 and spans 150 minutes, and should rebuild the row with Late as its
        // second of three cells.
        t = SystemClock.uptimeMillis();
        View cell = cells.getChildAt(3);
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 20, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 20, 0));
        TextView window = activity.findViewById(R.id.guide_window);
        TestUtil.waitFor(() -> window.getText().toString().equals(span(w + 60 * MIN, w + 210 * MIN)));
        ViewGroup moved = cells();
        TestUtil.waitFor(() -> moved.getChildCount() == 3 && text(moved, 1).equals("Late"));
    }
}
