/*
 * Lets the user report a broken channel. A dialog lists issue texts from resources, the chosen one
 * is sent with channel and account details as a multipart form POST through HttpTask, and a toast
 * tells whether the server accepted it. Nothing is kept between reports: each call builds its own
 * dialog and request.
 */
package app.common.report;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.matrix.reborn.player.R;

import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.util.HashMap;

import app.network.callback.ApiCallback;
import app.network.task.HttpTask;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Channel reports: the user picks what is wrong with a channel and the report goes to the config's report URL. */
public class ReportHelper {

    /** Asks which issue the live channel has, then posts the report. */
    public void reportChannel(LiveChannelModel channel, ConnectionInfoModel connectionInfoModel, Context context) {
        // The dialog's item index points into this same array, so the issue is sent exactly as the
        // user saw it.
        String[] issues = context.getResources().getStringArray(R.array.live_report_issues);
        // Only a picked item sends a report; Cancel just closes the dialog. This entry point
        // always sends the kind "live".
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.live_report_title, channel.getName()))
                .setItems(issues, (dialog, which) -> post(context, connectionInfoModel, channel, "live", issues[which]))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Posts the report (stream, its name and kind, the issue, the account) to the config's
     * {@code channel_report_url} and toasts the outcome.
     */
    public static void post(Context context, ConnectionInfoModel connectionInfoModel, BaseChannelModel channel, String kind,
                            String issue) {
        // The report URL is read from the remote config at call time. No params map and no headers
        // are passed, so everything travels in the form body.
        new HttpTask(context, HttpTask.REQUEST_POST, MyApplication.getRemoteConfig().getChannel_report_url(), null, new ApiCallback() {
            @Override
            public void onStart() {
            }

            // The answer's body and stream are ignored: only success or failure is shown.
            @Override
            public void onResponse(@Nullable String body) {
            }

            @Override
            public void onResponseStream(@Nullable InputStream in) {
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, R.string.live_report_sent, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(@Nullable String message, int code) {
                // The message is HttpTask's own text, for example "Server answered 500" when the
                // server answers a POST with 500.
                Toast.makeText(context, context.getString(R.string.live_report_failed, message), Toast.LENGTH_LONG).show();
            }

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Nullable
            @Override
            public RequestBody getRequestBody() {
                // Six form parts, each taken as it is from the channel or the connection. The
                // account goes as domain and username, with no password part.
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("stream_id", channel.getStream_id())
                        .addFormDataPart("stream_name", channel.getName())
                        .addFormDataPart("stream_type", kind)
                        .addFormDataPart("issue", issue)
                        .addFormDataPart("url", connectionInfoModel.getDomain_url())
                        .addFormDataPart("username", connectionInfoModel.getUsername())
                        .build();
            }
        }).execute();
    }
}
