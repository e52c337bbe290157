/*
 * Binds the dialog layout holding an input field, a header and two text buttons, giving typed
 * access to each. inflate creates the tree from R.layout.dialog_epg and passes it to bind. bind
 * requires all four ids under the given root and throws, naming the first absent id, if any is
 * missing.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;

public final class EpgDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnOk;
    /**
     * Bound from R.id.et_epg_url as an EditText, so the layout must declare an EditText or a
     * subclass under that id.
     */
    @NonNull
    public final EditText epgUrlInput;
    @NonNull
    public final TextView textHeader;

    private EpgDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnOk, @NonNull EditText epgUrlInput, @NonNull TextView textHeader) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.epgUrlInput = epgUrlInput;
        this.textHeader = textHeader;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EpgDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EpgDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the root's LayoutParams come from parent but the returned view
        // is the dialog root, not the parent. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_epg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EpgDialogBinding bind(@NonNull View rootView) {
        // Keeps the id of the failed lookup after the break. For example, if et_epg_url is
        // missing, id is R.id.et_epg_url at the throw.
        int id;
        missingId:
        {
            // btn_cancel and text_header share their id constants with the rewarded-video dialog
            // binding; each lookup is limited to this rootView, so the two layouts do not
            // interfere.
            id = R.id.btn_cancel;
            TextView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            TextView btnOk = rootView.findViewById(id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.et_epg_url;
            EditText epgUrlInput = rootView.findViewById(id);
            if (epgUrlInput == null) {
                break missingId;
            }

            id = R.id.text_header;
            TextView textHeader = rootView.findViewById(id);
            if (textHeader == null) {
                break missingId;
            }

            // A root that is not a FrameLayout passes the four lookups and then fails this cast
            // with ClassCastException.
            return new EpgDialogBinding((FrameLayout) rootView, btnCancel, btnOk, epgUrlInput, textHeader);
        }
        // Reached only through a break, and reports the full resource name of the first missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
