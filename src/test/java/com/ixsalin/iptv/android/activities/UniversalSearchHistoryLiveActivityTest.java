/*
 * Robolectric tests for the combined search, recent and favourites screen, which is picked by the
 * media_type extra. setUp seeds a connection through LiveTVActivityTest.seed and adds VOD and
 * series rows parsed from the stub's data files. The tests type into the search box, wait for rows
 * through names(), open row menus with the start, menu and choose helpers from LiveTVActivityTest,
 * and check both the started intents and the database. Search must fill the movie, live and 24/7
 * sections independently, and Recent and Favourites must hide a section once its last entry is
 * removed.
 */
package com.ixsalin.iptv.android.activities;

import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.choose;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.menu;
import static com.ixsalin.iptv.android.activities.LiveTVActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import app.vod.adapter.ClassicChannelAdapter;
import app.vod.database.AppDatabase;
import stub.StubServer;

/** Search, recent and favourites, opened with the dashboard tiles' intent. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchHistoryLiveActivityTest {
    /**
     * The popups are read lazily because each one exists only after a row's menu is opened. The
     * live and 24/7 adapters keep theirs in a static field, while VOD rows use the application's
     * latest popup window.
     */
    private final Supplier<PopupWindow> livePopup = () -> ClassicChannelAdapter.popupWindow;
    private final Supplier<PopupWindow> popup247 = () -> app.ui.channel.classic.ClassicChannelAdapter.popupWindow;
    private final Supplier<PopupWindow> vodPopup = () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    private StubServer stub;
    private ConnectionInfoModel connection;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
        connection = LiveTVActivityTest.seed(stub, stub.data("config.json"));
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // The streams and series arrays from the stub JSON are mapped into model lists and stored
        // under this connection.
        db.insertVod(connection.getUid(), gson.fromJson(JsonParser.parseString(stub.data("vod.json")).getAsJsonObject()
                .get("streams"), new TypeToken<List<VodModel>>() { }.getType()));
        db.insertSeries(connection.getUid(), gson.fromJson(JsonParser.parseString(stub.data("series.json")).getAsJsonObject()
                .get("series"), new TypeToken<List<SeriesModel>>() { }.getType()));
        // The static popup fields survive between tests, so they are cleared here. Otherwise a
        // popup left over from an earlier test could be read.
        ClassicChannelAdapter.popupWindow = null;
        app.ui.channel.classic.ClassicChannelAdapter.popupWindow = null;
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private UniversalSearchHistoryLiveActivity open(String mediaType) {
        return start(UniversalSearchHistoryLiveActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UniversalSearchHistoryLiveActivity.class).putExtra("connectionInfoModel", connection).putExtra("media_type", mediaType));
    }

    /** The names the list shows, once it shows that many rows. */
    private static List<String> names(Activity activity, int listId, int rows) {
        RecyclerView list = activity.findViewById(listId);
        // Waits until the adapter holds exactly `rows` items and the same number of child views is
        // bound, so the index reads below cannot miss a row. VOD rows carry the name in text_name,
        // and live and 24/7 rows in text_channel_name.
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            TextView name = list.getChildAt(i).findViewById(listId == R.id.recycler_search_vod ? R.id.text_name : R.id.text_channel_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, int listId, int position) {
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    private static int shown(Activity activity, int sectionId) {
        return activity.findViewById(sectionId).getVisibility();
    }

    private static String playedUrl(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        return ((PlayerModel) started.getSerializableExtra("player_model")).getMedia_url();
    }

    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_universal_search)).setText(text);
    }

    @Test
    public void searchFindsMoviesSeriesAndChannelsByNameAndPlaysThem() {
        UniversalSearchHistoryLiveActivity activity = open("universal_search");
        TextView empty = activity.findViewById(R.id.text_search_empty);
        // Before any text is typed, only the prompt is visible.
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Type a name to search", empty.getText().toString());

        // Uppercase "HARBOUR" still matches both titles, so the match ignores case. No live
        // channel matches, which hides the live section.
        search(activity, "HARBOUR");
        assertEquals(Arrays.asList("Iron Harbour", "Harbour Lights"), names(activity, R.id.recycler_search_vod, 2));
        assertEquals(View.GONE, shown(activity, R.id.layout_search_live));
        assertEquals(View.GONE, empty.getVisibility());
        menu(row(activity, R.id.recycler_search_vod, 0), vodPopup);
        choose(vodPopup.get(), "Play");
        String base = stub.getBaseUrl();
        // The first result is a movie with stream id 202, played from /movie/ with a .mkv
        // extension.
        assertEquals(base + "/movie/demo/demo1234/202.mkv", playedUrl(activity));
        menu(row(activity, R.id.recycler_search_vod, 1), vodPopup);
        // The second result is a series, so its menu offers series info, which opens
        // MovieSeriesActivity in series mode.
        choose(vodPopup.get(), "Series info");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieSeriesActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("series", detail.getStringExtra("media_type"));

        search(activity, "one");
        // "one" matches two live channels and no VOD, so the VOD section is hidden. The second
        // row, stream 103, is the one played.
        assertEquals(Arrays.asList("Stub News One", "Stub Sport One"), names(activity, R.id.recycler_search_live, 2));
        assertEquals(View.GONE, shown(activity, R.id.layout_search_vod));
        row(activity, R.id.recycler_search_live, 1).performClick();
        assertEquals(base + "/live/demo/demo1234/103.m3u8", playedUrl(activity));

        search(activity, "cartoons");
        // The 24/7 list has its own section and plays through the /live/ path with stream id 105.
        assertEquals(Arrays.asList("Cartoons 24/7"), names(activity, R.id.recycler_search_247, 1));
        row(activity, R.id.recycler_search_247, 0).performClick();
        assertEquals(base + "/live/demo/demo1234/105.m3u8", playedUrl(activity));

        // When no section matches, the empty view switches from the prompt to "Nothing here".
        search(activity, "nothing like it");
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Nothing here", empty.getText().toString());
    }

    @Test
    public void recentShowsWhatWasPlayedAndRemovingTheLastRestartsTheScreen() {
        UniversalSearchHistoryLiveActivity search = open("universal_search");
        for (String name : Arrays.asList("Laugh Track", "News Two", "Sitcoms")) {
            search(search, name);
            // The first letter picks the list: L for the movie, N for the live channel, anything
            // else for 24/7.
            int list = name.startsWith("L") ? R.id.recycler_search_vod : name.startsWith("N") ? R.id.recycler_search_live
                    : R.id.recycler_search_247;
            // Waits for the single matching row to be bound before clicking it.
            names(search, list, 1);
            if (list == R.id.recycler_search_vod) {
                menu(row(search, list, 0), vodPopup);
                choose(vodPopup.get(), "Play");
            } else {
                row(search, list, 0).performClick();
            }
        }
        // The recent movie entry is written asynchronously, so the test waits for it before
        // opening the history screen.
        TestUtil.waitFor(() -> db.getRecentVod(connection.getUid()).size() == 1);

        UniversalSearchHistoryLiveActivity history = open("universal_history");
        assertEquals("Recent", ((TextView) history.findViewById(R.id.text_search_title)).getText().toString());
        assertEquals(Arrays.asList("Laugh Track"), names(history, R.id.recycler_search_vod, 1));
        assertEquals(Arrays.asList("Stub News Two"), names(history, R.id.recycler_search_live, 1));
        assertEquals(Arrays.asList("Sitcoms 24/7"), names(history, R.id.recycler_search_247, 1));

        // menu returns the popup's entry labels, which lets the test check that the remove option
        // is offered before choosing it.
        List<String> entries = menu(row(history, R.id.recycler_search_live, 0), livePopup);
        assertTrue(entries.contains("Remove from Recent"));
        choose(livePopup.get(), "Remove from Recent");
        // Removing a section's only entry hides that section.
        TestUtil.waitFor(() -> shown(history, R.id.layout_search_live) == View.GONE);
        menu(row(history, R.id.recycler_search_247, 0), popup247);
        choose(popup247.get(), "Remove from Recent");
        TestUtil.waitFor(() -> shown(history, R.id.layout_search_247) == View.GONE);
        assertTrue(db.getRecentChannels(connection.getUid(), "live").isEmpty());
        assertTrue(db.getRecentChannels(connection.getUid(), "24_7").isEmpty());

        // Waits until the VOD row is bound again before opening its menu.
        names(history, R.id.recycler_search_vod, 1);
        menu(row(history, R.id.recycler_search_vod, 0), vodPopup);
        choose(vodPopup.get(), "Remove from Recent");
        // Removing the last remaining entry makes the screen finish and restart itself in history
        // mode.
        TestUtil.waitFor(history::isFinishing);
        assertTrue(db.getRecentVod(connection.getUid()).isEmpty());
        Intent restart = shadowOf(history).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("universal_history", restart.getStringExtra("media_type"));
        // The restarted instance has nothing to list, so it shows the empty text.
        UniversalSearchHistoryLiveActivity again = start(UniversalSearchHistoryLiveActivity.class, restart);
        TextView empty = again.findViewById(R.id.text_search_empty);
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Nothing here", empty.getText().toString());
    }

    @Test
    public void favouritesShowTheFavouritedMovieAndChannelAndDropAnUnfavouritedOne() {
        UniversalSearchHistoryLiveActivity search = open("universal_search");
        search(search, "fast lane");
        names(search, R.id.recycler_search_vod, 1);
        menu(row(search, R.id.recycler_search_vod, 0), vodPopup);
        choose(vodPopup.get(), "Add to Favourite");
        search(search, "sport two");
        names(search, R.id.recycler_search_live, 1);
        menu(row(search, R.id.recycler_search_live, 0), livePopup);
        choose(livePopup.get(), "Add to Favourite");
        // The live favourite is saved asynchronously. The wait ends when this query on the live
        // channels returns exactly one result.
        TestUtil.waitFor(() -> db.findChannels(connection.getUid(), "live", "", true).size() == 1);

        UniversalSearchHistoryLiveActivity favourites = open("universal_favourite");
        // In favourites mode the search box is hidden. The 24/7 section is also hidden because no
        // 24/7 channel was favourited.
        assertEquals(View.GONE, favourites.findViewById(R.id.et_universal_search).getVisibility());
        assertEquals(Arrays.asList("Fast Lane"), names(favourites, R.id.recycler_search_vod, 1));
        assertEquals(Arrays.asList("Stub Sport Two"), names(favourites, R.id.recycler_search_live, 1));
        assertEquals(View.GONE, shown(favourites, R.id.layout_search_247));

        menu(row(favourites, R.id.recycler_search_vod, 0), vodPopup);
        choose(vodPopup.get(), "Remove from Favourite");
        // Unfavouriting the only movie hides the VOD section, and the live section stays visible.
        TestUtil.waitFor(() -> shown(favourites, R.id.layout_search_vod) == View.GONE);
        assertEquals(View.VISIBLE, shown(favourites, R.id.layout_search_live));
    }
}
