/*
 * Robolectric tests of the saved-playlists list and of Back on PlaylistLoginActivity; no stub
 * server is involved. Connections are written straight into AppDatabase, each with a chosen last
 * live update time. Then they are picked from the list that the Xtream form's saved-playlists
 * button opens, and the intent this starts shows where a pick leads. The Back tests check that
 * every screen returns to the login options without finishing the activity.
 */
package com.ixsalin.iptv.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.TestUtil;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.matrix.reborn.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedPlaylistsFragmentTest {
    private void save(String name, long updated) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(name);
        model.setDomain_url("http://a.b/" + name);
        model.setType("playlist");
        model.setLast_live_updated_time(updated);
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).insertConnection(model);
    }

    /** Picks the row in the list that the login forms' "Saved playlists" button opens. */
    private Intent pick(int row) {
        // Each call builds a new activity, so one test can pick twice.
        PlaylistLoginActivity activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
        TestUtil.waitFor(() -> activity.findViewById(R.id.text_btn_xstream) != null);
        activity.findViewById(R.id.text_btn_xstream).performClick();
        TestUtil.waitFor(() -> activity.findViewById(R.id.btn_xstream_show_playlist) != null);
        activity.findViewById(R.id.btn_xstream_show_playlist).performClick();
        // Waits for both rows, so pick assumes exactly two saved connections.
        TestUtil.waitFor(() -> activity.findViewById(R.id.list_saved_playlists) != null
                && ((ListView) activity.findViewById(R.id.list_saved_playlists)).getCount() == 2);
        ListView list = activity.findViewById(R.id.list_saved_playlists);
        // No row view is passed; both the position and the id are the row index.
        list.performItemClick(null, row, row);
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickOpensFreshConnectionOnDashboardElseFetch() {
        // One hour old against thirteen hours old; the first one saved is row 0.
        save("Fresh", System.currentTimeMillis() - 3600_000L);
        save("Stale", System.currentTimeMillis() - 13 * 3600_000L);

        Intent fresh = pick(0);
        assertEquals(DashBoardActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals("Fresh", ((ConnectionInfoModel) fresh.getSerializableExtra("connectionInfoModel")).getFriendly_name());
        // The stale connection goes through FetchDataActivity instead of straight to the
        // dashboard.
        assertEquals(FetchDataActivity.class.getName(), pick(1).getComponent().getClassName());
    }

    @Test
    public void afterTheMultiProfileLoginTheListComesFirstAndBackShowsTheLoginOptions() {
        // With isfromautologin set, the activity starts on the saved list instead of the login
        // options.
        PlaylistLoginActivity activity = Robolectric.buildActivity(PlaylistLoginActivity.class,
                new Intent().putExtra("isfromautologin", true)).setup().get();
        TestUtil.waitFor(() -> activity.findViewById(R.id.list_saved_playlists) != null);
        back(activity);
    }

    @Test
    public void backFromAFormOrTheSavedListShowsTheLoginOptions() {
        PlaylistLoginActivity activity = Robolectric.buildActivity(PlaylistLoginActivity.class).setup().get();
        // For each form: open it, wait until the options are gone, then Back must bring them back.
        for (int button : new int[]{R.id.text_btn_m3u, R.id.text_btn_xstream}) {
            TestUtil.waitFor(() -> activity.findViewById(button) != null);
            activity.findViewById(button).performClick();
            TestUtil.waitFor(() -> activity.findViewById(R.id.text_btn_m3u) == null);
            back(activity);
        }
        // After the loop the options are showing, so the Xtream button is clicked without waiting.
        activity.findViewById(R.id.text_btn_xstream).performClick();
        TestUtil.waitFor(() -> activity.findViewById(R.id.btn_xstream_show_playlist) != null);
        activity.findViewById(R.id.btn_xstream_show_playlist).performClick();
        TestUtil.waitFor(() -> activity.findViewById(R.id.list_saved_playlists) != null);
        back(activity);
    }

    /** Presses Back: the login options show again and the screen stays. */
    private static void back(PlaylistLoginActivity activity) {
        // isFinishing being false afterwards shows that Back was handled inside the screen instead
        // of closing it.
        activity.onBackPressed();
        TestUtil.waitFor(() -> activity.findViewById(R.id.text_btn_m3u) != null);
        assertFalse(activity.isFinishing());
    }
}
