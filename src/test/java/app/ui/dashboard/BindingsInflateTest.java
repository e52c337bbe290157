/*
 * Inflates each generated binding against the app's themed resources and checks that the views it
 * exposes exist, have the expected type and carry the expected text or state.
 */
package app.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.matrix.reborn.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 15: each binding's layout holds every view it binds, of the bound type. */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    /**
     * Wrapping the application in AppTheme lets theme attributes in the layouts resolve during
     * inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void dashboardsInflate() {
        DashboardBinding purple = DashboardBinding.inflate(inflater);
        assertEquals("Live TV", purple.liveTvLabel.getText().toString());
        // Selection together with marquee ellipsizing is what a ticker needs in order to scroll.
        assertTrue(purple.tickerText.isSelected());
        assertEquals(TextUtils.TruncateAt.MARQUEE, purple.tickerText.getEllipsize());

        DashboardNineBinding nine = DashboardNineBinding.inflate(inflater);
        assertEquals("Movies", nine.moviesItem.getText().toString());
        assertTrue(nine.moviesItem.isFocusable());
        assertNotNull(nine.appsGridView);

        assertNotNull(FourteenDashboardBinding.inflate(inflater).skyRoundCorner);

        FrameLayout parent = new FrameLayout(inflater.getContext());
        // With attachToParent true, the binding's root has to end up as the parent's first child.
        SixteenDashboardBinding sixteen = SixteenDashboardBinding.inflateWithGroup(inflater, parent, true);
        assertEquals(sixteen.getRoot(), parent.getChildAt(0));
        assertNotNull(sixteen.seriesGrid);
    }

    @Test
    public void dialogsAndCardsInflate() {
        assertEquals("OK", EpgDialogBinding.inflate(inflater).btnOk.getText().toString());
        assertNotNull(WatchRewardedVideoDialogBinding.inflate(inflater).textReward);
        PlayerCardBinding card = PlayerCardBinding.inflate(inflater);
        // Checks that subImage1 sits directly under the card's root, not inside a nested group.
        assertEquals(card.getRoot(), card.subImage1.getParent());
        // The layout manager has to come from the layout itself, since the test sets none.
        assertNotNull(SettingsStreamFormatBinding.inflate(inflater).formatRecycler.getLayoutManager());
    }
}
