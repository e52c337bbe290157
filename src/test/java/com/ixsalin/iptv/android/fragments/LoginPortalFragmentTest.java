/*
 * Robolectric tests of the Xtream login form on PlaylistLoginActivity, run against a local
 * StubServer. Each test stores the stub's config.json as the remote config and opens the form
 * through the login options' Xtream button. It submits the form with login, then polls with
 * TestUtil.waitFor for the saved list, a field error or a toast. Results are checked in
 * AppDatabase, in the stub's record of posted forms and in the app-wide remote config after a DNS
 * refresh. Paths such as /redirect/, /getonly, /down and /config on the stub select different
 * server behaviours.
 */
package com.ixsalin.iptv.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.PrefManager;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPortalFragmentTest {
    private StubServer stub;
    /**
     * Set only by openPortalForm; login and connections need it set first.
     */
    private PlaylistLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
        // Stored before any activity is built, so the form opened later sees the stub's config.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(stub.data("config.json"));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The login screen as the splash opens it, then the login options' Xtream button. */
    private void openPortalForm() {
        activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
        // Polls because the options may not exist right after setup.
        TestUtil.waitFor(() -> activity.findViewById(R.id.text_btn_xstream) != null);
        activity.findViewById(R.id.text_btn_xstream).performClick();
        // Waiting for the name field means login will find all four inputs.
        TestUtil.waitFor(() -> activity.findViewById(R.id.et_xstream_name) != null);
    }

    /**
     * Fills all four fields and presses login without waiting; a second call on the same form
     * overwrites every field.
     */
    private void login(String name, String user, String pass, String url) {
        ((EditText) activity.findViewById(R.id.et_xstream_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_xstream_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_xstream_password)).setText(pass);
        ((EditText) activity.findViewById(R.id.et_xstream_url)).setText(url);
        activity.findViewById(R.id.btn_xstream_login).performClick();
    }

    private List<ConnectionInfoModel> connections() {
        return AppDatabase.getInstance(activity).getAllConnections();
    }

    @Test
    public void loginThroughRedirectSavesPortalAndAccountUploadsAndShowsList() {
        MyApplication.getInstance().getPrefManager().setOnlineUser(new OnlineUserModel("u1"));
        openPortalForm();
        // The login goes through the stub's /redirect/ path, yet the saved domain is the bare base
        // URL: the connection stores where the redirect ended, not what was typed.
        login("Home", "demo", "demo1234", stub.getBaseUrl() + "/redirect/");

        TestUtil.waitFor(() -> activity.findViewById(R.id.list_saved_playlists) != null);
        ListView list = activity.findViewById(R.id.list_saved_playlists);
        TestUtil.waitFor(() -> list.getCount() == 1);
        // The list adapter's items are the connections' friendly names.
        assertEquals("Home", list.getAdapter().getItem(0));
        ConnectionInfoModel saved = connections().get(0);
        assertEquals(stub.getBaseUrl(), saved.getDomain_url());
        assertEquals("portal", saved.getType());
        assertEquals("demo", saved.getUsername());
        // The expiry is taken from the stub's account reply for demo.
        assertEquals(4102444800L, saved.getExpire_date());
        // Account details are stored apart from the connection and looked up by its uid.
        XstreamUserInfoModel info = AppDatabase.getInstance(activity).getXstreamUserInfo(saved.getUid());
        assertNotNull(info);
        assertEquals("Europe/London", info.getTimezone());
        // With an online user set, the portal is also posted to add_xstream, password included.
        Map<String, String> upload = stub.posted("/online/add_xstream").get(0);
        assertEquals("u1", upload.get("userid"));
        assertEquals("Home", upload.get("name"));
        assertEquals("demo1234", upload.get("pwd"));
    }

    @Test
    public void refusedPostIsRetriedAsGet() {
        openPortalForm();
        // /getonly refuses the POST login, so a saved connection here means the app retried as
        // GET; the domain keeps the /getonly path because nothing redirects.
        login("Get only", "demo", "demo1234", stub.getBaseUrl() + "/getonly");
        TestUtil.waitFor(() -> activity.findViewById(R.id.list_saved_playlists) != null);
        assertEquals(stub.getBaseUrl() + "/getonly", connections().get(0).getDomain_url());
        // No online user is set in this test, and nothing is posted to add_xstream.
        assertTrue(stub.posted("/online/add_xstream").isEmpty());
    }

    @Test
    public void inactiveAccountWrongPasswordAndBadRepliesSaveNothing() {
        openPortalForm();
        String inactive = activity.getString(R.string.str_error_account_no_longer_active);
        // The expired account here and the wrong password next both end in the same
        // inactive-account toast.
        login("Old", "expired", "expired1234", stub.getBaseUrl());
        TestUtil.waitFor(() -> inactive.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next wait needs a fresh toast, not the one left by the first login.
        ShadowToast.reset();
        login("Old", "demo", "wrong", stub.getBaseUrl());
        TestUtil.waitFor(() -> inactive.equals(ShadowToast.getTextOfLatestToast()));
        // A 503 answer shows its status code in the toast text.
        login("Old", "demo", "demo1234", stub.getBaseUrl() + "/down");
        TestUtil.waitFor(() -> "Server answered 503".equals(ShadowToast.getTextOfLatestToast()));
        // The query swallows the appended /player_api.php: the config's Base64 text is the reply.
        login("Old", "demo", "demo1234", stub.getBaseUrl() + "/config?x=");
        String unknown = activity.getString(R.string.str_error_unknown);
        // A reply that is not an account answer ends in the generic unknown-error toast.
        TestUtil.waitFor(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));
        // None of the four failures saved a connection.
        assertTrue(connections().isEmpty());
    }

    @Test
    public void invalidFieldsAndSavedNameAreRejected() {
        openPortalForm();
        EditText user = activity.findViewById(R.id.et_xstream_username);
        // A username with a space is rejected on the click, before any request, as the assertion
        // does not wait.
        login("Home", "de mo", "demo1234", stub.getBaseUrl());
        assertEquals(activity.getString(R.string.login_enter_user_namevalid), user.getError().toString());
        EditText url = activity.findViewById(R.id.et_xstream_url);
        // An empty URL is rejected on the URL field just as directly.
        login("Home", "demo", "demo1234", "");
        assertEquals(activity.getString(R.string.login_enter_valid_url), url.getError().toString());

        login("Home", "demo", "demo1234", stub.getBaseUrl());
        // The wait is on the database rather than the list.
        TestUtil.waitFor(() -> connections().size() == 1);
        openPortalForm();
        // The same name with another account is refused after the login, with an error on the name
        // field, leaving one row.
        login("Home", "trial", "trial1234", stub.getBaseUrl());
        EditText name = activity.findViewById(R.id.et_xstream_name);
        TestUtil.waitFor(() -> name.getError() != null);
        assertEquals(activity.getString(R.string.already_playlist_exist_error), name.getError().toString());
        assertEquals(1, connections().size());
    }

    @Test
    public void refreshDnsReloadsAndStoresTheConfig() throws Exception {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // Only a config value ending in /config is changed to /config/dns, which points the DNS
        // refresh at the stub path whose reply holds two DNS entries.
        prefs.setRemoteConfigJson(stub.data("config.json").replace("/config\"", "/config/dns\""));
        openPortalForm();
        // The refresh finishes in the background, so the test waits on the app-wide remote config,
        // not on the screen.
        activity.findViewById(R.id.btnRefreshDns).performClick();
        TestUtil.waitFor(() -> MyApplication.getRemoteConfig().getDnsArray().size() == 2);
        assertEquals(stub.getBaseUrl(), MyApplication.getRemoteConfig().getDnsArray().get(1).getmUrl());
    }

    @Test
    public void refreshDnsEndingAfterBackIsStillStored() throws Exception {
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(
                stub.data("config.json").replace("/config\"", "/config/dns\""));
        openPortalForm();
        activity.findViewById(R.id.btnRefreshDns).performClick();
        // Back is pressed while the refresh may still be running; its result must still be stored,
        // and the login options show again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestUtil.waitFor(() -> MyApplication.getRemoteConfig().getDnsArray().size() == 2);
        assertNotNull(activity.findViewById(R.id.text_btn_xstream));
    }

    /** The server refuses the POST: a second login on the form is retried as a GET like the first. */
    @Test
    public void eachLoginIsRetriedAsGet() {
        openPortalForm();
        // A wrong password on /getonly: the retried GET still reaches the server and gives the
        // inactive-account toast.
        login("Get only", "demo", "wrong", stub.getBaseUrl() + "/getonly");
        String inactive = activity.getString(R.string.str_error_account_no_longer_active);
        TestUtil.waitFor(() -> inactive.equals(ShadowToast.getTextOfLatestToast()));
        // The second submit on the same form must fall back to GET again and save the connection.
        login("Get only", "demo", "demo1234", stub.getBaseUrl() + "/getonly");
        TestUtil.waitFor(() -> activity.findViewById(R.id.list_saved_playlists) != null);
        assertEquals(1, connections().size());
    }
}
