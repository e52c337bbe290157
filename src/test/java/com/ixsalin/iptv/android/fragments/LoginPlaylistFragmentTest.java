/*
 * Robolectric tests of the M3U playlist form on PlaylistLoginActivity, run against a local
 * StubServer. Each test starts the stub and stores its config.json as the remote config. It then
 * opens the form through the login options' M3U button and submits it with add. Next it polls with
 * TestUtil.waitFor until the saved-playlists list or a field error shows up. Last it checks the
 * rows in AppDatabase and the forms the stub recorded as posted. Some tests edit the config text
 * before storing it, to switch a feature on or to point an endpoint at a failing path.
 */
package com.ixsalin.iptv.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.EditText;
import android.widget.ListView;

import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPlaylistFragmentTest {
    /**
     * Started in setUp and stopped in tearDown, so no server outlives its test; its base URL is
     * the host every playlist and EPG URL below points at.
     */
    private StubServer stub;
    /**
     * Set only by openPlaylistForm; add, connections and waitForList read views or the database
     * through it, so they must run after that call.
     */
    private PlaylistLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
        // Stored before any activity is built, so the screen opened later sees the stub's config;
        // tests that need a different config store an edited copy again before opening the form.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(stub.data("config.json"));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The login screen as the splash opens it, then the login options' M3U button. */
    private void openPlaylistForm() {
        activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
        // The options may not be laid out right after setup, so the test polls until the M3U
        // button exists instead of clicking a null view.
        TestUtil.waitFor(() -> activity.findViewById(R.id.text_btn_m3u) != null);
        activity.findViewById(R.id.text_btn_m3u).performClick();
        // The form replaces the options; waiting for its name field means add will find all three
        // inputs.
        TestUtil.waitFor(() -> activity.findViewById(R.id.et_playlist_name) != null);
    }

    /**
     * Fills the name, playlist URL and EPG URL fields and presses Add without waiting, so callers
     * poll afterwards for the list or for a field error; an empty epg leaves the EPG field blank.
     */
    private void add(String name, String url, String epg) {
        ((EditText) activity.findViewById(R.id.et_playlist_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_playlist_url)).setText(url);
        ((EditText) activity.findViewById(R.id.et_epgxml_url)).setText(epg);
        activity.findViewById(R.id.btn_add_playlist).performClick();
    }

    private List<ConnectionInfoModel> connections() {
        // Reads every saved connection straight from the database, apart from what the list shows;
        // the tests assume index 0 is the playlist added first.
        return AppDatabase.getInstance(activity).getAllConnections();
    }

    /**
     * Returns once the saved-playlists list is shown with exactly rows entries, which is how a
     * test knows an add has finished.
     */
    private void waitForList(int rows) {
        TestUtil.waitFor(() -> activity.findViewById(R.id.list_saved_playlists) != null
                && ((ListView) activity.findViewById(R.id.list_saved_playlists)).getCount() == rows);
    }

    @Test
    public void addSavesPlaylistUploadsItAndShowsList() {
        // With an online user set, a successful add is also posted to the config's add_m3u
        // endpoint under userid u1.
        MyApplication.getInstance().getPrefManager().setOnlineUser(new OnlineUserModel("u1"));
        openPlaylistForm();
        String host = stub.getBaseUrl().substring("http://".length());
        // The trailing slash after m3u_plus is typed on purpose: the saved domain URL loses it,
        // while the uploaded url keeps it.
        add("My List", host + "/get.php?username=demo&password=demo1234&type=m3u_plus/", host + "/xmltv.php");

        waitForList(1);
        ConnectionInfoModel saved = connections().get(0);
        assertEquals("My List", saved.getFriendly_name());
        assertEquals("playlist", saved.getType());
        // The expected saved form: scheme added and trailing slash dropped.
        String url = stub.getBaseUrl() + "/get.php?username=demo&password=demo1234&type=m3u_plus";
        assertEquals(url, saved.getDomain_url());
        assertEquals(stub.getBaseUrl() + "/xmltv.php", saved.getEpg_url());
        Map<String, String> upload = stub.posted("/online/add_m3u").get(0);
        assertEquals("u1", upload.get("userid"));
        // The upload is the saved URL with the typed trailing slash restored.
        assertEquals(url + "/", upload.get("url"));
        assertEquals("My List", upload.get("name"));
    }

    @Test
    public void failedUploadStillShowsListWithItsMessage() throws Exception {
        MyApplication.getInstance().getPrefManager().setOnlineUser(new OnlineUserModel("u1"));
        // Rewriting the add_m3u path to /down makes the upload fail, which shows that the playlist
        // is still saved and listed and that only a toast reports the failure.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(
                stub.data("config.json").replace("/online/add_m3u", "/down"));
        openPlaylistForm();
        // This URL already carries its scheme, and no EPG URL is given.
        add("My List", stub.getBaseUrl() + "/get.php", "");
        waitForList(1);
        assertEquals(activity.getString(R.string.str_can_not_add_to_online_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidUrlAndDuplicateNameAreRejected() {
        openPlaylistForm();
        EditText url = activity.findViewById(R.id.et_playlist_url);
        // Both this URL and the next one, which contains a space, are rejected on the click
        // itself: the error on the URL field is asserted without waiting.
        add("My List", "localhost/list", "");
        assertEquals(activity.getString(R.string.login_enter_valid_url), url.getError().toString());
        add("My List", "a.b/with space", "");
        assertEquals(activity.getString(R.string.login_enter_valid_url), url.getError().toString());

        // This URL passes the check; one row in the list proves it was saved.
        add("My List", "a.b/list.m3u", "");
        waitForList(1);
        // A new activity instance is built, so the form starts empty.
        openPlaylistForm();
        // Same name in other letter case; the duplicate check ignores case and finishes later,
        // hence the wait for the error on the name field.
        add("MY LIST", "a.b/other.m3u", "");
        EditText name = activity.findViewById(R.id.et_playlist_name);
        TestUtil.waitFor(() -> name.getError() != null);
        assertEquals(activity.getString(R.string.already_playlist_exist_error), name.getError().toString());
        // Still one row, so the rejected duplicate was never written.
        assertEquals(1, connections().size());
    }

    @Test
    public void defaultProfileFlagMovesToNewPlaylist() throws Exception {
        // The multi_profile_auto_login flag is switched on in the config text before any screen
        // reads it.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(stub.data("config.json")
                .replace("\"multi_profile_auto_login\": \"false\"", "\"multi_profile_auto_login\": \"true\""));
        openPlaylistForm();
        // sf_linear is clicked before the first add and txt_remember before the second; in the end
        // only the second row holds the default flag.
        activity.findViewById(R.id.sf_linear).performClick();
        add("First", "a.b/1.m3u", "");
        waitForList(1);
        openPlaylistForm();
        activity.findViewById(R.id.txt_remember).performClick();
        add("Second", "a.b/2.m3u", "");
        waitForList(2);
        List<ConnectionInfoModel> rows = connections();
        assertFalse(rows.get(0).isIs_default_login_profile());
        assertTrue(rows.get(1).isIs_default_login_profile());
    }

    /** With multi-profile auto-login the start opens the default profile; a start after logout does not. */
    @Test
    public void startOpensTheDefaultProfileUnlessAfterLogout() {
        // A connection written straight to the database and marked as the default login profile
        // before the splash starts.
        ConnectionInfoModel home = new ConnectionInfoModel();
        home.setFriendly_name("Home");
        home.setDomain_url("a.b/home.m3u");
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertConnection(home);
        db.setDefaultLoginProfile(home, true);
        // Points the splash's config URL at the stub's /config/profiles path.
        MyApplication.getInstance().getPrefManager().setConfigUrl(stub.getBaseUrl() + "/config/profiles");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // next; that intent then builds the login screen exactly as the splash would open it.
        TestUtil.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent start = shadowOf(splash).getNextStartedActivity();

        // Built first, so its check (if it made one) would end before the second start's.
        PlaylistLoginActivity afterLogout = Robolectric.buildActivity(PlaylistLoginActivity.class,
                new Intent(start).putExtra("is_logout_or_switch_p", true)).setup().get();
        // The same intent without the logout extra; this instance must go on to FetchDataActivity
        // carrying the Home connection.
        PlaylistLoginActivity login = Robolectric.buildActivity(PlaylistLoginActivity.class, start).setup().get();
        TestUtil.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", ((ConnectionInfoModel) next.getSerializableExtra("connectionInfoModel")).getFriendly_name());
        // The instance built with is_logout_or_switch_p set to true started nothing, so a start
        // after logout stays on the login screen.
        assertNull(shadowOf(afterLogout).getNextStartedActivity());
    }
}
