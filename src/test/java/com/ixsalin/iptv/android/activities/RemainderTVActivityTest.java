/*
 * Robolectric tests for the reminders screen, driven through a shared AppDatabase. seed() stores
 * one connection, one live channel and five reminders placed so that each of the five sections
 * gets exactly one. open() launches the screen and waits until all five section panels are bound,
 * and panel() and row() then find a section by its view-type code and take its first row. The
 * second test also adds reminders through the EPG guide and checks the alarms they schedule,
 * removal through the long-press menu, and what a firing alarm launches.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.matrix.reborn.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.vod.adapter.ReminderAdapter;
import app.vod.database.AppDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1600dp")
public class RemainderTVActivityTest {
    /**
     * One minute in milliseconds. Every reminder time below is an offset from now or from the next
     * midnight.
     */
    private static final long MIN = 60_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(app);
    private final ConnectionInfoModel connection = new ConnectionInfoModel();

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
        channel.setEpg_channel_id("news1.stub");
        db.insertLiveChannels(connection.getUid(), "live", Collections.singletonList(channel));
        Calendar midnight = Calendar.getInstance();
        // Lenient Calendar rolls hour 24 over to 00:00 of the next day, so tomorrow ends up as the
        // start of the next calendar day.
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long tomorrow = midnight.getTimeInMillis();
        // The "Late Show" reminder runs until two minutes from now. If midnight is closer than
        // that, the reminder would spill into tomorrow. For example, at 23:59:00 the gap is 60 000
        // ms, so the test sleeps 61 s past midnight and moves tomorrow forward one day.
        if (tomorrow - System.currentTimeMillis() < 2 * MIN) {
            Thread.sleep(tomorrow - System.currentTimeMillis() + 1000);
            tomorrow += 24 * 60 * MIN;
        }
        long now = System.currentTimeMillis();
        // Started 10 minutes ago and ends in 20, so it falls in the running section (99). The next
        // one starts and ends later today, so it lands in section 100.
        reminder("Morning News", now - 10 * MIN, now + 20 * MIN);
        reminder("Late Show", now + MIN, now + 2 * MIN);
        // Ten hours past the next midnight falls in section 101. The reminder after it starts 50
        // hours past midnight, beyond tomorrow, so it falls in section 102.
        reminder("Match", tomorrow + 600 * MIN, tomorrow + 700 * MIN);
        reminder("Final", tomorrow + 3000 * MIN, tomorrow + 3100 * MIN);
        // Ended two hours ago, so it falls in the ended section (103).
        reminder("Old News", now - 180 * MIN, now - 120 * MIN);
    }

    /**
     * Writes the row straight into the reminders table. It returns SQLiteDatabase.insert's row id,
     * which is -1 when the insert fails.
     */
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
        // One child per section: the five seeded reminders give five panels, one each.
        TestUtil.waitFor(() -> list.getChildCount() == 5);
        return activity;
    }

    /**
     * The view-type codes 99 to 103 identify the sections. This fails with an AssertionError when
     * no bound panel has the requested type.
     */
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
        // Each panel fills its inner grid on its own, so this waits for the first row before
        // returning it.
        TestUtil.waitFor(() -> panel.gridView.getChildCount() > 0);
        return panel.gridView.getChildAt(0);
    }

    @Test
    public void sectionsShowStoredRemindersAndARunningOneOpensItsChannel() {
        RemainderTVActivity activity = open();
        // Pairs of view-type code and section title. Every section must report a count of one.
        String[][] expected = {{"99", "Currently Running Reminder"}, {"100", "Today"}, {"101", "Tomorrow"},
                {"102", "Future"}, {"103", "Reminded and Ended"}};
        for (String[] section : expected) {
            ReminderAdapter.ReminderPanel panel = panel(activity, Integer.parseInt(section[0]));
            assertEquals(section[1], panel.titleView.getText().toString());
            assertEquals("1 Reminders", panel.countView.getText().toString());
        }
        // Tapping the running reminder relaunches this same activity with a new intent. Building
        // an instance from that intent makes it finish and start the player.
        row(panel(activity, 99)).performClick();
        Intent playChannel = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), playChannel.getComponent().getClassName());

        RemainderTVActivity player = Robolectric.buildActivity(RemainderTVActivity.class, playChannel).setup().get();
        TestUtil.waitFor(player::isFinishing);
        PlayerModel model = (PlayerModel) shadowOf(player).getNextStartedActivity().getSerializableExtra("player_model");
        // The media URL is built as domain/live/username/password/stream_id.m3u8 from the
        // connection and the channel's stream id 101.
        assertEquals("http://127.0.0.1:1/live/demo/demo1234/101.m3u8", model.getMedia_url());
    }

    /**
     * A guide programme on the seeded channel's EPG id, so it shows in the guide's single channel
     * row.
     */
    private EPGModel programme(String title, long start, long end) {
        EPGModel epg = new EPGModel();
        epg.setEpg_channel_id("news1.stub");
        epg.setProgramme_title(title);
        epg.setStart_time(start);
        epg.setEnd_time(end);
        return epg;
    }

    @Test
    public void remindersSetInTheGuideAreListedOnceDeletedWithTheirAlarmOrOpenTheirChannelWhenDue() {
        long now = System.currentTimeMillis();
        // Quiz starts 80 s from now and Kickoff 100 s from now. Both are later today and after
        // "Late Show", which starts at 60 s.
        db.insertEpg(connection.getUid(), Arrays.asList(programme("Quiz", now + MIN + 20_000, now + MIN + 40_000),
                programme("Kickoff", now + MIN + 40_000, now + MIN + 60_000)));
        EpgGuideActivity guide = Robolectric.buildActivity(EpgGuideActivity.class,
                new Intent(app, EpgGuideActivity.class).putExtra("connectionInfoModel", connection)).setup().get();
        RecyclerView grid = guide.findViewById(R.id.guide_grid);
        TestUtil.waitFor(() -> grid.getChildCount() == 1);
        ViewGroup cells = grid.getChildAt(0).findViewById(R.id.horizontal_relative_view);
        // Clicks the second and third cells, then the second again. The repeat click must only
        // show the "already set" toast, which leaves two alarms rather than three.
        cells.getChildAt(1).performClick();
        cells.getChildAt(2).performClick();
        cells.getChildAt(1).performClick();
        TestUtil.waitFor(() -> "Reminder already set: Quiz".equals(ShadowToast.getTextOfLatestToast()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        RemainderTVActivity activity = open();
        ReminderAdapter.ReminderPanel today = panel(activity, 100);
        assertEquals("3 Reminders", today.countView.getText().toString());
        // Today now holds Late Show, Quiz and Kickoff. The third row, index 2, is Kickoff because
        // the rows follow start time: 60 s, 80 s, 100 s.
        TestUtil.waitFor(() -> today.gridView.getChildCount() == 3);
        today.gridView.getChildAt(2).performLongClick();
        ViewGroup menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        TestUtil.waitFor(() -> menu.getChildCount() == 2);
        menu.getChildAt(0).performClick();
        // Opening the delete entry only asks for confirmation, so all 7 reminders (5 seeded plus 2
        // from the guide) remain until the positive button is pressed.
        assertEquals(7, db.getReminders(connection.getUid()).size());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes Kickoff's reminder and cancels its alarm, which leaves only Quiz's
        // alarm.
        TestUtil.waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        TestUtil.waitFor(() -> "2 Reminders".contentEquals(panel(activity, 100).countView.getText()));
        assertFalse(db.getReminders(connection.getUid()).stream().anyMatch(r -> r.getProgramme_title().equals("Kickoff")));

        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        // The remaining alarm fires at Quiz's start time, now + 80 000 ms.
        assertEquals(now + MIN + 20_000, due.getTriggerAtMs());
        alarms.fireAlarm(due);
        // The fired alarm starts the reminder screen in fullscreen live mode, carrying the
        // reminder's title and stream id.
        TestUtil.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), open.getComponent().getClassName());
        LiveChannelModelforsc reminder = (LiveChannelModelforsc) open.getSerializableExtra("currentPlayingChannel");
        assertEquals("Quiz 101", reminder.getProgramme_title() + " " + reminder.getStream_id());
        assertEquals("live_fullscreen", open.getStringExtra("media_type"));
    }
}
