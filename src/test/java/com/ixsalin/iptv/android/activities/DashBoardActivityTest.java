/*
 * Drives DashBoardActivity under Robolectric for each theme. Every test stores a remote config
 * JSON, opens the dashboard for one connection and waits until its asynchronous load has filled
 * the account name. It then clicks tiles, cards and menus and checks the intents the dashboard
 * starts. Movies, series and recent entries go straight into the shared database beforehand, so
 * the recent rows have content to show. The lifecycle controller of the last opened dashboard is
 * kept so a test can pause and resume it.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.vod.adapter.VodSeriesListAdapter3;
import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** Issues 5, 9 and 21: the dashboard themes, their recent rows and the tiles. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    /**
     * Created anew before every test, so each test opens the dashboard for a fresh connection.
     */
    private ConnectionInfoModel connection;
    /**
     * Replaced on every open call, so it always drives the last dashboard opened.
     */
    private ActivityController<DashBoardActivity> controller;

    @Before
    public void setUp() {
        // A portal connection built by the fetch test's helper; its URL, user and password
        // reappear in the expected play URL.
        connection = FetchDataActivityTest.connection("portal", "http://127.0.0.1:1", "", "demo", "demo1234");
    }

    /**
     * The config has to be stored before the activity is built, since the dashboard reads it while
     * starting. The wait on the account name ensures the loading has run before anything is
     * checked.
     */
    private DashBoardActivity open(String config) {
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(config);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class)
                .putExtra("connectionInfoModel", connection);
        controller = Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
        DashBoardActivity dash = controller.get();
        TestUtil.waitFor(() -> dash.findViewById(R.id.tv_account_name) != null
                && ((TextView) dash.findViewById(R.id.tv_account_name)).getText().toString().equals("Stub portal"));
        return dash;
    }

    /**
     * Waiting for the spinner to be gone as well keeps the check from passing on the visibility a
     * view had before loading ended.
     */
    private static void waitForShown(DashBoardActivity dash, int id, boolean shown) {
        TestUtil.waitFor(() -> dash.findViewById(R.id.progressLoadingVodSeries).getVisibility() == View.GONE
                && (dash.findViewById(id).getVisibility() == View.VISIBLE) == shown);
    }

    /** The recent row's card of that title, shown by VodSeriesListAdapter3. */
    private static View card(DashBoardActivity dash, String title) {
        RecyclerView row = dash.findViewById(R.id.vodserieshg);
        assertTrue(row.getAdapter() instanceof VodSeriesListAdapter3);
        // Waits until every adapter item is laid out as a child, since the title search only looks
        // at children.
        TestUtil.waitFor(() -> row.getChildCount() == row.getAdapter().getItemCount());
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i).findViewById(R.id.text_name)).getText().toString().equals(title)) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in the row");
    }

    /** Long-presses the card and returns its menu. */
    private static RecyclerView menu(View card) {
        // The popup from before the long press is remembered, so the wait can tell when a new one
        // appears.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        card.performLongClick();
        TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler_popup);
        // The popup content is measured and laid out by hand at 400 px wide, so its rows exist as
        // children to read and click.
        menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 400, menu.getMeasuredHeight());
        return menu;
    }

    private void assertDetailOpened(DashBoardActivity dash, String id) {
        // getNextStartedActivity consumes the intent, so each check looks at a start that has not
        // been read yet.
        Intent detail = shadowOf(dash).getNextStartedActivity();
        assertEquals(MovieSeriesActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(connection.getUid(), ((ConnectionInfoModel) detail.getSerializableExtra("connectionInfoModel")).getUid());
        Object item = detail.getSerializableExtra(MovieSeriesActivity.EXTRA_DETAIL_ITEM);
        // A movie is matched by its stream id and a series by its series id.
        assertEquals(id, item instanceof VodModel ? ((VodModel) item).getStream_id() : ((SeriesModel) item).getSeries_id());
    }

    @Test
    public void eachThemeOpensWithItsBindingAndRecentRows() {
        VodModel movie = new VodModel();
        movie.setStream_id("201");
        movie.setName("Fast Lane");
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertVod(connection.getUid(), Collections.singletonList(movie));
        db.insertRecent(connection.getUid(), "201", "movie");

        DashBoardActivity sixteen = open("{\"theme_default_layout\":\"L6\"}");
        assertEquals(DashboardSixTeenFragment.class, sixteen.currentFragment.getClass());
        waitForShown(sixteen, R.id.txtVodNoData, false);
        // No recent series exists yet, so L6 shows its series no-data text next to the filled
        // movie row.
        waitForShown(sixteen, R.id.txtSeriesNoData, true);
        assertEquals(View.VISIBLE, sixteen.findViewById(R.id.vodserieshg).getVisibility());
        View card = card(sixteen, "Fast Lane");
        card.performClick();
        assertDetailOpened(sixteen, "201");

        SeriesModel series = new SeriesModel();
        series.setSeries_id("301");
        series.setName("Harbour Lights");
        db.insertSeries(connection.getUid(), Collections.singletonList(series));
        db.insertRecent(connection.getUid(), "301", "series");
        // After the series is added as recent, the L4 row holds both the movie and the series
        // cards.
        DashBoardActivity fourteen = open("{\"theme_default_layout\":\"L4\"}");
        assertEquals(DashboardFourteenFragment.class, fourteen.currentFragment.getClass());
        waitForShown(fourteen, R.id.text_no_data_found, false);
        card(fourteen, "Fast Lane");
        card = card(fourteen, "Harbour Lights");
        RecyclerView menu = menu(card);
        // The first entry of the series card's menu is "Series info", and it opens the series
        // detail.
        assertEquals("Series info", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertDetailOpened(fourteen, "301");

        // With both recent entries gone, the L5 theme shows its no-data text.
        db.removeRecent(connection.getUid(), "201", "movie");
        db.removeRecent(connection.getUid(), "301", "series");
        DashBoardActivity fifteen = open("{\"theme_default_layout\":\"L5\"}");
        assertEquals(DashboardFifteenFragment.class, fifteen.currentFragment.getClass());
        waitForShown(fifteen, R.id.text_no_data_found, true);

        // An empty theme leaves currentFragment null, and the dashboard uses its own tiles.
        DashBoardActivity purple = open("{\"theme_default_layout\":\"\"}");
        assertNull(purple.currentFragment);
        assertTrue(purple.findViewById(R.id.ll_livetv).isFocusable());
        assertEquals("Unlimited", ((TextView) purple.findViewById(R.id.tv_expire_date)).getText().toString());
    }

    @Test
    public void tilesOpenTheirScreensWithTheConnection() {
        // is_vpn_on true makes the VPN tile visible, so it can be clicked in the loop below.
        DashBoardActivity dash = open("{\"is_vpn_on\":true}");
        // Each row holds the tile's view id, the activity it has to start, and the expected
        // media_type extra, or null where none is sent.
        Object[][] tiles = {
                {R.id.ll_livetv, LiveTVActivity.class, null},
                {R.id.ll_movies, MovieSeriesActivity.class, "movie"},
                {R.id.ll_series, MovieSeriesActivity.class, "series"},
                {R.id.ll_epg, EpgGuideActivity.class, null},
                {R.id.iv_search, UniversalSearchHistoryLiveActivity.class, "universal_search"},
                {R.id.ll_recent, UniversalSearchHistoryLiveActivity.class, "universal_history"},
                {R.id.ll_favourite, UniversalSearchHistoryLiveActivity.class, "universal_favourite"},
                {R.id.iv_reminder_list, RemainderTVActivity.class, null},
                {R.id.ll_settings, SettingsFragmentActivity.class, null},
                {R.id.ll_vpn, SettingsFragmentActivity.class, null},
        };
        for (Object[] tile : tiles) {
            // performClick returns true only when a click listener is set, so a tile without a
            // handler fails here.
            assertTrue(dash.findViewById((int) tile[0]).performClick());
            Intent next = shadowOf(dash).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertEquals(tile[2], next.getStringExtra("media_type"));
            assertEquals(connection.getUid(), ((ConnectionInfoModel) next.getSerializableExtra("connectionInfoModel")).getUid());
            if ((int) tile[0] == R.id.ll_vpn) {
                assertEquals("VPN", next.getStringExtra("req_name"));
                // The VPN tile opens the settings screen straight on the VPN page, tag 19, the
                // same tag the settings list sends for VPN.
                assertEquals(19, next.getIntExtra("req_tag", 0));
            }
        }

        // Logout starts the playlist login with the logout-or-switch flag and finishes the
        // dashboard.
        dash.findViewById(R.id.iv_logout).performClick();
        Intent login = shadowOf(dash).getNextStartedActivity();
        assertEquals(PlaylistLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_logout_or_switch_p", false));
        assertTrue(dash.isFinishing());

        // This config has a DNS list and no is_vpn_on key. The VPN tile is hidden, and switching
        // accounts goes to CustomLoginActivity instead.
        DashBoardActivity withDns = open("{\"app_dns\":[{\"dns_title\":\"Stub\",\"url\":\"http://127.0.0.1:1\"}]}");
        assertEquals(View.GONE, withDns.findViewById(R.id.ll_vpn).getVisibility());
        withDns.findViewById(R.id.iv_switch_account).performClick();
        login = shadowOf(withDns).getNextStartedActivity();
        assertEquals(CustomLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_logout_or_switch_p", false));
    }

    /** A movie played while the dashboard was left (recent added, as the player does) is in the row on return. */
    @Test
    public void recentRowsFillAgainWhenTheDashboardResumes() {
        VodModel movie = new VodModel();
        movie.setStream_id("201");
        movie.setName("Fast Lane");
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertVod(connection.getUid(), Collections.singletonList(movie));
        // Each theme is paired with the no-data view that shows while its movie row is empty.
        Object[][] themes = {{"L4", R.id.text_no_data_found}, {"L6", R.id.txtVodNoData}};
        for (Object[] theme : themes) {
            DashBoardActivity dash = open("{\"theme_default_layout\":\"" + theme[0] + "\"}");
            waitForShown(dash, (int) theme[1], true);
            // The recent entry is added while the dashboard is stopped, as the player would add
            // it. Only a reload on resume can bring it into the row.
            controller.pause().stop();
            db.insertRecent(connection.getUid(), "201", "movie");
            controller.restart().start().resume();
            waitForShown(dash, (int) theme[1], false);
            card(dash, "Fast Lane");
            // Removed again so the next theme also starts with an empty row.
            db.removeRecent(connection.getUid(), "201", "movie");
        }
    }

    /** A locked recent movie's menu plays it in the external player picked once its PIN is given. */
    @Test
    public void recentMoviePlaysInTheExternalPlayerPickedAfterThePin() {
        VodModel movie = new VodModel();
        movie.setStream_id("201");
        movie.setName("Fast Lane");
        // The movie is locked, so playing it has to ask for the PIN first.
        movie.setParental_control(true);
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertVod(connection.getUid(), Collections.singletonList(movie));
        db.insertRecent(connection.getUid(), "201", "movie");
        // One external player row is inserted directly, so the card's menu lists that package as a
        // play option.
        ContentValues player = new ContentValues();
        player.put("player_package_name", "org.videolan.vlc");
        db.getWritableDatabase().insert("external_players", null, player);
        DashBoardActivity dash = open("{\"theme_default_layout\":\"L6\"}");
        waitForShown(dash, R.id.txtVodNoData, false);
        RecyclerView menu = menu(card(dash, "Fast Lane"));
        // The fourth menu entry is the external player, shown by its package name.
        assertEquals("org.videolan.vlc", ((TextView) menu.getChildAt(3)).getText().toString());
        menu.getChildAt(3).performClick();
        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pin).getView()).setText("0000");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent external = shadowOf(dash).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals("http://127.0.0.1:1/movie/demo/demo1234/201.mp4", external.getDataString());
    }

    /** The Settings tile lists the settings pages (VPN only when the config turns it on); a pick opens its page. */
    @Test
    public void settingsTileListsThePagesThatOpenTheirPage() {
        // Both VPN states are run, so the page count covers both cases: 2 pages with VPN, 1
        // without.
        for (boolean vpn : new boolean[]{true, false}) {
            DashBoardActivity dash = open("{\"is_vpn_on\":" + vpn + "}");
            dash.findViewById(R.id.ll_settings).performClick();
            SettingsFragmentActivity settings = Robolectric.buildActivity(SettingsFragmentActivity.class,
                    shadowOf(dash).getNextStartedActivity()).setup().get();
            ListView pages = settings.findViewById(R.id.list_settings_pages);
            assertEquals(vpn ? 2 : 1, pages.getAdapter().getCount());
            assertEquals("Plugins", pages.getAdapter().getItem(0));
            if (vpn) {
                assertEquals("VPN", pages.getAdapter().getItem(1));
                // performItemClick gets no view, only the position and the id. The list's click
                // handler is enough to start the page.
                pages.performItemClick(null, 1, 1);
                assertEquals(19, shadowOf(settings).getNextStartedActivity().getIntExtra("req_tag", 0));
            }
            pages.performItemClick(null, 0, 0);
            Intent page = shadowOf(settings).getNextStartedActivity();
            // Plugins is tag 12, and its page carries the connection on to the next screen.
            assertEquals(12, page.getIntExtra("req_tag", 0));
            assertEquals(connection.getUid(), ((ConnectionInfoModel) page.getSerializableExtra("connectionInfoModel")).getUid());
            SettingsFragmentActivity plugins = Robolectric.buildActivity(SettingsFragmentActivity.class, page).setup().get();
            assertEquals("Plugins", ((TextView) plugins.findViewById(R.id.txt_settings_title)).getText().toString());
            // The exact body text is what the page shows when neither plugin is installed, as
            // under Robolectric.
            assertEquals("The recording plugin is not installed.\nThe MX player plugin is not installed.",
                    ((TextView) plugins.findViewById(R.id.txt_settings_body)).getText().toString());
        }
    }

    /** The refresh icon fetches the connection's lists again: FetchDataActivity, which opens a new dashboard. */
    @Test
    public void refreshIconFetchesTheListsAgain() {
        // A refresh leaves the dashboard: it starts FetchDataActivity for the same connection and
        // finishes, so a new dashboard opens after the fetch.
        DashBoardActivity dash = open("{\"theme_default_layout\":\"L6\"}");
        dash.findViewById(R.id.iv_refresh).performClick();
        Intent fetch = shadowOf(dash).getNextStartedActivity();
        assertEquals(FetchDataActivity.class.getName(), fetch.getComponent().getClassName());
        assertEquals(connection.getUid(), ((ConnectionInfoModel) fetch.getSerializableExtra("connectionInfoModel")).getUid());
        assertTrue(dash.isFinishing());
    }
}
