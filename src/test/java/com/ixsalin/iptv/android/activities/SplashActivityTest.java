/*
 * Robolectric tests for the splash start-up path against a local StubServer that setUp starts and
 * tearDown stops. One test checks that a reachable config server leads to the playlist login
 * screen with its two login buttons. Another checks that an unreachable server leaves an error
 * status and starts no activity. A third calls the static decodeConfig directly with layered
 * Base64 input.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.views.SplashSubBtnTextView;
import com.matrix.reborn.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestUtil.startStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void startLoadsConfigAndShowsLoginOptions() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The config is fetched in the background, so the test polls until the splash has started
        // its next activity.
        TestUtil.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlaylistLoginActivity.class.getName(), next.getComponent().getClassName());
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        // The loaded config is kept in application-wide state, and its main config URL points back
        // at the stub.
        assertEquals(stub.getBaseUrl() + "/config", config.getMain_config_url());

        PlaylistLoginActivity login = Robolectric.buildActivity(PlaylistLoginActivity.class, next).setup().get();
        // The buttons may not be in the layout on the first pass, so the test waits for them
        // before reading them.
        TestUtil.waitFor(() -> login.findViewById(R.id.text_btn_m3u) != null);
        SplashSubBtnTextView m3u = login.findViewById(R.id.text_btn_m3u);
        SplashSubBtnTextView xstream = login.findViewById(R.id.text_btn_xstream);
        assertEquals(login.getString(R.string.fragment_live_load_playlist_from_url), m3u.textView.getText().toString());
        assertEquals(login.getString(R.string.fragment_live_login_with_xstream_url), xstream.textView.getText().toString());
    }

    @Test
    public void unreachableConfigServerIsShown() {
        // Stopping the stub before launch makes the config request fail.
        stub.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.text_splash_status);
        TestUtil.waitFor(() -> status.getText().toString().startsWith("Could not load"));
        // On failure the splash stays put: it shows the status text and does not move to login.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void configDecodesItsBase64LayersAndRejectsOthers() {
        String json = "{\"about_name\":\"Stub\",\"app_dns\":[{\"dns_title\":\"A\",\"url\":\"http://a\"}]}";
        // NO_WRAP keeps line breaks out of each encoded layer, so the outer layer encodes exactly
        // the inner string.
        String once = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String twice = Base64.encodeToString(once.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        // The second argument is the number of Base64 layers expected. Peeling two layers off
        // `twice` gives back the JSON.
        RemoteConfigModel config = SplashActivity.decodeConfig(twice, 2);
        assertEquals("Stub", config.getAbout_name());
        assertEquals("http://a", config.getDnsArray().get(0).getmUrl());
        // The JSON has no cloud_recent_fav field, so the model is expected to give an empty list
        // rather than null.
        assertTrue(config.getCloud_recent_fav().isEmpty());

        // Input with only one layer, input that is not Base64, and empty input must all give null
        // instead of a config.
        assertNull(SplashActivity.decodeConfig(once, 2));
        assertNull(SplashActivity.decodeConfig("%%% not base64 %%%", 2));
        assertNull(SplashActivity.decodeConfig("", 2));
    }
}
