package app.vod.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixsalin.iptv.android.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    private final StringBuilder calls = new StringBuilder();

    private AlertDialog showPinDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog.show(activity, new DialogListeners.OnPinVerifiedListener() {
            @Override
            public void onVerified(Dialog dialog) {
                calls.append("verified;");
            }

            @Override
            public void onCancelled(Dialog dialog) {
                calls.append("cancelled;");
            }
        });
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void wrongPinKeepsTheDialogOpenAndTheRightOneVerifies() {
        MyApplication.getInstance().getPrefManager().setParentalPin("1234");
        AlertDialog dialog = showPinDialog();
        EditText pin = (EditText) shadowOf(dialog).getView();

        pin.setText("0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong PIN", String.valueOf(pin.getError()));
        assertEquals("", calls.toString());

        pin.setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("verified;", calls.toString());
    }

    @Test
    public void cancelCallsOnCancelledOnly() {
        AlertDialog dialog = showPinDialog();
        ((EditText) shadowOf(dialog).getView()).setText("0000");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("cancelled;", calls.toString());
    }
}
