/*
 * Covers the fetch screen, which loads a saved connection's lists and guide from the local stub
 * provider and then hands over to the dashboard. Each test saves a connection with connection(),
 * opens FetchDataActivity with start(), and waits until the fetch either starts the dashboard or
 * shows an error status. The stored rows are then checked with raw SQL through value(). A portal
 * login and an M3U playlist are both covered. One test checks that a fresh guide for a channel
 * replaces programmes that another connection stored for it. Another checks that a refused account
 * or a failing server keeps the fetch screen open with a message.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.StubServer;

/** Issue 5: a saved connection's lists fetched from the stub provider, then its dashboard. */
@RunWith(RobolectricTestRunner.class)
public class FetchDataActivityTest {
    private StubServer stub;
    private AppDatabase db;

    /**
     * A new stub server starts for every test and is stopped in tearDown. The database is the
     * application's shared instance.
     */
    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Also used by LiveTVActivityTest. The connection is inserted before it is returned, so later
     * getUid() calls read the id the insert assigned.
     */
    static ConnectionInfoModel connection(String type, String url, String epgUrl, String user, String pass) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("Stub " + type);
        c.setType(type);
        c.setDomain_url(url);
        c.setEpg_url(epgUrl);
        c.setUsername(user);
        c.setPassword(pass);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).insertConnection(c);
        return c;
    }

    /**
     * setup() takes the activity through create, start and resume, so the fetch starts as soon as
     * this returns.
     */
    private FetchDataActivity start(ConnectionInfoModel c) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchDataActivity.class);
        return Robolectric.buildActivity(FetchDataActivity.class, intent.putExtra("connectionInfoModel", c)).setup().get();
    }

    /** Runs the fetch to its end (connection marked fresh and online) and opens the dashboard it starts. */
    private DashBoardActivity fetchAndOpenDashboard(ConnectionInfoModel c) {
        FetchDataActivity fetch = start(c);
        TestUtil.waitFor(() -> shadowOf(fetch).peekNextStartedActivity() != null);
        Intent next = shadowOf(fetch).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(fetch.isFinishing());
        // get(0) assumes the connection under test is the only one saved, which holds in the tests
        // that call this.
        ConnectionInfoModel saved = db.getAllConnections().get(0);
        // The connection must be marked online and its live lists must have been updated within
        // the last minute, which shows this fetch, not an older one, wrote it.
        assertTrue(saved.isOnline() && System.currentTimeMillis() - saved.getLast_live_updated_time() < 60_000);
        return Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
    }

    /**
     * rawQuery only takes String arguments, so numbers such as stream ids are converted first. The
     * result is the first column of the first row, so the query must return at least one row.
     */
    private String value(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, strings)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static void waitForText(TextView view, String text) {
        TestUtil.waitFor(() -> view.getText().toString().contains(text));
    }

    @Test
    public void portalListsAndGuideAreStoredAndTheDashboardShowsTheAccount() {
        ConnectionInfoModel c = connection("portal", stub.getBaseUrl(), "", "demo", "demo1234");
        // The account info is stored before the fetch so the dashboard has a user name and expiry
        // date to show.
        XstreamUserInfoModel info = new XstreamUserInfoModel();
        info.setConnection_id(c.getUid());
        info.setUser_name("demo");
        info.setExpiry_date("4102444800");
        db.insertXstreamUserInfo(info);

        DashBoardActivity dash = fetchAndOpenDashboard(c);
        String live = "SELECT count(*) FROM live_channels WHERE connection_id = ? AND kind = ?";
        // The stub's portal streams are split by kind into 4 live channels and 3 24/7 channels,
        // all under this connection's id.
        assertEquals("4", value(live, c.getUid(), "live"));
        assertEquals("3", value(live, c.getUid(), "24_7"));
        assertEquals("Nonstop 24/7 Shows", value("SELECT category_name FROM live_channels WHERE stream_id = ?", 107));
        assertEquals("Sports", value("SELECT category_name FROM live_channels WHERE stream_id = ?", 103));
        assertEquals("Comedy", value("SELECT category_name FROM vod WHERE name = ?", "Laugh Track"));
        assertEquals("4", value("SELECT count(*) FROM vod"));
        assertEquals(stub.getBaseUrl() + "/logo/301.jpg", value("SELECT stream_icon FROM series WHERE series_id = ?", 301));
        assertEquals("Drama", value("SELECT category_name FROM series WHERE series_id = ?", 302));
        long now = System.currentTimeMillis();
        // Expects exactly one news1.stub programme that is airing now and lasts 30 minutes
        // (1,800,000 ms).
        assertEquals("1", value("SELECT count(*) FROM epg WHERE epg_channel_id = ? AND start_time <= ?"
                + " AND end_time > ? AND end_time - start_time = 1800000", "news1.stub", now, now));

        waitForText(dash.findViewById(R.id.tv_account_name), "demo");
        waitForText(dash.findViewById(R.id.tv_expire_date), "2100");
    }

    @Test
    public void playlistChannelsAndGuideAreStored() {
        String base = stub.getBaseUrl();
        // For a playlist, the lists come from an M3U URL and the guide from a separate XMLTV URL,
        // and the connection keeps no username or password of its own.
        ConnectionInfoModel c = connection("playlist", base + "/get.php?username=demo&password=demo1234&type=m3u_plus",
                base + "/xmltv.php?username=demo&password=demo1234", "", "");

        DashBoardActivity dash = fetchAndOpenDashboard(c);
        assertEquals("7", value("SELECT count(*) FROM live_channels WHERE connection_id = ? AND kind = ?", c.getUid(), "live"));
        String channel = "SELECT %s FROM live_channels WHERE name = ?";
        assertEquals("Sports", value(String.format(channel, "category_name"), "Stub Sport One"));
        assertEquals("sport1.stub", value(String.format(channel, "epg_channel_id"), "Stub Sport One"));
        assertEquals(base + "/logo/103.png", value(String.format(channel, "stream_icon"), "Stub Sport One"));
        // For playlist channels, stream_id holds the full stream URL from the M3U line rather than
        // a numeric id.
        assertEquals(base + "/live/demo/demo1234/103.m3u8", value(String.format(channel, "stream_id"), "Stub Sport One"));
        assertTrue(Integer.parseInt(value("SELECT count(*) FROM epg WHERE connection_id = ?", c.getUid())) > 0);

        // Without account info, the dashboard shows the connection's friendly name as the account
        // name.
        waitForText(dash.findViewById(R.id.tv_account_name), "Stub playlist");
    }

    @Test
    public void aFetchedGuideReplacesTheProgrammesOtherConnectionsStoredForItsChannels() {
        long now = System.currentTimeMillis();
        // slot is the start of the current half hour. For example, at 10:47 it is 10:30, so the
        // stale programme runs 10:40–10:50, a time the fetched guide also covers.
        long slot = now - now % 1_800_000;
        // Same stub and channels, but a different login, so the stale programme belongs to another
        // connection id.
        ConnectionInfoModel other = connection("portal", stub.getBaseUrl(), "", "trial", "trial1234");
        EPGModel stale = new EPGModel();
        stale.setEpg_channel_id("news1.stub");
        stale.setStart_time(slot + 600_000);
        stale.setEnd_time(slot + 1_200_000);
        stale.setProgramme_title("Stale");
        db.insertEpg(other.getUid(), Collections.singletonList(stale));

        ConnectionInfoModel c = connection("portal", stub.getBaseUrl(), "", "demo", "demo1234");
        FetchDataActivity fetch = start(c);
        TestUtil.waitFor(fetch::isFinishing);
        EpgGuideActivity guide = Robolectric.buildActivity(EpgGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EpgGuideActivity.class).putExtra("connectionInfoModel", c)).setup().get();
        RecyclerView grid = guide.findViewById(R.id.guide_grid);
        TestUtil.waitFor(() -> grid.getChildCount() > 0);
        ViewGroup cells = grid.getChildAt(0).findViewById(R.id.horizontal_relative_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            titles.add(((TextView) cells.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        // Only the first row is read. It must show at least five cells, none of them the other
        // connection's programme; the list goes into the failure message.
        assertTrue(titles.toString(), titles.size() >= 5 && !titles.contains("Stale"));
    }

    @Test
    public void refusedOrUnreachableProviderIsShownAndTheScreenStays() {
        // The stub refuses the "expired" login, so the status names the refusal.
        FetchDataActivity expired = start(connection("portal", stub.getBaseUrl(), "", "expired", "expired1234"));
        waitForText(expired.findViewById(R.id.text_fetch_status), "refused the account");

        // Requests under /down are answered with 503, and the status text includes that code.
        FetchDataActivity down = start(connection("portal", stub.getBaseUrl() + "/down", "", "demo", "demo1234"));
        waitForText(down.findViewById(R.id.text_fetch_status), "Could not load the lists: Server answered 503");

        // Both failures leave the fetch screen in place without starting another activity.
        assertNull(shadowOf(expired).getNextStartedActivity());
        assertNull(shadowOf(down).getNextStartedActivity());
    }
}
