/*
 * Works in one of two modes chosen from the launch extras. The fullscreen mode resolves one
 * reminder to its live channel, launches the player and finishes without ever setting a layout.
 * The list mode reads the reminders on a BackgroundTask, splits them by time into five lists in
 * showSections, and hands them with five header rows to a new ReminderAdapter. When the adapter
 * reports a removal, onRemoved reloads and rebuilds everything. Both modes need the connection
 * from the extras for its uid.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.matrix.reborn.player.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.network.task.BackgroundTask;
import app.vod.adapter.ReminderAdapter;
import app.vod.common.PlayerLauncher;
import app.vod.database.AppDatabase;

/**
 * The reminders screen: the connection's programme reminders (AppDatabase) in the sections running, today,
 * tomorrow, future and ended (ReminderAdapter). Opened with media_type "live_fullscreen" and a reminder as
 * currentPlayingChannel (ReminderAdapter's running section, MyIntentService), it plays that reminder's channel.
 */
public class RemainderTVActivity extends FragmentActivity implements ReminderAdapter.OnReminderChangedListener {
    private ConnectionInfoModel connectionInfoModel;
    private RecyclerView remindersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        // The return skips setContentView, so this mode has no views, and playChannel's finish
        // ends it.
        if ("live_fullscreen".equals(getIntent().getStringExtra("media_type"))) {
            playChannel((LiveChannelModelforsc) getIntent().getSerializableExtra("currentPlayingChannel"));
            return;
        }
        setContentView(R.layout.activity_reminders);
        remindersList = findViewById(R.id.reminders_list);
        remindersList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // The section panels are built without layout params: let them span the screen.
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        loadReminders();
    }

    @Override
    public void onRemoved() {
        loadReminders();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadReminders() {
        new BackgroundTask<Void, List<LiveChannelModelforsc>>() {
            @Override
            public List<LiveChannelModelforsc> doInBackground(Void... voids) {
                return AppDatabase.getInstance(RemainderTVActivity.this).getReminders(connectionInfoModel.getUid());
            }

            @Override
            public void onPostExecute(List<LiveChannelModelforsc> reminders) {
                // The task may complete after the user has left; isFinishing keeps it from
                // touching a closing activity's views.
                if (!isFinishing()) {
                    showSections(reminders);
                }
            }
        }.execute();
    }

    /** Running: started, not ended; today / tomorrow: starting later that day; future: after tomorrow; ended. */
    private void showSections(List<LiveChannelModelforsc> reminders) {
        // The boundaries are local midnights. With now at 15:00 on a Monday, tomorrowStart is
        // Tuesday 00:00 and futureStart is Wednesday 00:00. A reminder starting Tuesday 09:00 then
        // lands in tomorrow, and one starting Wednesday 00:00 lands in future. Calendar.add
        // carries over month and year ends.
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrowStart = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long futureStart = day.getTimeInMillis();
        List<LiveChannelModelforsc> running = new ArrayList<>(), today = new ArrayList<>(), tomorrow = new ArrayList<>(),
                future = new ArrayList<>(), ended = new ArrayList<>();
        for (LiveChannelModelforsc reminder : reminders) {
            // The checks run in this order, so the end time decides first: a reminder whose end
            // has passed is ended whatever its start. Running needs start <= now < end, and today,
            // tomorrow and future then compare only the start.
            if (reminder.getEnd_time() <= now) {
                ended.add(reminder);
            } else if (reminder.getStart_time() <= now) {
                running.add(reminder);
            } else if (reminder.getStart_time() < tomorrowStart) {
                today.add(reminder);
            } else if (reminder.getStart_time() < futureStart) {
                tomorrow.add(reminder);
            } else {
                future.add(reminder);
            }
        }
        ArrayList<BaseFakeModel> sections = new ArrayList<>();
        // Five header entries with view types 99 to 103 inclusive, one per section; how they pair
        // with the lists is left to ReminderAdapter.
        for (int viewType = 99; viewType <= 103; viewType++) {
            sections.add(new BaseFakeModel(viewType));
        }
        // The lists are passed in the order ended, future, today, tomorrow, running, which differs
        // from the order they were filled. The activity serves as both context and removal
        // listener, and each load makes a new adapter.
        remindersList.setAdapter(new ReminderAdapter(connectionInfoModel, sections, ended, future, today, tomorrow, running,
                this, this));
    }

    /** Plays the reminder's channel (the connection's live channel with its stream id) with the selected player. */
    @SuppressLint("StaticFieldLeak")
    private void playChannel(LiveChannelModelforsc reminder) {
        new BackgroundTask<Void, LiveChannelModel>() {
            @Override
            public LiveChannelModel doInBackground(Void... voids) {
                // Every "live" channel of the connection is read and scanned in order; the first
                // one with an equal stream id wins.
                List<LiveChannelModel> channels = AppDatabase.getInstance(RemainderTVActivity.this)
                        .getLiveChannels(connectionInfoModel.getUid(), "live");
                for (LiveChannelModel channel : channels) {
                    if (channel.getStream_id().equals(reminder.getStream_id())) {
                        return channel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(LiveChannelModel channel) {
                // With no match, a minimal channel is built from the reminder's name, stream id
                // and connection id, so the player still launches.
                if (channel == null) {
                    channel = new LiveChannelModel();
                    channel.setName(reminder.getChannel_name());
                    channel.setStream_id(reminder.getStream_id());
                    channel.setConnection_id(reminder.getConnection_id());
                }
                PlayerLauncher.launch(RemainderTVActivity.this, connectionInfoModel, channel,
                        MyApplication.getInstance().getPrefManager().getSelectedPlayerPackage(), null, false);
                // Finishing here leaves no view-less activity behind the player.
                finish();
            }
        }.execute();
    }
}
