/*
 * Runs the app's SQLite database under Robolectric and checks its rules. It covers connection
 * lookup and de-duplication, the single default profile, the recent order, per-connection reset,
 * favourites that outlive a refetch, per-kind default channels, recent entries keyed by item and
 * type, and EPG range queries. Small helpers create connections and run raw SQL, so the tests can
 * seed rows and count them without going through the model layer.
 */
package app.vod.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.VodModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Robolectric provides a working SQLite and an Application, so the real database class can run on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void setUp() {
        // The tests use the same shared instance the app uses.
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts the connection and returns the model. The tests then read getUid from it, which
     * relies on insertConnection storing the new uid in the model.
     */
    private ConnectionInfoModel connection(String name, String url) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(name);
        model.setDomain_url(url);
        model.setUsername("u");
        model.setPassword("p");
        model.setType("portal");
        db.insertConnection(model);
        return model;
    }

    /**
     * longForQuery takes only string arguments, so every argument is converted with
     * String.valueOf. It returns the first column of the first row, which lets the helper read a
     * single value as well as a count.
     */
    private long count(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return DatabaseUtils.longForQuery(db.getReadableDatabase(), sql, strings);
    }

    private void exec(String sql, Object... args) {
        db.getWritableDatabase().execSQL(sql, args);
    }

    @Test
    public void connectionsAreFoundOnceAndTheDefaultProfileMoves() {
        // -1 is the result when no connection matches both the name and the URL.
        assertEquals(-1, db.getConnectionUid("A", "http://a"));
        ConnectionInfoModel a = connection("A", "http://a");
        ConnectionInfoModel b = connection("B", "http://b");
        assertEquals(a.getUid(), db.getConnectionUid("A", "http://a"));
        // Inserting the same name and URL again returns the existing uid instead of adding a row,
        // which the count of two confirms.
        assertEquals(a.getUid(), connection("A", "http://a").getUid());
        assertEquals(2, db.getAllConnections().size());

        db.setDefaultLoginProfile(a, true);
        // Making B the default has to clear A's flag, leaving exactly one default row.
        db.setDefaultLoginProfile(b, true);
        assertEquals(1, count("SELECT COUNT(*) FROM connections WHERE is_default_login_profile = 1 AND uid = ?", b.getUid()));
        assertEquals(1, count("SELECT COUNT(*) FROM connections WHERE is_default_login_profile = 1"));

        // No connection counts as recent before it has been updated.
        assertTrue(db.getRecentConnections().isEmpty());
        db.updateConnection(b);
        // B's last_used is forced to 1, the smallest possible stamp. Afterwards A is updated, and
        // the test expects A second of the two in the recent list.
        exec("UPDATE connections SET last_used = 1 WHERE uid = ?", b.getUid());
        db.updateConnection(a);
        List<ConnectionInfoModel> recent = db.getRecentConnections();
        assertEquals(2, recent.size());
        assertEquals("A", recent.get(1).getFriendly_name());
    }

    @Test
    public void resetClearsOnlyThatConnectionsCacheAndFreshness() {
        ConnectionInfoModel a = connection("A", "http://a");
        ConnectionInfoModel b = connection("B", "http://b");
        // A is marked as refreshed and online first, so the reset has visible values to clear.
        a.setLast_live_updated_time(System.currentTimeMillis());
        a.setOnline(true);
        db.updateConnection(a);
        // Both connections get one row in each cached table, so the test can show that only A's
        // rows go.
        for (ConnectionInfoModel c : new ConnectionInfoModel[]{a, b}) {
            exec("INSERT INTO vod (connection_id, stream_id) VALUES (?, ?)", c.getUid(), "1");
            exec("INSERT INTO live_channels (connection_id, kind, stream_id) VALUES (?, ?, ?)", c.getUid(), "live", "2");
            exec("INSERT INTO epg (connection_id, epg_channel_id, start_time, end_time) VALUES (?, ?, ?, ?)", c.getUid(), "x", 0, 1);
        }
        db.insertRecent(a.getUid(), "1", "movie");

        db.resetConnectionData(a);

        // The reset also updates the model passed in, not only its stored row.
        assertEquals(-1, a.getLast_live_updated_time());
        // Index 0 is A, the first connection inserted.
        ConnectionInfoModel stored = db.getAllConnections().get(0);
        assertEquals(-1, stored.getLast_live_updated_time());
        assertEquals(false, stored.isOnline());
        for (String table : new String[]{"vod", "live_channels", "epg"}) {
            assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table + " WHERE connection_id = ?", a.getUid()));
            assertEquals(table, 1, count("SELECT COUNT(*) FROM " + table + " WHERE connection_id = ?", b.getUid()));
        }
        // The recent entry survives the reset; only the cached lists and the freshness values are
        // cleared.
        assertEquals(1, count("SELECT COUNT(*) FROM recent"));
    }

    @Test
    public void userFlagsSurviveARefetchUntilCleared() {
        ConnectionInfoModel a = connection("A", "http://a");
        VodModel movie = new VodModel();
        movie.setStream_id("7");
        // The second movie has no stream id, so the insert must cope with an item that the
        // favourite cannot match.
        db.insertVod(a.getUid(), Arrays.asList(movie, new VodModel()));
        db.updateVodFavourite(a.getUid(), "7", true);

        db.resetConnectionData(a);
        // A second reset runs on already empty tables. The favourite has to survive that as well.
        db.resetConnectionData(a);
        db.insertVod(a.getUid(), Arrays.asList(movie, new VodModel()));
        // After the refetch, the favourite is back on stream 7.
        assertEquals(1, count("SELECT COUNT(*) FROM vod WHERE favourite = 1 AND stream_id = ?", "7"));

        db.updateVodFavourite(a.getUid(), "7", false);
        db.resetConnectionData(a);
        db.insertVod(a.getUid(), Arrays.asList(movie));
        // Once cleared, the favourite stays cleared after the next reset and refetch.
        assertEquals(0, count("SELECT COUNT(*) FROM vod WHERE favourite = 1"));
    }

    @Test
    public void flagsAndRecentAreKeptPerItem() {
        // Raw rows for connections 1 and 2 with no connection records. Stream "5" exists under
        // both.
        exec("INSERT INTO vod (connection_id, stream_id) VALUES (?, ?), (?, ?), (?, ?)", 1, "5", 1, "6", 2, "5");
        db.updateVodFavourite(1, "5", true);
        assertEquals(1, count("SELECT COUNT(*) FROM vod WHERE favourite = 1"));
        // Only the row with the matching connection and stream is flagged. Stream "5" under
        // connection 2 stays unflagged.
        assertEquals(1, count("SELECT COUNT(*) FROM vod WHERE favourite = 1 AND connection_id = ? AND stream_id = ?", 1, "5"));

        exec("INSERT INTO live_channels (connection_id, kind, stream_id) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                1, "live", "a", 1, "live", "b", 1, "24_7", "c");
        // Channel c is of kind "24_7", and a and b are "live". The default is kept per kind, so
        // the later picks replace a but leave c alone.
        db.setDefaultChannel(1, "c");
        db.setDefaultChannel(1, "a");
        db.setDefaultChannel(1, "b");
        assertEquals("b", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT group_concat(stream_id) FROM live_channels WHERE kind = ? AND default_channel = 1", new String[]{"live"}));
        // count reads c's default_channel value itself, here 1.
        assertEquals(1, count("SELECT default_channel FROM live_channels WHERE stream_id = ?", "c"));

        db.insertRecent(1, "5", "movie");
        // The duplicate insert does not add a second row, while the same item under type "series"
        // is a separate entry.
        db.insertRecent(1, "5", "movie");
        db.insertRecent(1, "5", "series");
        // The removal matches on type too, so only the "series" entry remains.
        db.removeRecent(1, "5", "movie");
        assertEquals(1, count("SELECT COUNT(*) FROM recent WHERE type = ?", "series"));
        assertEquals(1, count("SELECT COUNT(*) FROM recent"));
    }

    @Test
    public void epgListKeepsProgrammesOverlappingTheBounds() {
        exec("INSERT INTO epg (connection_id, epg_channel_id, start_time, end_time, programme_title) VALUES"
                + " (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)", 1, "ch", 200, 300, "B",
                1, "ch", 100, 200, "A", 1, "ch", 300, 400, "C", 1, "other", 100, 400, "X");
        assertEquals("ABC", titles(db.getEpgList("ch", -1, -1)));
        assertEquals("AB", titles(db.getEpgList("ch", 150, 250)));
        assertEquals("BC", titles(db.getEpgList("ch", 200, -1)));
        assertEquals("A", titles(db.getEpgList("ch", -1, 200)));
        // An empty channel id matches nothing.
        assertTrue(db.getEpgList("", -1, -1).isEmpty());
    }

    /**
     * Joins the titles in list order, so the assertions check both membership and order.
     */
    private static String titles(List<EPGModel> list) {
        StringBuilder sb = new StringBuilder();
        for (EPGModel m : list) {
            sb.append(m.getProgramme_title());
        }
        return sb.toString();
    }
}
