/*
 * A TextView that turns on clicking and focus in its constructor, so the remote can land on it and
 * press it without layout attributes.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A dashboard tile made of its text alone: clickable and focusable by the remote. */
public class SevenDashboardTextView extends TextView {

    public SevenDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }
}
