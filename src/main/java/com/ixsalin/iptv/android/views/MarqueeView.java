/*
 * A TextView that sets itself up for endless scrolling in its constructor, so a layout needs no
 * extra attributes for the ticker to move.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A single-line text that scrolls sideways without end (the dashboards' news ticker). */
public class MarqueeView extends TextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 keeps the marquee scrolling forever instead of stopping after a
        // fixed number of passes.
        setMarqueeRepeatLimit(-1);
        // A marquee only runs while its view is selected.
        setSelected(true);
    }
}
