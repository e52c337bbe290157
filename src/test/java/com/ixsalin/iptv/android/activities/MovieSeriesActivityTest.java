/*
 * Robolectric tests that drive MovieSeriesActivity against a local stub server and the app
 * database. setUp starts the stub, saves one connection pointing at it, parses the movies from the
 * stub's vod.json and stores the series from series.json at once. Movies are written only when
 * open runs, so a test can edit one (such as its parental flag) before the activity reads them.
 * open launches the activity with the connection and a media type and waits for the first cards.
 * The helpers then read card titles, long-press a card for its popup menu, pick a menu label and
 * read which player intent was started. tearDown stops the stub and resets the static cast session
 * and the EventBus registration that tests may change.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.vod.database.AppDatabase;
import app.vod.event.FavouriteChangedEvent;
import app.vod.utils.CastManager;
import stub.StubServer;

/** Movies and series from the dashboard tile's intent: grid, detail, play, PIN, favourites, recent. */
@RunWith(RobolectricTestRunner.class)
public class MovieSeriesActivityTest {
    /**
     * Robolectric's application context, used for the database, the launch intents and the
     * "app_prefs" shared preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private AppDatabase db;
    private ConnectionInfoModel connection;
    /**
     * Parsed in setUp but inserted only by open, so edits made between the two reach the database;
     * after the reverse, index 3 is the movie shown on the first card.
     */
    private List<VodModel> movies;
    /**
     * Counts FavouriteChangedEvent deliveries; it only grows while this instance is registered on
     * the default EventBus, which only the favourite test does.
     */
    private int events;

    @Before
    public void setUp() throws Exception {
        // A fresh stub for every test; its base URL becomes the connection's domain, so every
        // expected stream URL below starts with it.
        stub = TestUtil.startStub();
        db = AppDatabase.getInstance(app);
        connection = new ConnectionInfoModel();
        connection.setFriendly_name("Stub");
        connection.setDomain_url(stub.getBaseUrl());
        connection.setUsername("demo");
        connection.setPassword("demo1234");
        // The uid read from the connection after this insert keys all the vod, series and episode
        // rows below.
        db.insertConnection(connection);
        Gson gson = new Gson();
        // The "streams" array of vod.json is parsed into VodModel objects; the TypeToken keeps the
        // generic list type that Gson needs.
        movies = gson.fromJson(JsonParser.parseString(stub.data("vod.json")).getAsJsonObject().get("streams"),
                new TypeToken<List<VodModel>>() { }.getType());
        Collections.reverse(movies); // stored newest first: the default date sort must put them oldest first
        List<SeriesModel> series = gson.fromJson(JsonParser.parseString(stub.data("series.json")).getAsJsonObject()
                .get("series"), new TypeToken<List<SeriesModel>>() { }.getType());
        // Series are stored right away because no test changes them before the activity opens.
        db.insertSeries(connection.getUid(), series);
    }

    @After
    public void tearDown() {
        stub.stop();
        // castSession is static, and the movie test sets it to a plain Object to show the cast
        // item; clearing it keeps that item out of later tests.
        CastManager.castSession = null;
        // Runs after every test, including those that never registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered by EventBus only while this test object is registered.
     */
    @Subscribe
    public void onFavouriteChanged(FavouriteChangedEvent event) {
        events++;
    }

    /**
     * Writes the movies, then starts the activity with the "connectionInfoModel" and "media_type"
     * extras ("movie" or "series"); setup() runs the whole start lifecycle, and the wait covers
     * the asynchronous load until the grid shows at least one card.
     */
    private MovieSeriesActivity open(String mediaType) {
        db.insertVod(connection.getUid(), movies);
        Intent intent = new Intent(app, MovieSeriesActivity.class)
                .putExtra("connectionInfoModel", connection).putExtra("media_type", mediaType);
        MovieSeriesActivity activity = Robolectric.buildActivity(MovieSeriesActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> list(activity, R.id.recycler_vod).getChildCount() > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Walks every adapter position, so every item must have a laid-out view holder; card returns
     * null for a position that is not laid out, and the lookup then throws.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) card(list, i).findViewById(R.id.text_name)).getText().toString());
        }
        return titles;
    }

    private static View card(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Robolectric records each popup window shown in the application; callers compare the latest
     * one by identity.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Long-presses the card and returns its menu. */
    private static RecyclerView menu(RecyclerView list, int position) {
        // The previous popup is kept so the wait can tell that the long-press opened a new menu,
        // even when an earlier step left one.
        PopupWindow before = latestPopup();
        card(list, position).performLongClick();
        TestUtil.waitFor(() -> latestPopup() != before);
        RecyclerView menu = latestPopup().getContentView().findViewById(R.id.recycler_popup);
        // The popup's list is never laid out in the test, so it is measured 400 px wide and up to
        // 2000 px tall and laid out to create child views that labels can read.
        menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 400, menu.getMeasuredHeight());
        return menu;
    }

    private static List<String> labels(RecyclerView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static void choose(RecyclerView menu, String label) {
        // indexOf gives -1 for a missing label, getChildAt(-1) gives null and the click then
        // throws, so asking for a label the menu lacks fails the test.
        menu.getChildAt(labels(menu).indexOf(label)).performClick();
        TestUtil.waitFor(() -> true);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start; the
     * player must be VideoPlayerActivity, and the URL comes from its "player_model" extra.
     */
    private static String playedUrl(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        return ((PlayerModel) started.getSerializableExtra("player_model")).getMedia_url();
    }

    @Test
    public void gridIsSortedByThePreferenceAndFilteredBySearch() {
        MovieSeriesActivity movies = open("movie");
        RecyclerView grid = list(movies, R.id.recycler_vod);
        // With no sort preference stored, the four movies show in this order; the search that
        // follows ignores case, so "HARB" keeps only "Iron Harbour".
        assertEquals(Arrays.asList("Fast Lane", "Iron Harbour", "Laugh Track", "The Long Picnic"), titles(grid));
        ((EditText) movies.findViewById(R.id.et_search)).setText("HARB");
        TestUtil.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(Arrays.asList("Iron Harbour"), titles(grid));

        // commit() writes synchronously, so the series grid opened next already reads sort type 4
        // and lists the three series in the asserted order.
        app.getSharedPreferences("app_prefs", 0).edit().putInt("series_sort_type", 4).commit();
        RecyclerView seriesGrid = list(open("series"), R.id.recycler_vod);
        assertEquals(Arrays.asList("Paper Boats", "Night Shift", "Harbour Lights"), titles(seriesGrid));
    }

    @Test
    public void seriesCardOpensItsDetailWithTheProvidersEpisodesAndPlaysOne() {
        MovieSeriesActivity activity = open("series");
        // Clicking the first series, Harbour Lights, opens its detail in the same activity; the
        // wait lasts until the episode list exists and holds the three episodes from the stub.
        card(list(activity, R.id.recycler_vod), 0).performClick();
        TestUtil.waitFor(() -> list(activity, R.id.recycler_episodes) != null
                && list(activity, R.id.recycler_episodes).getChildCount() == 3);
        assertEquals("Harbour Lights", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        RecyclerView episodes = list(activity, R.id.recycler_episodes);
        assertEquals("Harbour Lights - S02E01 - Storm", titles(episodes).get(2));
        // The fetched episodes of series "301" are also saved in the database.
        assertEquals(3, db.getEpisodes(connection.getUid(), "301").size());

        card(episodes, 0).performClick();
        // Episode URLs follow base/series/user/password/id.ext, here episode 30101 with .mp4.
        assertEquals(stub.getBaseUrl() + "/series/demo/demo1234/30101.mp4", playedUrl(activity));
    }

    @Test
    public void moviePlaysInTheAppOrInTheExternalPlayerPickedAndCastNeedsASession() {
        // A row in external_players adds a menu item labelled with the player's package name, not
        // its player_name.
        ContentValues player = new ContentValues();
        player.put("player_name", "VLC");
        player.put("player_package_name", "org.videolan.vlc");
        db.getWritableDatabase().insert("external_players", null, player);
        MovieSeriesActivity activity = open("movie");
        RecyclerView grid = list(activity, R.id.recycler_vod);
        RecyclerView menu = menu(grid, 0);
        assertEquals(Arrays.asList("Play", "Movie info", "Add to Favourite", "org.videolan.vlc", "Close"), labels(menu));
        choose(menu, "Play");
        // The first card is stream 201, so the in-app player gets
        // base/movie/demo/demo1234/201.mp4.
        String url = stub.getBaseUrl() + "/movie/demo/demo1234/201.mp4";
        assertEquals(url, playedUrl(activity));

        choose(menu(grid, 0), "org.videolan.vlc");
        // The external player receives an intent limited to its package, carrying the same stream
        // URL as its data.
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals(url, external.getDataString());

        // Any non-null session makes the menu offer "Play with Cast".
        CastManager.castSession = new Object();
        assertTrue(labels(menu(grid, 0)).contains("Play with Cast"));

        // A plain click on the second card opens its info view, whose play button plays stream
        // 202; the .mkv extension comes from the stub's data.
        card(grid, 1).performClick();
        TestUtil.waitFor(() -> activity.findViewById(R.id.btn_play) != null);
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(stub.getBaseUrl() + "/movie/demo/demo1234/202.mkv", playedUrl(activity));
    }

    @Test
    public void lockedMovieAsksForThePinAlsoForAnExternalPlayerAndAWrongPinDoesNotPlay() {
        // Index 3 of the reversed list is the first card, so the menu below is for the locked
        // movie.
        movies.get(3).setParental_control(true); // Fast Lane
        MyApplication.getInstance().getPrefManager().setParentalPin("1234");
        // The parental switch is stored as the string "true", not as a boolean.
        app.getSharedPreferences("app_prefs", 0).edit().putString("parental_setting", "true").commit();
        ContentValues player = new ContentValues();
        player.put("player_package_name", "org.videolan.vlc");
        db.getWritableDatabase().insert("external_players", null, player);
        MovieSeriesActivity activity = open("movie");
        choose(menu(list(activity, R.id.recycler_vod), 0), "Play");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The PIN prompt's custom view is the EditText that the PIN is typed into.
        EditText pin = (EditText) shadowOf(dialog).getView();
        pin.setText("0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the wrong PIN nothing is started and the same dialog takes a second try.
        assertNull(shadowOf(activity).getNextStartedActivity());
        pin.setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(stub.getBaseUrl() + "/movie/demo/demo1234/201.mp4", playedUrl(activity));

        choose(menu(list(activity, R.id.recycler_vod), 0), "org.videolan.vlc");
        // Choosing the external player starts nothing until the PIN is entered in a new dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("org.videolan.vlc", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void favouriteChangesTheDatabaseTheIconPostsTheEventAndSyncsToTheCloud() throws Exception {
        JsonObject config = JsonParser.parseString(stub.data("config.json")).getAsJsonObject();
        // Turning cloud_recent_fav on in the stub's config makes favourite changes post to
        // /online/recent_fav.
        config.addProperty("cloud_recent_fav", "true");
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(config.toString());
        EventBus.getDefault().register(this);
        MovieSeriesActivity activity = open("movie");
        RecyclerView grid = list(activity, R.id.recycler_vod);
        // The first card's icon view is kept, and later checks read that same view.
        View icon = card(grid, 0).findViewById(R.id.img_favourite);

        choose(menu(grid, 0), "Add to Favourite");
        // The POST is sent asynchronously, so the test waits for it before checking the database,
        // the icon and the event count.
        TestUtil.waitFor(() -> stub.posted("/online/recent_fav").size() == 1);
        // In stored order the first card's movie is index 3.
        assertTrue(db.getVod(connection.getUid()).get(3).isFavourite());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(1, events);
        Map<String, String> form = stub.posted("/online/recent_fav").get(0);
        assertEquals("add", form.get("reqtype"));
        // The posted stream_id is "favorite_" plus the stream id 201, with stream_type "movie".
        assertEquals("favorite_201", form.get("stream_id"));
        assertEquals("movie", form.get("stream_type"));

        // Once the movie is a favourite, its menu item changes to "Remove from Favourite", and
        // removing posts reqtype "del".
        choose(menu(grid, 0), "Remove from Favourite");
        TestUtil.waitFor(() -> stub.posted("/online/recent_fav").size() == 2);
        assertFalse(db.getVod(connection.getUid()).get(3).isFavourite());
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(2, events);
        assertEquals("del", stub.posted("/online/recent_fav").get(1).get("reqtype"));
    }
}
