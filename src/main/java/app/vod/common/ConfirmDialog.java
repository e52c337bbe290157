/*
 * Builds the app's modal dialogs on platform AlertDialogs and reports answers through
 * DialogListeners. The PIN dialog compares input with the stored parental PIN, and runAfterPin
 * puts an action behind it. Recording first asks for confirmation, then hands the stream to a
 * separate recording app by intent. Only once that app starts is the channel noted in preferences
 * and, on the serial background worker, in the recordings table.
 */
package app.vod.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.PrefManager;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.matrix.reborn.player.R;

import java.util.List;
import java.util.Set;

import app.network.task.BackgroundTask;
import app.vod.database.AppDatabase;
import app.vod.utils.CastManager;

/** The app's small dialogs: parental PIN, yes/no confirmation and "record this channel". */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    /**
     * Asks for the parental PIN (PrefManager.getParentalPin). The right PIN closes the dialog and calls
     * onVerified; a wrong one shows an error and keeps it open; Cancel or back calls onCancelled.
     */
    public static void show(Context context, DialogListeners.OnPinVerifiedListener listener) {
        EditText pinField = new EditText(context);
        // Numeric keypad with the digits masked.
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinField.setHint(R.string.core_pin_hint);
        // OK gets no listener here; its click handler is set after show, because the dialog's own
        // handler always dismisses, which would also close it on a wrong PIN.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.core_pin_title)
                .setView(pinField)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancelled((Dialog) d))
                .setOnCancelListener(d -> listener.onCancelled((Dialog) d))
                .create();
        // getButton returns the button only once the dialog is shown, so show must come first.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Exact string comparison, with no trimming of the input.
            if (pinField.getText().toString().equals(MyApplication.getInstance().getPrefManager().getParentalPin())) {
                // Dismissed before onVerified, so the listener sees a closed dialog and may open
                // another.
                dialog.dismiss();
                listener.onVerified(dialog);
            } else {
                // Clears the wrong entry and shows the error on the field; the dialog stays open
                // for another try.
                pinField.setText("");
                pinField.setError(context.getString(R.string.core_pin_wrong));
            }
        });
    }

    /** Runs action at once, or, when locked, once the parental PIN is verified (cancel runs nothing). */
    public static void runAfterPin(Context context, boolean locked, Runnable action) {
        // Unlocked items skip the dialog entirely and run synchronously on the caller's thread.
        if (!locked) {
            action.run();
            return;
        }
        show(context, new DialogListeners.OnPinVerifiedListener() {
            @Override
            public void onVerified(Dialog d) {
                // The action runs after the dialog has been dismissed.
                action.run();
            }

            @Override
            public void onCancelled(Dialog d) {
            }
        });
    }

    /** Shows the message with OK/Cancel; OK calls onConfirm. */
    public static void show(Context context, String message, DialogListeners.OnConfirmListener listener) {
        // Cancel has no listener, so it only closes the dialog, and back does the same.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onConfirm((Dialog) d))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showRecordingDialog(Context context, LiveChannelModel model, String channelName, String streamUrl,
                                           ConnectionInfoModel connectionInfoModel) {
        // Both overloads share one path; only the model type differs.
        confirmRecording(context, model, channelName, streamUrl, connectionInfoModel);
    }

    public static void showRecordingDialog(Context context, LiveChannelModel247 model, String channelName, String streamUrl,
                                           ConnectionInfoModel connectionInfoModel) {
        confirmRecording(context, model, channelName, streamUrl, connectionInfoModel);
    }

    private static void confirmRecording(Context context, BaseChannelModel channel, String channelName, String streamUrl,
                                         ConnectionInfoModel connectionInfoModel) {
        // The channel name fills the message, and recording starts only on OK.
        show(context, context.getString(R.string.core_record_channel, channelName),
                dialog -> startRecording(context, channel, channelName, streamUrl, connectionInfoModel));
    }

    /**
     * Hands the stream to the recording plugin app (ACTION_SEND with the URL, the channel name and the recording
     * path), then remembers the channel as being recorded (preferences and the recordings table, with the
     * programme airing now when the guide has it).
     */
    private static void startRecording(Context context, BaseChannelModel channel, String channelName, String streamUrl,
                                       ConnectionInfoModel connectionInfoModel) {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Limited to the recording plugin's package, so no chooser appears, and startActivity
        // throws when that app is absent.
        intent.setPackage(CastManager.recordingPluginPackage);
        intent.setType("text/plain");
        // The URL goes both as the standard text extra and as "url".
        intent.putExtra(Intent.EXTRA_TEXT, streamUrl);
        intent.putExtra("url", streamUrl);
        intent.putExtra("name", channelName);
        intent.putExtra("path", prefs.getRecordingPath());
        intent.putExtra("pkgname", context.getPackageName());
        // The platform requires a new task when an activity is started from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When the plugin is missing, nothing is recorded.
            Toast.makeText(context, R.string.core_recording_plugin_missing, Toast.LENGTH_LONG).show();
            return;
        }
        // Noted only after the plugin started; the set is written back whole through
        // setCurrentRecordings.
        Set<String> recordings = prefs.getCurrentRecordings();
        recordings.add(channelName);
        prefs.setCurrentRecordings(recordings);
        // A channel without a positive connection id of its own is filed under the current
        // connection.
        long connectionId = channel.getConnection_id() > 0 ? channel.getConnection_id() : connectionInfoModel.getUid();
        // The application context keeps the background job from holding on to the Activity.
        Context appContext = context.getApplicationContext();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(appContext);
                long now = System.currentTimeMillis();
                // The window [now, now+1) matches the programme that started at or before now and
                // ends after it, so the one airing now.
                List<EPGModel> airing = db.getEpgList(channel.getEpg_channel_id(), now, now + 1);
                // With no guide entry, the recording gets an empty title and starts now.
                String title = airing.isEmpty() ? "" : airing.get(0).getProgramme_title();
                long start = airing.isEmpty() ? now : airing.get(0).getStart_time();
                db.insertRecording(connectionId, channelName, title, start);
                return null;
            }
        }.execute();
    }
}
