/*
 * Tests the classic live channel screen against a stub provider and supplies the shared helpers
 * that LiveTVActivity247Test reuses. seed() stores the remote config, a portal login, the stub's
 * channels split into live and 24/7, one current programme per channel with a guide id, and
 * account info with a timezone. Tests then open LiveTVActivity and wait for the four-row list.
 * They drive the row popup menu, which is reached through the static popupWindow field of
 * app.vod.adapter.ClassicChannelAdapter. Finally they inspect started intents, the video URI, the
 * database and what the stub received by POST.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import app.vod.adapter.ClassicChannelAdapter;
import app.vod.database.AppDatabase;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTVActivityTest {
    /**
     * Static so that seed() can set it and the tests can rebuild the catch-up URL. seed() sets it
     * to 10 minutes before seeding, so every programme is 10 minutes into its 30.
     */
    static long programmeStart;
    private StubServer stub;
    private ConnectionInfoModel connection;

    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
        // The default setup turns cloud_recent_fav on, with the string "true", so that favourite
        // and default-channel changes are posted to the stub.
        connection = seed(stub, config(stub, "cloud_recent_fav", "true"));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The stub's config with the given properties changed. */
    static String config(StubServer stub, Object... props) throws Exception {
        // props holds alternating key and value pairs, so an odd count fails on props[i + 1]. Each
        // value goes through Gson, so true gives a JSON boolean and "true" gives a JSON string;
        // config(stub, "cloudcatchup", true) sets "cloudcatchup": true.
        JsonObject o = JsonParser.parseString(stub.data("config.json")).getAsJsonObject();
        for (int i = 0; i < props.length; i += 2) {
            o.add((String) props[i], new Gson().toJsonTree(props[i + 1]));
        }
        return o.toString();
    }

    /** Config, a saved portal login with the stub's channels, a programme airing on each and the account info. */
    static ConnectionInfoModel seed(StubServer stub, String config) throws Exception {
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(config);
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("Stub");
        c.setDomain_url(stub.getBaseUrl());
        c.setType("portal");
        c.setUsername("demo");
        c.setPassword("demo1234");
        db.insertConnection(c);
        List<LiveChannelModel> live = new ArrayList<>();
        List<LiveChannelModel247> all247 = new ArrayList<>();
        List<EPGModel> epg = new ArrayList<>();
        programmeStart = System.currentTimeMillis() - 600_000;
        for (JsonElement s : JsonParser.parseString(stub.data("live.json")).getAsJsonObject().getAsJsonArray("streams")) {
            // Streams in category "3" become 24/7 channels and all others become live channels,
            // stored under the kinds "24_7" and "live".
            boolean is247 = s.getAsJsonObject().get("category_id").getAsString().equals("3");
            BaseChannelModel channel = new Gson().fromJson(s, is247 ? LiveChannelModel247.class : LiveChannelModel.class);
            if (is247) {
                all247.add((LiveChannelModel247) channel);
            } else {
                live.add((LiveChannelModel) channel);
            }
            // Channels with an empty guide id get no programme, so their rows show no EPG detail.
            if (!channel.getEpg_channel_id().isEmpty()) {
                EPGModel programme = new EPGModel();
                programme.setEpg_channel_id(channel.getEpg_channel_id());
                programme.setStart_time(programmeStart);
                programme.setEnd_time(programmeStart + 1_800_000);
                programme.setProgramme_title("Now on " + channel.getName());
                epg.add(programme);
            }
        }
        db.insertLiveChannels(c.getUid(), "live", live);
        db.insertLiveChannels(c.getUid(), "24_7", all247);
        db.insertEpg(c.getUid(), epg);
        XstreamUserInfoModel info = new XstreamUserInfoModel();
        info.setConnection_id(c.getUid());
        // The timezone is used in the catch-up tests, where the expected start time is formatted
        // in Europe/London.
        info.setTimezone("Europe/London");
        db.insertXstreamUserInfo(info);
        // Granting storage permissions up front keeps the activities from stopping to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.STORAGE_PERMISSIONS);
        return c;
    }

    static <A extends android.app.Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list's row at the position, once the list shows all its rows. */
    static View row(RecyclerView list, int position, int rows) {
        // Waits for the exact row count, not just any rows, so a partly filled list is never read.
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list.getChildAt(position);
    }

    /** Long-presses the row and returns the entries of the popup menu that opens. */
    static List<String> menu(View row, Supplier<PopupWindow> popup) {
        row.performLongClick();
        return entries(popup);
    }

    /** Touches the row and holds it until its popup menu opens; returns the menu's entries. */
    static List<String> menuByTouch(View row, Supplier<PopupWindow> popup) {
        // The events go to the parent list at the row's own position plus 5 pixels, so the list's
        // touch handling has to find the row under the finger.
        View list = (View) row.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        // Idling the main looper for a second with the finger still down lets the long-press
        // timeout fire before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getX() + 5, row.getY() + 5, 0));
        return entries(popup);
    }

    private static List<String> entries(Supplier<PopupWindow> popup) {
        // The popup must be showing and its list laid out before the entries are read. Each entry
        // view is a TextView.
        TestUtil.waitFor(() -> popup.get() != null && popup.get().isShowing() && menuList(popup.get()).getChildCount() > 0);
        List<String> entries = new ArrayList<>();
        RecyclerView list = menuList(popup.get());
        for (int i = 0; i < list.getChildCount(); i++) {
            entries.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return entries;
    }

    /**
     * Clicks the first entry whose text matches exactly, and fails with the entry's name if none
     * does.
     */
    static void choose(PopupWindow popup, String entry) {
        RecyclerView list = menuList(popup);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(entry)) {
                list.getChildAt(i).performClick();
                TestUtil.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    private static RecyclerView menuList(PopupWindow popup) {
        return popup.getContentView().findViewById(R.id.recycler_popup);
    }

    private LiveTVActivity startLive() {
        // Clearing the static popup ensures that the menu helpers only see a window opened by this
        // test.
        ClassicChannelAdapter.popupWindow = null;
        return start(LiveTVActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection));
    }

    /** The programme title of the list's row at the position, once it shows (or hides) as asked. */
    static String title(RecyclerView list, int position, int rows, boolean shown) {
        // Waits until the row's programme view has the requested visibility, so it can also
        // confirm that titles were hidden again.
        TestUtil.waitFor(() -> list.getChildCount() == rows && list.getChildAt(position)
                .findViewById(R.id.text_current_epg_programme).getVisibility() == (shown ? View.VISIBLE : View.GONE));
        return ((TextView) list.getChildAt(position).findViewById(R.id.text_current_epg_programme)).getText().toString();
    }

    @Test
    public void channelsShowWithTheirProgrammeAndAClickPlaysBesideThem() {
        LiveTVActivity activity = startLive();
        RecyclerView list = activity.findViewById(R.id.recycler_live_channels);
        View row = row(list, 0, 4);
        TestUtil.waitFor(() -> row.findViewById(R.id.relative_epg_detail).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) row.findViewById(R.id.text_num)).getText().toString());
        assertEquals("Stub News One", ((TextView) row.findViewById(R.id.text_channel_name)).getText().toString());
        ProgressBar progress = row.findViewById(R.id.progressBar_epg);
        // The progress bar counts milliseconds over the 30-minute programme. Because the programme
        // started 10 minutes ago, progress is at least 600,000.
        assertEquals(1_800_000, progress.getMax());
        assertTrue(progress.getProgress() >= 600_000);

        row.performClick();
        TestUtil.waitFor(() -> activity.currentFragment instanceof LiveFullScreenFragment && activity.currentFragment.getView() != null);
        VideoView video = activity.currentFragment.getView().findViewById(R.id.video_live);
        assertEquals(stub.getBaseUrl() + "/live/demo/demo1234/101.m3u8", String.valueOf((Object) ReflectionHelpers.getField(video, "mUri")));
        // The list stays beside the player, its rows now with their current programmes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player).getVisibility());
        // While a channel plays, every row shows its current programme.
        assertEquals("Now on Stub News Two", title(list, 1, 4, true));

        // Another channel takes the player's place; Back returns to the list alone.
        list.getChildAt(1).performClick();
        // The player's label shows the channel number, two spaces, then the name.
        TestUtil.waitFor(() -> activity.currentFragment.getView() != null && ((TextView) activity.currentFragment.getView()
                .findViewById(R.id.text_live_channel)).getText().toString().equals("2  Stub News Two"));
        activity.onBackPressed();
        TestUtil.waitFor(() -> activity.currentFragment instanceof LiveClassicFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.live_player).getVisibility());
        // Back returns to the list alone, and the programme titles are hidden again.
        title(list, 1, 4, false);
    }

    @Test
    public void catchupOfAMenuOpenedByTouchIsThatRowsChannel() throws Exception {
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(config(stub, "cloudcatchup", true));
        LiveTVActivity activity = startLive();
        RecyclerView list = activity.findViewById(R.id.recycler_live_channels);
        // Playback is started on row 0 first, then the menu is opened on row 1, so the catch-up
        // must use row 1's stream (102), not the playing one.
        row(list, 0, 4).performClick();
        title(list, 1, 4, true);
        menuByTouch(list.getChildAt(1), () -> ClassicChannelAdapter.popupWindow);
        choose(ClassicChannelAdapter.popupWindow, "Cloud Catch-up");
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(playedUrl(shadowOf(activity).getNextStartedActivity()).contains("&stream=102&"));
    }

    @Test
    public void menuAddsFavouriteRecordsAndReports() throws Exception {
        LiveTVActivity activity = startLive();
        View row = row(activity.findViewById(R.id.recycler_live_channels), 0, 4);
        Supplier<PopupWindow> popup = () -> ClassicChannelAdapter.popupWindow;
        AppDatabase db = AppDatabase.getInstance(activity);

        // Under the default config, the menu lists these entries in this order.
        assertEquals(Arrays.asList("Start Recording", "Add to Archive", "Add to Favourite", "Report Channel", "Close"),
                menu(row, popup));
        choose(popup.get(), "Add to Favourite");
        TestUtil.waitFor(() -> row.findViewById(R.id.img_favourite).getVisibility() == View.VISIBLE
                && stub.posted("/online/recent_fav").size() == 1);
        assertTrue(db.<LiveChannelModel>getLiveChannels(connection.getUid(), "live").get(0).isFavourite());
        // The favourite is posted with its stream id prefixed by "favorite_".
        assertEquals("favorite_101", stub.posted("/online/recent_fav").get(0).get("stream_id"));

        // With a recording plugin present, Start Recording first starts a chooser and then shows a
        // dialog. Confirming that dialog sends the stream URL straight to the plugin's package.
        installRecordingPlugin();
        menu(row, popup);
        choose(popup.get(), "Start Recording");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastManager.recordingPluginPackage, record.getPackage());
        assertEquals(stub.getBaseUrl() + "/live/demo/demo1234/101.m3u8", record.getStringExtra("url"));
        // The recording is stored by channel name.
        TestUtil.waitFor(() -> db.isRecording(connection.getUid(), "Stub News One"));

        menu(row, popup);
        choose(popup.get(), "Report Channel");
        // The third issue in the report dialog is "Channel is not loading".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestUtil.waitFor(() -> stub.posted("/online/report").size() == 1);
        Map<String, String> report = stub.posted("/online/report").get(0);
        assertEquals("101", report.get("stream_id"));
        assertEquals("Channel is not loading", report.get("issue"));
    }

    @Test
    public void menuEntriesFollowTheConfigSwitches() throws Exception {
        LiveTVActivity activity = startLive();
        View row = row(activity.findViewById(R.id.recycler_live_channels), 0, 4);
        Supplier<PopupWindow> popup = () -> ClassicChannelAdapter.popupWindow;
        menu(row, popup);
        // No recording plugin is installed in this test, so Start Recording opens the settings
        // screen with req_tag 12 instead.
        choose(popup.get(), "Start Recording");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(12, settings.getIntExtra("req_tag", 0));

        // Turning off recording and reporting and turning on time shift, catch-up and default play
        // changes the menu. Recording and Report leave it, and Cloud Time Shift, Cloud Catch-up
        // and Set as Default Channel join it.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(config(stub, "recording", "false",
                "channel_reporting", "false", "cloudTimeShift", true, "cloudcatchup", true, "default_play", true,
                "theme_default_layout", "L4"));
        assertEquals(Arrays.asList("Add to Archive", "Add to Favourite", "Cloud Time Shift", "Cloud Catch-up",
                "Set as Default Channel", "Close"), menu(row, popup));
        MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
        assertTrue(row.requestFocus());
        // A chosen entry may leave the popup open, so the menu is reopened only when it has
        // closed. Both entries must build the same timeshift URL: stream 101, the programme start
        // in Europe/London, and a duration of 30, the programme's 1,800,000 ms in minutes.
        for (String catchup : Arrays.asList("Cloud Time Shift", "Cloud Catch-up")) {
            if (!popup.get().isShowing()) {
                menu(row, popup);
            }
            choose(popup.get(), catchup);
            TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(stub.getBaseUrl() + "/streaming/timeshift.php?username=demo&password=demo1234&stream=101&start="
                            + AppUtils.formatTime(programmeStart, "Europe/London") + "&duration=30",
                    playedUrl(shadowOf(activity).getNextStartedActivity()));
        }

        menu(row, popup);
        choose(popup.get(), "Set as Default Channel");
        TestUtil.waitFor(() -> stub.posted("/online/recent_fav").size() == 1);
        // The default channel is posted with its stream id prefixed by "defaultplay_".
        assertEquals("defaultplay_101", stub.posted("/online/recent_fav").get(0).get("stream_id"));
        assertTrue(AppDatabase.getInstance(activity).<LiveChannelModel>getLiveChannels(connection.getUid(), "live")
                .get(0).isDefault_channel());
    }

    @Test
    public void playlistChannelPlaysAndRecordsTheUrlOfItsM3uLine() throws Exception {
        String base = stub.getBaseUrl();
        ConnectionInfoModel playlist = FetchDataActivityTest.connection("playlist",
                base + "/get.php?username=demo&password=demo1234&type=m3u_plus", "", "", "");
        // The lists are fetched from the stub's M3U URL first, so the channel rows come from the
        // playlist, not from seed().
        FetchDataActivity fetch = start(FetchDataActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FetchDataActivity.class).putExtra("connectionInfoModel", playlist));
        TestUtil.waitFor(fetch::isFinishing);
        ClassicChannelAdapter.popupWindow = null;
        LiveTVActivity activity = start(LiveTVActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveTVActivity.class).putExtra("connectionInfoModel", playlist));
        RecyclerView list = activity.findViewById(R.id.recycler_live_channels);
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // For playlist channels, both recording and playback must use the URL exactly as it
        // appears in the M3U line.
        String m3uLine = base + "/live/demo/demo1234/101.m3u8";

        installRecordingPlugin();
        menu(row, () -> ClassicChannelAdapter.popupWindow);
        choose(ClassicChannelAdapter.popupWindow, "Start Recording");
        // The chooser intent is discarded so that the next started activity read is the one sent
        // to the plugin.
        shadowOf(activity).getNextStartedActivity();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(m3uLine, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        row.performClick();
        TestUtil.waitFor(() -> activity.currentFragment instanceof LiveFullScreenFragment && activity.currentFragment.getView() != null);
        VideoView video = activity.currentFragment.getView().findViewById(R.id.video_live);
        assertEquals(m3uLine, String.valueOf((Object) ReflectionHelpers.getField(video, "mUri")));
    }

    /**
     * Registers the plugin package with an activity that accepts ACTION_SEND for any type, so that
     * a query for the plugin or for a share target finds it.
     */
    static void installRecordingPlugin() throws Exception {
        String pkg = CastManager.recordingPluginPackage;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Record");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /** The URL a play intent plays: the built-in player's model or an external player's data. */
    static String playedUrl(Intent intent) {
        // The built-in player receives a PlayerModel extra. Without one, the URL is read from the
        // intent's data, as an external player receives it.
        PlayerModel model = (PlayerModel) intent.getSerializableExtra("player_model");
        return model != null ? model.getMedia_url() : intent.getDataString();
    }
}
