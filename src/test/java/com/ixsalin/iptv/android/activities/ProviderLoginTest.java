/*
 * Robolectric tests for the provider login screen, reached through SplashActivity. open points the
 * config URL at a stub variant, builds the splash screen and keeps the login intent it starts in
 * loginIntent, so that reopen and logOut can launch fresh login screens. Tests fill the form,
 * press login and answer the DNS dialog or server dropdown, then check the next started activity,
 * the toasts, the saved preferences and the connections in AppDatabase. saved writes connections
 * straight into the database so the auto-login and default-profile paths can run. PrefManager and
 * AppDatabase are app-wide instances, so whatever one step stores is what the next opened screen
 * reads.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.PrefManager;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.fragments.XstreamAutoLoginFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.vod.database.AppDatabase;
import app.vod.utils.AppConstants;
import stub.StubServer;

/** The provider login (CustomLoginActivity with the Xtream, multi-profile and M3U fragments) against the stub. */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest {
    private StubServer stub;
    /**
     * The base URL of this test's stub; expected domain, playlist and EPG URLs are built from it.
     */
    private String base;
    /**
     * The intent that started the current login screen; open takes it from the splash screen and
     * logOut from the dashboard, and reopen relaunches it.
     */
    private Intent loginIntent;
    /**
     * Shared preferences of the application instance, read and changed both by the tests and by
     * the screens.
     */
    private final PrefManager prefs = MyApplication.getInstance().getPrefManager();
    private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
        base = stub.getBaseUrl();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** From the start with the config variant: the splash screen opens the provider login. */
    private CustomLoginActivity open(String variant) {
        // The splash screen loads the config from this URL, and the variant decides what it and
        // the login screen do; next fails unless the splash starts CustomLoginActivity.
        prefs.setConfigUrl(base + "/config/" + variant);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        loginIntent = next(splash, CustomLoginActivity.class);
        return reopen();
    }

    private CustomLoginActivity reopen() {
        // The login button is not always present right after setup(), so the wait lasts until it
        // is.
        CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class, loginIntent).setup().get();
        TestUtil.waitFor(() -> login.findViewById(R.id.btn_login) != null);
        return login;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // peekNextStartedActivity leaves the intent in place, so the wait does not use it up;
        // getNextStartedActivity then removes it, and the started class must match.
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Lists inside dialogs and popups are not laid out in the test; an exact 800 by 800 px layout
     * creates row views, so a row that does not fit in 800 px has no holder and the click throws.
     */
    private static void clickRow(RecyclerView list, int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Logs in as demo on the second DNS of the "dns" variant (the first is down). */
    private ConnectionInfoModel logIn(CustomLoginActivity a) {
        fill(a, R.id.et_user_name, "demo");
        fill(a, R.id.et_password, "demo1234");
        a.findViewById(R.id.btn_login).performClick();
        // dnsDialog is a static field on the fragment; row 1 is the working second DNS.
        clickRow(XstreamAutoLoginFragment.dnsDialog.findViewById(R.id.recycler_sf), 1);
        // Returns the connection handed to FetchDataActivity, which the tests compare with later
        // starts and logouts.
        return (ConnectionInfoModel) next(a, FetchDataActivity.class).getSerializableExtra("connectionInfoModel");
    }

    /** Logout on the dashboard of the connection: back to the provider login. */
    private CustomLoginActivity logOut(ConnectionInfoModel c) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class)
                .putExtra("connectionInfoModel", c);
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        // The logout must start CustomLoginActivity; its intent replaces loginIntent, so reopen
        // shows the screen as it looks after a logout.
        dash.findViewById(R.id.iv_logout).performClick();
        loginIntent = next(dash, CustomLoginActivity.class);
        return reopen();
    }

    private void waitForToast(String text) {
        // Only the latest toast is checked, so tests call ShadowToast.reset before repeating an
        // action whose toast text is the same.
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds and stores a connection whose domain and resolve-before domain are both url; tests
     * pass the current time as the live update time when the connection should be fresh and -1
     * otherwise.
     */
    private ConnectionInfoModel saved(String name, String url, String user, String pass, long updated) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name(name);
        c.setDomain_url(url);
        c.setResolvebeforedomain(url);
        c.setUsername(user);
        c.setPassword(pass);
        c.setLast_live_updated_time(updated);
        db.insertConnection(c);
        db.updateConnection(c);
        return c;
    }

    @Test
    public void xtreamLoginWithTwoDnsPicksTheServerInTheDialog() {
        // A saved username stored beforehand; it is cleared by the end because remember-me is
        // switched off below.
        prefs.setSavedUsername("old");
        CustomLoginActivity a = open("dns");
        View remember = a.findViewById(R.id.sf_linear);
        // Remember-me starts selected in this variant, and the click turns it off.
        assertTrue(remember.isSelected());
        remember.performClick();
        fill(a, R.id.et_user_name, "demo");
        fill(a, R.id.et_password, "demo1234");

        a.findViewById(R.id.btn_login).performClick();
        // Row 0 is the DNS that answers 503: a toast appears and the login button is shown again
        // for another try.
        clickRow(XstreamAutoLoginFragment.dnsDialog.findViewById(R.id.recycler_sf), 0);
        waitForToast("Server answered 503");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login).getVisibility());

        a.findViewById(R.id.btn_login).performClick();
        clickRow(XstreamAutoLoginFragment.dnsDialog.findViewById(R.id.recycler_sf), 1);
        ConnectionInfoModel c = (ConnectionInfoModel) next(a, FetchDataActivity.class).getSerializableExtra("connectionInfoModel");
        // The second DNS is the stub itself, so the domain and the resolve-before domain both
        // equal base.
        assertEquals(base, c.getDomain_url());
        assertEquals(base, c.getResolvebeforedomain());
        assertEquals("Active", db.getXstreamUserInfo(c.getUid()).getAccount_status());
        // The failed first attempt leaves no connection behind: only one is stored.
        assertEquals(1, db.getAllConnections().size());
        assertEquals("", prefs.getSavedUsername());
    }

    @Test
    public void signedInStartGoesOnWithoutTypingUntilLogout() {
        // After one login, a new start with the same variant goes straight to FetchDataActivity
        // with the same connection uid, with nothing typed.
        ConnectionInfoModel c = logIn(open("dns"));
        ConnectionInfoModel again = (ConnectionInfoModel) next(open("dns"), FetchDataActivity.class)
                .getSerializableExtra("connectionInfoModel");
        assertEquals(c.getUid(), again.getUid());

        // After logout both the returned login screen and a new start show the form, so the
        // automatic sign-in has ended.
        assertEquals(View.VISIBLE, logOut(c).findViewById(R.id.ll_main_data).getVisibility());
        assertEquals(View.VISIBLE, open("dns").findViewById(R.id.ll_main_data).getVisibility());
    }

    @Test
    public void rememberMeTickedByItsLabelFillsTheFormAfterLogout() {
        CustomLoginActivity a = open("dns");
        CheckBox box = a.findViewById(R.id.cb_rememberme);
        assertFalse(box.isChecked());
        // Clicking the label text ticks the checkbox.
        a.findViewById(R.id.txt_remember).performClick();
        assertTrue(box.isChecked());
        ConnectionInfoModel c = logIn(a);

        // With the box ticked, the next login screen after logout comes back filled in and still
        // ticked.
        a = logOut(c);
        assertEquals("demo", ((EditText) a.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("demo1234", ((EditText) a.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_rememberme)).isChecked());
        // Unticking and logging in again leaves the username empty after the next logout.
        a.findViewById(R.id.txt_remember).performClick();
        logIn(a);
        assertEquals("", ((EditText) logOut(c).findViewById(R.id.et_user_name)).getText().toString());
    }

    /** With sub-profiles the start re-opens the recent connection; after logout the saved ones are offered. */
    @Test
    public void logoutWithSubProfilesOffersTheSavedConnections() {
        // Two connections are stored before the start; the second uses the app's own name and the
        // /getonly path on the stub.
        saved("Other", base, "demo", "demo1234", System.currentTimeMillis());
        saved(RuntimeEnvironment.getApplication().getString(R.string.app_name), base + "/getonly", "demo", "demo1234",
                System.currentTimeMillis());
        // With this variant and saved connections, the start goes to SubProfileActivity with the
        // recent connection.
        ConnectionInfoModel c = (ConnectionInfoModel) next(open("onedns"), SubProfileActivity.class)
                .getSerializableExtra("connectionInfoModel");

        Intent afterLogout = next(logOut(c), SubProfileActivity.class);
        // After logout SubProfileActivity gets is_logout_or_switch_p, lists both saved connections
        // and starts nothing on its own until one is picked.
        assertTrue(afterLogout.getBooleanExtra("is_logout_or_switch_p", false));
        SubProfileActivity sub = Robolectric.buildActivity(SubProfileActivity.class, afterLogout).setup().get();
        TestUtil.waitFor(() -> sub.findViewById(R.id.list_saved_playlists) != null
                && ((ListView) sub.findViewById(R.id.list_saved_playlists)).getCount() == 2);
        assertNull(shadowOf(sub).getNextStartedActivity());
        ((ListView) sub.findViewById(R.id.list_saved_playlists)).performItemClick(null, 0, 0);
        // Item 0 of the list is "Other", and picking it opens that connection on the dashboard.
        assertEquals("Other", ((ConnectionInfoModel) next(sub, DashBoardActivity.class)
                .getSerializableExtra("connectionInfoModel")).getFriendly_name());
    }

    /** The config turns VPN and sub-profiles on: the login goes on to the sub-profile step. */
    @Test
    public void refreshedDnsListIsTriedInTurnAndVpnOpensItsPage() {
        CustomLoginActivity a = open("onedns");
        a.findViewById(R.id.btn_vpn).performClick();
        Intent vpn = next(a, SettingsFragmentActivity.class);
        // The VPN button opens SettingsFragmentActivity on the page named by
        // AppConstants.VPN_SETTINGS_NAME.
        assertEquals(AppConstants.VPN_SETTINGS_NAME, vpn.getStringExtra("req_name"));

        a.findViewById(R.id.btnRefreshDns).performClick();
        waitForToast("DNS Refreshed Successfully");
        // The refresh replaces the remote config's DNS list with two entries.
        assertEquals(2, MyApplication.getRemoteConfig().getDnsArray().size());

        // Here the click leaves remember-me on, so both fields end up saved in the preferences.
        a.findViewById(R.id.sf_linear).performClick();
        fill(a, R.id.et_user_name, "demo");
        fill(a, R.id.et_password, "demo1234");
        a.findViewById(R.id.btn_login).performClick();
        // No DNS dialog is shown in this variant; the login goes straight on to SubProfileActivity
        // on the stub's base.
        ConnectionInfoModel c = (ConnectionInfoModel) next(a, SubProfileActivity.class).getSerializableExtra("connectionInfoModel");
        assertEquals(base, c.getDomain_url());
        assertEquals("demo", prefs.getSavedUsername());
        assertEquals("demo1234", prefs.getSavedPassword());
    }

    /** The only DNS refuses the POST (405): the login is retried as a GET with the credentials in the query. */
    @Test
    public void refusedPostIsRetriedAsGetAndTheInactiveAccountIsRefused() {
        CustomLoginActivity a = open("onedns");
        fill(a, R.id.et_user_name, "expired");
        fill(a, R.id.et_password, "expired1234");
        a.findViewById(R.id.btn_login).performClick();
        // The account is refused with the "no longer active" toast, the form stays usable and no
        // screen is started.
        waitForToast(a.getString(R.string.str_error_account_no_longer_active));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void xtreamAutoLoginOpensAFreshSavedConnectionOnTheDashboard() {
        // A fresh connection under the app's name, together with the logged-in flag, lets the
        // login screen go straight to the dashboard with the connection marked online.
        saved(RuntimeEnvironment.getApplication().getString(R.string.app_name), base, "demo", "demo1234",
                System.currentTimeMillis());
        prefs.setLoggedIn(true);
        CustomLoginActivity a = open("dns");
        ConnectionInfoModel c = (ConnectionInfoModel) next(a, DashBoardActivity.class).getSerializableExtra("connectionInfoModel");
        assertEquals("demo", c.getUsername());
        assertTrue(c.isOnline());
    }

    @Test
    public void multiProfileLoginWithTheServerDropdownSignsInSoTheNextStartOpensTheDefaultProfile() {
        CustomLoginActivity a = open("multi");
        // The server row opens a popup dropdown; its row 1 is the server named "Stub".
        a.findViewById(R.id.rl_server_name).performClick();
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler_popup), 1);
        assertEquals("Stub", ((TextView) a.findViewById(R.id.tv_vpn_server_name)).getText().toString());
        fill(a, R.id.et_xstream_name, "Home");
        fill(a, R.id.et_user_name, "demo");
        fill(a, R.id.et_password, "demo1234");
        a.findViewById(R.id.sf_linear).performClick();
        a.findViewById(R.id.btn_login).performClick();
        // A multi-profile login goes to PlaylistLoginActivity, which is launched here and waited
        // on until it lists the one saved profile.
        PlaylistLoginActivity list = Robolectric.buildActivity(PlaylistLoginActivity.class,
                next(a, PlaylistLoginActivity.class)).setup().get();
        TestUtil.waitFor(() -> list.findViewById(R.id.list_saved_playlists) != null
                && ((ListView) list.findViewById(R.id.list_saved_playlists)).getCount() == 1);
        ((ListView) list.findViewById(R.id.list_saved_playlists)).performItemClick(null, 0, 0);
        ConnectionInfoModel c = (ConnectionInfoModel) next(list, FetchDataActivity.class).getSerializableExtra("connectionInfoModel");
        assertEquals("Home", c.getFriendly_name());
        // The profile chosen is stored as the default login profile, with its account status
        // fetched.
        assertTrue(db.getAllConnections().get(0).isIs_default_login_profile());
        assertEquals("Active", db.getXstreamUserInfo(c.getUid()).getAccount_status());

        // The next start opens "Home" directly, and after logout both the returned screen and a
        // new start show the form.
        assertEquals("Home", ((ConnectionInfoModel) next(open("multi"), FetchDataActivity.class)
                .getSerializableExtra("connectionInfoModel")).getFriendly_name());
        assertEquals(View.VISIBLE, logOut(c).findViewById(R.id.ll_main_data).getVisibility());
        assertEquals(View.VISIBLE, open("multi").findViewById(R.id.ll_main_data).getVisibility());
    }

    @Test
    public void failedDefaultProfileCheckLeavesManualLoginWorking() {
        // An expired account set as the default profile with the logged-in flag: the start checks
        // it, shows the refusal toast and leaves the form for a manual login.
        ConnectionInfoModel old = saved("Old", base, "expired", "expired1234", -1);
        db.setDefaultLoginProfile(old, true);
        prefs.setLoggedIn(true);
        CustomLoginActivity a = open("multione");
        waitForToast(a.getString(R.string.str_error_account_no_longer_active));
        fill(a, R.id.et_xstream_name, "Home");
        fill(a, R.id.et_user_name, "demo");
        fill(a, R.id.et_password, "demo1234");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("Home", ((ConnectionInfoModel) next(a, FetchDataActivity.class)
                .getSerializableExtra("connectionInfoModel")).getFriendly_name());

        // The user-list button opens PlaylistLoginActivity with both the auto-login and the
        // logout-or-switch flags.
        a.findViewById(R.id.btn_user_list).performClick();
        Intent list = next(a, PlaylistLoginActivity.class);
        assertTrue(list.getBooleanExtra("isfromautologin", false));
        assertTrue(list.getBooleanExtra("is_logout_or_switch_p", false));
    }

    @Test
    public void m3uLoginSavesOnePlaylistConnectionFromTheFirstDns() {
        // A connection stored beforehand; after the M3U login only the new playlist connection
        // remains.
        saved("Other", base, "x", "y", -1);
        prefs.setSavedUsername("old");
        prefs.setSavedPassword("oldpass");
        CustomLoginActivity a = open("m3u");
        // The saved username fills the form and remember-me starts selected in this variant.
        assertEquals("old", ((EditText) a.findViewById(R.id.et_user_name)).getText().toString());
        assertTrue(a.findViewById(R.id.sf_linear).isSelected());
        fill(a, R.id.et_user_name, "demo");
        fill(a, R.id.et_password, "demo1234");
        a.findViewById(R.id.btn_login).performClick();

        ConnectionInfoModel c = (ConnectionInfoModel) next(a, FetchDataActivity.class).getSerializableExtra("connectionInfoModel");
        // The playlist URL is base/live/maxx-user-password.m3u and the EPG is under /live/xml with
        // .xml, here for demo/demo1234.
        assertEquals(base + "/live/maxx-demo-demo1234.m3u", c.getDomain_url());
        assertEquals(base + "/live/xml/maxx-demo-demo1234.xml", c.getEpg_url());
        assertEquals("playlist", c.getType());
        List<ConnectionInfoModel> all = db.getAllConnections();
        assertEquals(1, all.size());
        assertEquals(c.getUid(), all.get(0).getUid());
        assertEquals("demo", prefs.getSavedUsername());
    }

    @Test
    public void m3uAutoLoginOpensTheStoredPlaylist() {
        // A fresh stored playlist plus the logged-in flag sends the login screen straight to the
        // dashboard.
        saved("M3U", base + "/live/maxx-demo-demo1234.m3u", "demo", "demo1234", System.currentTimeMillis());
        prefs.setLoggedIn(true);
        CustomLoginActivity a = open("m3u");
        assertEquals("M3U", ((ConnectionInfoModel) next(a, DashBoardActivity.class)
                .getSerializableExtra("connectionInfoModel")).getFriendly_name());
    }

    @Test
    public void m3uAutoLoginFailureRestoresTheFormEachTime() {
        // The stub refuses this playlist with 401; the auto-login shows the form again with the
        // toast.
        saved("M3U", base + "/live/maxx-nobody-none.m3u", "nobody", "none", -1);
        prefs.setLoggedIn(true);
        CustomLoginActivity a = open("m3u");
        View form = a.findViewById(R.id.ll_main_data);
        TestUtil.waitFor(() -> form.getVisibility() == View.VISIBLE);
        waitForToast("Server answered 401");

        // Without the reset, the first 401 toast would satisfy the next wait.
        ShadowToast.reset();
        a.findViewById(R.id.btnRefreshDns).performClick();
        waitForToast("Server answered 401");
        TestUtil.waitFor(() -> form.getVisibility() == View.VISIBLE);
        // Refreshing after the failure repeats it, brings the form back again and does not close
        // the screen.
        assertFalse(a.isFinishing());
    }

    /** A user_info status that is a number, not text: the login and the default-profile check refuse it. */
    @Test
    public void numericAccountStatusIsRefused() {
        CustomLoginActivity a = open("onedns");
        fill(a, R.id.et_user_name, "numbered");
        fill(a, R.id.et_password, "numbered1234");
        a.findViewById(R.id.btn_login).performClick();
        waitForToast(a.getString(R.string.str_error_account_no_longer_active));

        ShadowToast.reset();
        // The same account stored as the default profile is refused by the start's default-profile
        // check too.
        db.setDefaultLoginProfile(saved("Old", base, "numbered", "numbered1234", -1), true);
        prefs.setLoggedIn(true);
        waitForToast(open("multione").getString(R.string.str_error_account_no_longer_active));
    }

    /** A refresh answer that is not a Base64-encoded config is a failure, not "DNS Refreshed Successfully". */
    @Test
    public void dnsRefreshThatDoesNotDecodeFails() {
        // The same checks run for the single-login and the multi-profile variant; each ends with
        // the failure toast and a clickable refresh button.
        for (String variant : new String[]{"badrefresh", "multibad"}) {
            ShadowToast.reset();
            CustomLoginActivity a = open(variant);
            a.findViewById(R.id.btnRefreshDns).performClick();
            waitForToast("Something went wrong");
            assertTrue(a.findViewById(R.id.btnRefreshDns).isClickable());
        }
    }

    /** Back while the refresh or the login is answered: the answer is handled without the screen. */
    @Test
    public void answersAfterBackAreHandled() {
        // For each variant, open only sets loginIntent; a second login screen is refreshed, backed
        // out of and destroyed before the answer arrives, and its toast must still appear.
        for (String variant : new String[]{"onedns", "multione", "m3u"}) {
            ShadowToast.reset();
            open(variant);
            ActivityController<CustomLoginActivity> c = Robolectric.buildActivity(CustomLoginActivity.class, loginIntent).setup();
            c.get().findViewById(R.id.btnRefreshDns).performClick();
            c.get().onBackPressed();
            c.pause().stop().destroy();
            waitForToast("DNS Refreshed Successfully");
        }

        // A login pressed before the screen is destroyed still ends in SubProfileActivity,
        // recorded on the destroyed activity's shadow.
        open("onedns");
        ActivityController<CustomLoginActivity> c = Robolectric.buildActivity(CustomLoginActivity.class, loginIntent).setup();
        fill(c.get(), R.id.et_user_name, "demo");
        fill(c.get(), R.id.et_password, "demo1234");
        c.get().findViewById(R.id.btn_login).performClick();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        next(c.get(), SubProfileActivity.class);
    }

    @Test
    public void m3uAutoLoginEndingAfterTheLoginClosedOpensNothing() {
        // open runs first so that loginIntent exists; only then are the playlist and the logged-in
        // flag stored, so only the screen built next auto-logs in.
        open("m3u");
        saved("M3U", base + "/live/maxx-demo-demo1234.m3u", "demo", "demo1234", System.currentTimeMillis());
        prefs.setLoggedIn(true);
        ActivityController<CustomLoginActivity> login = Robolectric.buildActivity(CustomLoginActivity.class, loginIntent)
                .create().start().resume();
        // The screen is destroyed right after resume; the wait lasts until the auto-login marks
        // the connection online, and nothing may be started afterwards.
        login.pause().stop().destroy();
        TestUtil.waitFor(() -> db.getAllConnections().get(0).isOnline());
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }
}
