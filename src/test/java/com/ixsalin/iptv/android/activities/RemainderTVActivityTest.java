package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.matrix.reborn.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

import app.vod.adapter.ReminderAdapter;
import app.vod.database.AppDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1600dp")
public class RemainderTVActivityTest {
    private static final long MIN = 60_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(app);
    private final ConnectionInfoModel connection = new ConnectionInfoModel();
    private long runningUid, todayUid;

    @Before
    public void seed() throws InterruptedException {
        connection.setFriendly_name("Demo");
        connection.setDomain_url("http://127.0.0.1:1");
        connection.setUsername("demo");
        connection.setPassword("demo1234");
        db.insertConnection(connection);
        LiveChannelModel channel = new LiveChannelModel();
        channel.setName("news1.stub");
        channel.setStream_id("101");
        db.insertLiveChannels(connection.getUid(), "live", Collections.singletonList(channel));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long tomorrow = midnight.getTimeInMillis();
        if (tomorrow - System.currentTimeMillis() < 2 * MIN) {
            Thread.sleep(tomorrow - System.currentTimeMillis() + 1000);
            tomorrow += 24 * 60 * MIN;
        }
        long now = System.currentTimeMillis();
        runningUid = reminder("Morning News", now - 10 * MIN, now + 20 * MIN);
        todayUid = reminder("Late Show", now + MIN, now + 2 * MIN);
        reminder("Match", tomorrow + 600 * MIN, tomorrow + 700 * MIN);
        reminder("Final", tomorrow + 3000 * MIN, tomorrow + 3100 * MIN);
        reminder("Old News", now - 180 * MIN, now - 120 * MIN);
    }

    private long reminder(String title, long start, long end) {
        ContentValues values = new ContentValues();
        values.put("connection_id", connection.getUid());
        values.put("channel_name", "news1.stub");
        values.put("stream_id", "101");
        values.put("programme_title", title);
        values.put("start_time", start);
        values.put("end_time", end);
        return db.getWritableDatabase().insert("reminders", null, values);
    }

    private RemainderTVActivity open() {
        Intent intent = new Intent(app, RemainderTVActivity.class).putExtra("connectionInfoModel", connection);
        RemainderTVActivity activity = Robolectric.buildActivity(RemainderTVActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.reminders_list);
        TestUtil.waitFor(() -> list.getChildCount() == 5);
        return activity;
    }

    private ReminderAdapter.ReminderPanel panel(RemainderTVActivity activity, int viewType) {
        RecyclerView list = activity.findViewById(R.id.reminders_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == viewType) {
                return (ReminderAdapter.ReminderPanel) list.getChildAt(i);
            }
        }
        throw new AssertionError("no section " + viewType);
    }

    private View row(ReminderAdapter.ReminderPanel panel) {
        TestUtil.waitFor(() -> panel.gridView.getChildCount() > 0);
        return panel.gridView.getChildAt(0);
    }

    @Test
    public void sectionsShowStoredRemindersAndARunningOneOpensItsChannel() {
        RemainderTVActivity activity = open();
        String[][] expected = {{"99", "Currently Running Reminder"}, {"100", "Today"}, {"101", "Tomorrow"},
                {"102", "Future"}, {"103", "Reminded and Ended"}};
        for (String[] section : expected) {
            ReminderAdapter.ReminderPanel panel = panel(activity, Integer.parseInt(section[0]));
            assertEquals(section[1], panel.titleView.getText().toString());
            assertEquals("1 Reminders", panel.countView.getText().toString());
        }
        row(panel(activity, 99)).performClick();
        Intent playChannel = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), playChannel.getComponent().getClassName());

        RemainderTVActivity player = Robolectric.buildActivity(RemainderTVActivity.class, playChannel).setup().get();
        TestUtil.waitFor(player::isFinishing);
        PlayerModel model = (PlayerModel) shadowOf(player).getNextStartedActivity().getSerializableExtra("player_model");
        assertEquals("http://127.0.0.1:1/live/demo/demo1234/101.m3u8", model.getMedia_url());
    }

    @Test
    public void deleteAsksThenRemovesTheReminderAndCancelsItsAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MIN, PendingIntent.getBroadcast(app,
                (int) todayUid, new Intent(app, MyIntentService.class), PendingIntent.FLAG_MUTABLE));
        RemainderTVActivity activity = open();
        row(panel(activity, 100)).performLongClick();
        ViewGroup menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        TestUtil.waitFor(() -> menu.getChildCount() == 2);
        menu.getChildAt(0).performClick();
        assertEquals(1, db.getReminders(connection.getUid()).stream().filter(r -> r.getUid() == todayUid).count());

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(4, db.getReminders(connection.getUid()).size());
        TestUtil.waitFor(() -> "No Reminder found for Today".contentEquals(panel(activity, 100).emptyView.getText()));
        assertFalse(db.getReminders(connection.getUid()).stream().anyMatch(r -> r.getUid() == todayUid));
    }

    @Test
    public void aDueReminderOpensItsChannel() {
        Intent due = new Intent(app, MyIntentService.class).putExtra("connectionInfoModel", connection)
                .putExtra("currentPlayingChannel", db.getReminders(connection.getUid()).get(1));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                PendingIntent.getBroadcast(app, (int) runningUid, due, PendingIntent.FLAG_MUTABLE));
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        shadowAlarms.fireAlarm(shadowAlarms.peekNextScheduledAlarm());
        TestUtil.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", ((LiveChannelModelforsc) open.getSerializableExtra("currentPlayingChannel")).getStream_id());
        assertEquals("live_fullscreen", open.getStringExtra("media_type"));
    }
}
