/*
 * Callback types through which dialogs report an answer; the PIN and confirm listeners receive the
 * dialog that was answered.
 */
package app.vod.common;

import android.app.Dialog;

/** Listeners of the app's dialogs. */
public interface DialogListeners {
    /** The parental PIN dialog: right PIN entered, or the dialog cancelled. */
    interface OnPinVerifiedListener {
        void onVerified(Dialog dialog);

        void onCancelled(Dialog dialog);
    }

    /** A yes/no dialog answered yes. */
    interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    /** A provider server (DNS) was picked from the list. */
    interface DnsSelectListener {
        /**
         * position indexes the list the user picked from.
         */
        void onDnsSelected(int position);
    }
}
