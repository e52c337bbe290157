/*
 * A FrameLayout that sets a rounded-rectangle outline and clips to it. Children drawn inside it
 * lose their corners with no extra drawing code.
 */
package com.libsdk.utils;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/** The app's own rounded container: a FrameLayout that clips its children to rounded corners. */
public class SkyRoundCornerLayout extends FrameLayout {

    public SkyRoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is a fixed 12 dp converted to pixels once. For example, density 2.0
        // gives a radius of 24 px.
        final float radius = 12 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's current width and height each time it is
                // requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping to the outline, the outline would only shape shadows and the children
        // would keep square corners.
        setClipToOutline(true);
    }
}
