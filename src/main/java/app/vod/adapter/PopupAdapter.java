/*
 * Adapts MenuAdapter to a listener with its own method name; rows and clicks behave exactly as in
 * MenuAdapter.
 */
package app.vod.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The entries of a long-press popup menu: MenuAdapter's rows, reported through onMenuItemClick. */
public class PopupAdapter extends MenuAdapter {

    public PopupAdapter(Context context, ArrayList<String> items, OnMenuItemClickListener listener) {
        // The method reference forwards each row click unchanged.
        super(context, items, listener::onMenuItemClick);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuHolder holder, int position);
    }
}
