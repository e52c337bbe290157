/*
 * Exercises the 24/7 channel screen. It uses the seeding and interaction helpers of
 * LiveTVActivityTest with the stub's unchanged config. Tests open the screen from the live
 * screen's 24/7 button or start it directly. They wait for the three-row list, and they drive the
 * row popup menu through the static popup field of this package's ClassicChannelAdapter. That
 * covers playback, catch-up, archiving and reporting.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.choose;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.menu;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.menuByTouch;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.playedUrl;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.row;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.start;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.Supplier;

import app.ui.channel.classic.ClassicChannelAdapter;
import app.vod.database.AppDatabase;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTVActivity247Test {
    /**
     * The static field is read each time the supplier is called, because the adapter stores a new
     * window there whenever a menu opens.
     */
    private final Supplier<PopupWindow> popup = () -> ClassicChannelAdapter.popupWindow;
    private StubServer stub;
    private ConnectionInfoModel connection;

    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
        connection = LiveTVActivityTest.seed(stub, stub.data("config.json"));
        // Clearing the static popup before each test keeps a window left over from an earlier test
        // from being mistaken for the next menu.
        ClassicChannelAdapter.popupWindow = null;
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private LiveTVActivity247 start247() {
        return start(LiveTVActivity247.class, new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity247.class)
                .putExtra("connectionInfoModel", connection));
    }

    @Test
    public void theLiveScreensEntryListsTheChannelsAndAClickPlaysOne() {
        LiveTVActivity live = start(LiveTVActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection));
        // The button is waited for because it may not exist right after setup.
        TestUtil.waitFor(() -> live.findViewById(R.id.btn_live_247) != null);
        live.findViewById(R.id.btn_live_247).performClick();
        // The intent that the 24/7 button started is used to build the activity, so the extras the
        // live screen passes are tested too.
        LiveTVActivity247 activity = start(LiveTVActivity247.class, shadowOf(live).getNextStartedActivity());

        RecyclerView list = activity.findViewById(R.id.recycler_247);
        // Row 0 of the three rows is Cartoons 24/7, which has a seeded programme, so its EPG
        // detail shows. Row 2 has none, so its detail stays hidden.
        View cartoons = row(list, 0, 3);
        TestUtil.waitFor(() -> cartoons.findViewById(R.id.relative_epg_detail).getVisibility() == View.VISIBLE);
        assertEquals("Cartoons 24/7", ((TextView) cartoons.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.relative_epg_detail).getVisibility());

        cartoons.performClick();
        TestUtil.waitFor(() -> activity.currentFragment instanceof LiveFullScreenFragment247
                && activity.currentFragment.getView() != null);
        VideoView video = activity.currentFragment.getView().findViewById(R.id.video_live);
        // VideoView keeps its URI in the private field mUri, which is read by reflection to check
        // the stream started.
        assertEquals(stub.getBaseUrl() + "/live/demo/demo1234/105.m3u8",
                String.valueOf((Object) ReflectionHelpers.getField(video, "mUri")));
        // While a channel plays, the other rows show their current programmes.
        assertEquals("Now on Sitcoms 24/7", title(list, 1, 3, true));
    }

    @Test
    public void catchupOfAMenuOpenedByTouchIsThatRowsChannel() throws Exception {
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(LiveTVActivityTest.config(stub, "cloudcatchup", true));
        LiveTVActivity247 activity = start247();
        RecyclerView list = activity.findViewById(R.id.recycler_247);
        // Playback is started first so the rows show programmes. The menu is then opened by touch
        // on row 1, not the playing row 0, and catch-up must use row 1's stream (106), not 105.
        row(list, 0, 3).performClick();
        title(list, 1, 3, true);
        menuByTouch(list.getChildAt(1), popup);
        choose(popup.get(), "Cloud Catch-up");
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(playedUrl(shadowOf(activity).getNextStartedActivity()).contains("&stream=106&"));
    }

    @Test
    public void menuAddsTheChannelToTheArchive() {
        LiveTVActivity247 activity = start247();
        View sitcoms = row(activity.findViewById(R.id.recycler_247), 1, 3);
        menu(sitcoms, popup);
        choose(popup.get(), "Add to Archive");
        // Assumes the second stored 24/7 channel is the one shown in row 1.
        TestUtil.waitFor(() -> sitcoms.findViewById(R.id.img_archive).getVisibility() == View.VISIBLE);
        assertTrue(AppDatabase.getInstance(activity).<LiveChannelModel247>getLiveChannels(connection.getUid(), "24_7")
                .get(1).isChannelarchive());
    }

    @Test
    public void reportDialogPostsThePickedIssue() {
        LiveTVActivity247 activity = start247();
        menu(row(activity.findViewById(R.id.recycler_247), 0, 3), popup);
        choose(popup.get(), "Report Channel");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView issue = dialog.findViewById(R.id.text_report_issue);

        // Submitting before an issue is picked only shows a toast and posts nothing.
        dialog.findViewById(R.id.btn_report_submit).performClick();
        assertEquals("Please select an issue.", ShadowToast.getTextOfLatestToast());
        // The issue picker opens in the same static popup field, so the menu helpers can choose
        // from it.
        issue.performClick();
        TestUtil.waitFor(() -> popup.get().isShowing() && ((RecyclerView) popup.get().getContentView()
                .findViewById(R.id.recycler_popup)).getChildCount() > 0);
        choose(popup.get(), "Channel is skipping");
        assertEquals("Channel is skipping", issue.getText().toString());
        dialog.findViewById(R.id.btn_report_submit).performClick();

        TestUtil.waitFor(() -> stub.posted("/online/report").size() == 1);
        Map<String, String> report = stub.posted("/online/report").get(0);
        assertEquals("105", report.get("stream_id"));
        assertEquals("Channel is skipping", report.get("issue"));
        // The report carries the first row's stream id and marks it as a 24/7 stream.
        assertEquals("24_7", report.get("stream_type"));
    }
}
