/*
 * Binds fragment_settings_stream_format, whose root must be a FrameLayout, to six required
 * children: a FrameLayout, a LinearLayout, a RecyclerView and three TextViews. inflate builds the
 * layout and hands its root to bind. bind checks each id in order and stops at the first absent
 * one, reporting it by resource name; otherwise it returns a binding whose fields are all
 * non-null. getRoot returns the root typed as FrameLayout.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;

public final class SettingsStreamFormatBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout framePlayerSelection;

    @NonNull
    public final LinearLayout formatListLayout;

    @NonNull
    public final RecyclerView formatRecycler;

    /**
     * Both button fields are declared as TextView, bound to tv_btn_back and tv_btn_reset. A layout
     * that uses Button for them still binds, since Button extends TextView.
     */
    @NonNull
    public final TextView backButton;

    @NonNull
    public final TextView resetButton;

    @NonNull
    public final TextView noFormatText;

    private SettingsStreamFormatBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout framePlayerSelection, @NonNull LinearLayout formatListLayout,
            @NonNull RecyclerView formatRecycler, @NonNull TextView backButton,
            @NonNull TextView resetButton, @NonNull TextView noFormatText) {
        this.rootView = rootView;
        this.framePlayerSelection = framePlayerSelection;
        this.formatListLayout = formatListLayout;
        this.formatRecycler = formatRecycler;
        this.backButton = backButton;
        this.resetButton = resetButton;
        this.noFormatText = noFormatText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsStreamFormatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsStreamFormatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater shape the root's LayoutParams. attachToRoot stays
        // false so the returned view is the layout root that bind expects. Attaching happens below
        // only on request, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_settings_stream_format, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsStreamFormatBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.frame_player_selection;
            FrameLayout framePlayerSelection = rootView.findViewById(id);
            if (framePlayerSelection == null) {
                break missingId;
            }

            id = R.id.ll_list_format;
            LinearLayout formatListLayout = rootView.findViewById(id);
            if (formatListLayout == null) {
                break missingId;
            }

            id = R.id.recycler_sf;
            // The found view must be an AndroidX RecyclerView or a subclass of it; otherwise this
            // assignment throws ClassCastException.
            RecyclerView formatRecycler = rootView.findViewById(id);
            if (formatRecycler == null) {
                break missingId;
            }

            id = R.id.tv_btn_back;
            TextView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.tv_btn_reset;
            TextView resetButton = rootView.findViewById(id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.tv_no_format;
            TextView noFormatText = rootView.findViewById(id);
            if (noFormatText == null) {
                break missingId;
            }

            return new SettingsStreamFormatBinding((FrameLayout) rootView, framePlayerSelection,
                formatListLayout, formatRecycler, backButton, resetButton, noFormatText);
        }
        // If, say, tv_btn_reset were absent, id still holds R.id.tv_btn_reset from the break. The
        // message then ends in ":id/tv_btn_reset", and the tv_no_format check after it never runs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
