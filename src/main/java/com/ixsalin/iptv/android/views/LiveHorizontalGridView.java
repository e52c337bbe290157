/*
 * Adds no behaviour to HorizontalGridView. It only gives the rows a type of their own that layouts
 * can inflate through the two-argument constructor.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/** The dashboards' horizontal rows, a leanback HorizontalGridView. */
public class LiveHorizontalGridView extends HorizontalGridView {

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
