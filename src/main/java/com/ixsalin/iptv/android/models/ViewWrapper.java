/*
 * Passes the view straight to RecyclerView.ViewHolder, so adapters can hold views of any View
 * subtype built in code.
 */
package com.ixsalin.iptv.android.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A ViewHolder that just wraps a view built in code. */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    public ViewWrapper(V view) {
        super(view);
    }
}
