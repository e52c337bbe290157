/*
 * Binds the activity_playlist_login layout, whose root must be a RelativeLayout, to its two
 * required children: a FrameLayout found by ad_view and a leanback BrowseFrameLayout found by
 * fragment_container. inflate builds the layout and passes its root to bind. bind looks up each id
 * in turn and either builds the binding or throws, naming the first id not found.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;

public final class PlaylistLoginBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout adViewContainer;

    @NonNull
    public final BrowseFrameLayout fragmentContainer;

    private PlaylistLoginBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout adViewContainer,
            @NonNull BrowseFrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaylistLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlaylistLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind searches and
        // casts. The parent only shapes the root's LayoutParams, and it must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_playlist_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlaylistLoginBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.ad_view;
            FrameLayout adViewContainer = rootView.findViewById(id);
            if (adViewContainer == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            // The assignment checks that the found view is a BrowseFrameLayout, so a plain
            // FrameLayout under this id throws ClassCastException here.
            BrowseFrameLayout fragmentContainer = rootView.findViewById(id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The cast succeeds only for a RelativeLayout root; passing another view to bind
            // throws ClassCastException.
            return new PlaylistLoginBinding((RelativeLayout) rootView, adViewContainer,
                fragmentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
