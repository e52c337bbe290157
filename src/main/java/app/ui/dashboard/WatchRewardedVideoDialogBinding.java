/*
 * Binds the dialog layout with a header, a reward text and two text buttons, giving typed access
 * to each. inflate creates the tree from R.layout.dialog_watch_rewarded_video and hands it to
 * bind. bind requires all four ids in a fixed order, and a missing one makes it throw with that
 * id's resource name. The binding is built only when all four views are found.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;

public final class WatchRewardedVideoDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnWatch;
    @NonNull
    public final TextView textHeader;
    @NonNull
    public final TextView textReward;

    private WatchRewardedVideoDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnWatch, @NonNull TextView textHeader, @NonNull TextView textReward) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnWatch = btnWatch;
        this.textHeader = textHeader;
        this.textReward = textReward;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WatchRewardedVideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WatchRewardedVideoDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root its LayoutParams while keeping the
        // returned view the dialog root. When attachToParent is true, parent must be non-null or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_watch_rewarded_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing id throws with the view already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static WatchRewardedVideoDialogBinding bind(@NonNull View rootView) {
        // Declared outside the block so the throw below can name the lookup that broke out. For
        // example, if text_reward is absent, the first three lookups pass and id is
        // R.id.text_reward.
        int id;
        missingId:
        {
            // Uses the same btn_cancel and text_header constants as the EPG dialog binding;
            // findViewById only searches under this rootView, so sharing the ids is harmless.
            id = R.id.btn_cancel;
            TextView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_watch;
            TextView btnWatch = rootView.findViewById(id);
            if (btnWatch == null) {
                break missingId;
            }

            id = R.id.text_header;
            TextView textHeader = rootView.findViewById(id);
            if (textHeader == null) {
                break missingId;
            }

            id = R.id.text_reward;
            TextView textReward = rootView.findViewById(id);
            if (textReward == null) {
                break missingId;
            }

            // The FrameLayout cast runs last, so a root of another class passes every id check and
            // then throws ClassCastException here.
            return new WatchRewardedVideoDialogBinding((FrameLayout) rootView, btnCancel, btnWatch, textHeader,
                    textReward);
        }
        // Converts the stored numeric id into its full resource name for the message, and signals
        // the failure with an unchecked NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
