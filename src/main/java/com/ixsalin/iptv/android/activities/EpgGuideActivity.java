/*
 * Shows a scrollable programme grid for the connection's live channels and turns grid actions into
 * playback or reminders. onCreate aligns the window start and calls loadWindow, which reads the
 * channels once, gathers each channel's programmes for the window on a worker thread and then
 * replaces the grid's adapter. EpgGridAdapter reports focus, clicks and swipes back through the
 * listener methods. Focus fills the detail views and remembers the cell, and a swipe shifts
 * windowStart and reloads. A click either plays the channel or stores a reminder and schedules its
 * alarm.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.matrix.reborn.player.R;

import java.util.ArrayList;
import java.util.List;

import app.epg.grid.EpgGridAdapter;
import app.network.task.BackgroundTask;
import app.vod.common.PlayerLauncher;
import app.vod.database.AppDatabase;

/**
 * The TV guide: the connection's live channels with their programmes (AppDatabase's guide) in a grid
 * (EpgGridAdapter) for a window of 2.5 hours, the width the grid fills, from half an hour before the current half
 * hour. A focused cell's programme is shown above the grid; a click on a programme not started yet sets a reminder
 * of it (the reminders screen's row and an alarm at its start), any other click plays the channel; a swipe moves the
 * window by an hour.
 */
public class EpgGuideActivity extends FragmentActivity implements EpgGridAdapter.OnEventActionListener {
    /**
     * Millisecond spans: the window is five half hours and a swipe moves it by two of them, so
     * consecutive windows overlap by 90 minutes.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L, WINDOW = 150 * 60 * 1000L, STEP = 60 * 60 * 1000L;

    /**
     * Read from the launching intent; its uid keys every channel query and every reminder here, so
     * it must be present before loadWindow runs.
     */
    private ConnectionInfoModel connectionInfoModel;
    private RecyclerView gridView;
    private TextView titleView, timeView, descriptionView, windowView, emptyView;
    /**
     * Filled by the first loadWindow and reused on every later swipe; only the programmes are read
     * again for each window.
     */
    private List<LiveChannelModel> channels;
    /**
     * Start of the shown window in epoch milliseconds; only onCreate and onSwipe change it.
     */
    private long windowStart;
    /**
     * The last focused cell and its adapter position are handed to each new EpgGridAdapter, so a
     * rebuilt grid can carry the focus; the position is -1 before any cell was focused.
     */
    private EPGModel selectedEpg;
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        setContentView(R.layout.activity_epg_guide);
        titleView = findViewById(R.id.guide_event_title);
        timeView = findViewById(R.id.guide_event_time);
        descriptionView = findViewById(R.id.guide_event_description);
        windowView = findViewById(R.id.guide_window);
        emptyView = findViewById(R.id.guide_empty);
        gridView = findViewById(R.id.guide_grid);
        gridView.setLayoutManager(new LinearLayoutManager(this));
        long now = System.currentTimeMillis();
        // Rounds down to a half-hour boundary and steps back one more half hour. At 10:47 the
        // remainder is 17 minutes, giving 10:30 and then 10:00, so the window runs from 10:00 to
        // 12:30 and the current programme sits near its left edge.
        windowStart = now - now % HALF_HOUR - HALF_HOUR;
        loadWindow();
    }

    /** Reads the channels (once) and their programmes overlapping the window, then shows the grid. */
    @SuppressLint("StaticFieldLeak")
    private void loadWindow() {
        // Copied into locals so this load's rows, header and adapter all use the window that was
        // asked for, even if a swipe changes windowStart before the task finishes.
        long start = windowStart;
        long end = start + WINDOW;
        new BackgroundTask<Void, List<LiveChannelWithEpgModel>>() {
            @Override
            public List<LiveChannelWithEpgModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(EpgGuideActivity.this);
                // The channels field is filled on the worker thread during the first load; later
                // loads skip this query.
                if (channels == null) {
                    channels = db.getLiveChannels(connectionInfoModel.getUid(), "live");
                }
                List<LiveChannelWithEpgModel> rows = new ArrayList<>();
                for (LiveChannelModel channel : channels) {
                    LiveChannelWithEpgModel row = new LiveChannelWithEpgModel();
                    row.setLiveTVModel(channel);
                    // One query per channel for this window's programmes, matched by
                    // epg_channel_id, so a load costs one database read per channel.
                    row.setEpg_list(db.getEpgList(channel.getEpg_channel_id(), start, end));
                    rows.add(row);
                }
                return rows;
            }

            @Override
            public void onPostExecute(List<LiveChannelWithEpgModel> rows) {
                // The activity may have been closed while the worker ran; in that case its views
                // are left alone.
                if (isFinishing()) {
                    return;
                }
                windowView.setText(span(start, end));
                // The empty text appears only when the connection has no live channels at all, not
                // when the window has no programmes.
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is built for every window instead of updating the old one; the
                // stored focus lets it restore the selected cell.
                gridView.setAdapter(new EpgGridAdapter(EpgGuideActivity.this, rows, start, end, selectedEpg, selectedPosition,
                        EpgGuideActivity.this));
            }
        }.execute();
    }

    private String span(long from, long to) {
        // Fills the guide_reminder_time string with both ends: the start with weekday, hours and
        // minutes, the end with only hours and minutes.
        return getString(R.string.guide_reminder_time, DateFormat.format("EEE HH:mm", from), DateFormat.format("HH:mm", to));
    }

    @Override
    public void onEventClicked(LiveChannelModel liveTVModel, EPGModel epgModel, int position, Object view) {
        // A gap cell (EpgGridAdapter's placeholder, titled str_epg_no_programme) is no programme: it plays too.
        if (epgModel.getStart_time() > System.currentTimeMillis()
                && !getString(R.string.str_epg_no_programme).equals(epgModel.getProgramme_title())) {
            setReminder(liveTVModel, epgModel);
            return;
        }
        // Plays with the player package chosen in the preferences.
        PlayerLauncher.launch(this, connectionInfoModel, liveTVModel,
                MyApplication.getInstance().getPrefManager().getSelectedPlayerPackage(), null, false);
    }

    /** Stores a reminder of the programme (once) and sets its alarm to MyIntentService at the programme's start. */
    @SuppressLint("StaticFieldLeak")
    private void setReminder(LiveChannelModel channel, EPGModel programme) {
        new BackgroundTask<Void, LiveChannelModelforsc>() {
            @Override
            public LiveChannelModelforsc doInBackground(Void... voids) {
                // A null result is read below as a reminder that already exists, so no second
                // alarm is set for it.
                return AppDatabase.getInstance(EpgGuideActivity.this).insertReminder(connectionInfoModel.getUid(),
                        channel.getName(), channel.getStream_id(), programme.getProgramme_title(),
                        programme.getStart_time(), programme.getEnd_time());
            }

            @Override
            public void onPostExecute(LiveChannelModelforsc reminder) {
                if (reminder != null) {
                    // Carries the connection and the stored reminder row for MyIntentService when
                    // the alarm fires at the reminder's start time; RTC_WAKEUP wakes the device
                    // for it.
                    Intent intent = new Intent(EpgGuideActivity.this, MyIntentService.class)
                            .putExtra("connectionInfoModel", connectionInfoModel).putExtra("currentPlayingChannel", reminder);
                    // The PendingIntent that ReminderAdapter's delete cancels: a broadcast, the uid as request code,
                    // the same flags.
                    PendingIntent alarm = PendingIntent.getBroadcast(EpgGuideActivity.this, (int) reminder.getUid(), intent,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE
                                    : PendingIntent.FLAG_UPDATE_CURRENT);
                    ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, reminder.getStart_time(), alarm);
                }
                // The toast names the programme either way: "set" when a row was created, "exists"
                // when insertReminder returned null.
                Toast.makeText(EpgGuideActivity.this, getString(reminder != null ? R.string.guide_reminder_set
                        : R.string.guide_reminder_exists, programme.getProgramme_title()), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    @Override
    public void onEventFocused(LiveChannelModel liveTVModel, EPGModel epgModel, int position, Object view) {
        // Kept so the next loadWindow can pass the focused cell to the new adapter.
        selectedEpg = epgModel;
        selectedPosition = position;
        titleView.setText(epgModel.getProgramme_title());
        timeView.setText(liveTVModel.getName() + "  " + span(epgModel.getStart_time(), epgModel.getEnd_time()));
        descriptionView.setText(epgModel.getDescription());
    }

    @Override
    public void onSwipe(int direction) {
        // A direction of -1 moves the window an hour earlier and 1 moves it an hour later; the
        // focus fields are kept and the whole window is read again.
        windowStart += direction * STEP;
        loadWindow();
    }
}
