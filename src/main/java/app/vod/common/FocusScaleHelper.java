/*
 * Animates one scale axis of a view over 150 ms; a new call replaces any running animation on that
 * axis.
 */
package app.vod.common;

import android.view.View;

/** Zooms a focused card: animates the view's scale to the given value. */
public final class FocusScaleHelper {
    private static final long DURATION_MS = 150;

    private FocusScaleHelper() {
    }

    public static void setScaleX(View view, float scale) {
        view.animate().scaleX(scale).setDuration(DURATION_MS).start();
    }

    public static void setScaleY(View view, float scale) {
        view.animate().scaleY(scale).setDuration(DURATION_MS).start();
    }
}
