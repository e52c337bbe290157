/*
 * Builds a report dialog for one 24/7 channel and, on Submit, hands the chosen issue to
 * ReportHelper.post with the type "24_7". The dialog exists only while shown, and nothing is kept
 * between calls.
 */
package com.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.matrix.reborn.player.R;

import java.util.Arrays;

import app.common.report.ReportHelper;
import app.ui.channel.classic.ClassicChannelAdapter;

/** Reports a 24/7 channel: the issue is picked from the adapter's issue popup, Submit posts it (ReportHelper). */
public class ChannelReportDialog {

    public void show(LiveChannelModel247 channel, ConnectionInfoModel connectionInfoModel, Context context) {
        // Without a connection nothing can be posted, so only an error toast appears and no dialog
        // opens.
        if (connectionInfoModel == null) {
            Toast.makeText(context, R.string.str_error_unknown, Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_channel_report);
        ((TextView) dialog.findViewById(R.id.text_report_channel))
                .setText(context.getString(R.string.live_report_title, channel.getName()));
        TextView issue = dialog.findViewById(R.id.text_report_issue);
        // The issue text view is the popup's anchor; the issue list comes from the
        // live_report_issues array.
        issue.setOnClickListener(v -> ClassicChannelAdapter.showReportIssuePopup(v,
                Arrays.asList(context.getResources().getStringArray(R.array.live_report_issues)), context));
        dialog.findViewById(R.id.btn_report_submit).setOnClickListener(v -> {
            String chosen = issue.getText().toString();
            // Submit reads whatever the issue view shows; while it still shows the
            // live_report_select prompt, a toast asks for a pick and the dialog stays open.
            if (chosen.equals(context.getString(R.string.live_report_select))) {
                Toast.makeText(context, R.string.live_report_pick, Toast.LENGTH_SHORT).show();
                return;
            }
            ReportHelper.post(context, connectionInfoModel, channel, "24_7", chosen);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_report_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
