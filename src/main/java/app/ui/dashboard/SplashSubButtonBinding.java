/*
 * Binds layout_splash_sub_btn, whose root must be a LinearLayout, to three required children: a
 * FrameLayout, an ImageView and a TextView. inflate builds the layout and passes its root to bind.
 * bind checks the ids in order and throws naming the first absent one, so a returned binding has
 * no null field.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;

public final class SplashSubButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameImageParent;

    /**
     * Found by R.id.image_dashboard, and mastermindText below by text_dashboard_mastermind; both
     * field names put the id's words in reverse order.
     */
    @NonNull
    public final ImageView dashboardImage;

    @NonNull
    public final TextView mastermindText;

    private SplashSubButtonBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frameImageParent, @NonNull ImageView dashboardImage,
            @NonNull TextView mastermindText) {
        this.rootView = rootView;
        this.frameImageParent = frameImageParent;
        this.dashboardImage = dashboardImage;
        this.mastermindText = mastermindText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashSubButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashSubButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind casts to
        // LinearLayout; the parent, if given, only shapes its LayoutParams.
        View root = inflater.inflate(R.layout.layout_splash_sub_btn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashSubButtonBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.frame_image_parent;
            FrameLayout frameImageParent = rootView.findViewById(id);
            if (frameImageParent == null) {
                break missingId;
            }

            id = R.id.image_dashboard;
            ImageView dashboardImage = rootView.findViewById(id);
            if (dashboardImage == null) {
                break missingId;
            }

            id = R.id.text_dashboard_mastermind;
            TextView mastermindText = rootView.findViewById(id);
            if (mastermindText == null) {
                break missingId;
            }

            // The LinearLayout cast applies only to the top view passed in. The three children may
            // sit at any depth below it, since findViewById searches the whole tree.
            return new SplashSubButtonBinding((LinearLayout) rootView, frameImageParent,
                dashboardImage, mastermindText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
