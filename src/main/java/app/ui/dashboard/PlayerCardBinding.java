/*
 * Binds a small card layout whose root is itself a FrameLayout that holds one image. bind casts
 * the root first and then requires R.id.sub_image1 beneath it. With a single lookup, no labelled
 * block is needed.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;

public final class PlayerCardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * The same object as the private rootView, because bind passes the cast root into both
     * constructor slots.
     */
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageView subImage1;

    private PlayerCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootLayout, @NonNull ImageView subImage1) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.subImage1 = subImage1;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only for LayoutParams. Attaching is done separately so that
        // bind receives the card root, and a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.cardview_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerCardBinding bind(@NonNull View rootView) {
        // The cast happens before any lookup, so a root of the wrong class fails at once with
        // ClassCastException, before the sub_image1 check.
        FrameLayout rootLayout = (FrameLayout) rootView;

        int id = R.id.sub_image1;
        ImageView subImage1 = rootView.findViewById(id);
        if (subImage1 == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootLayout fills both the rootView and rootLayout parameters, so getRoot() == rootLayout
        // holds.
        return new PlayerCardBinding(rootLayout, rootLayout, subImage1);
    }

}
