/*
 * Turns a due reminder's broadcast into a started reminders screen. It copies the reminder and its
 * connection from the incoming intent into a new intent for RemainderTVActivity and adds fixed
 * values for the group and the media type.
 */
package com.ixsalin.iptv.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixsalin.iptv.android.activities.RemainderTVActivity;

/**
 * The reminder alarm's target (a broadcast PendingIntent, request code the reminder's uid; ReminderAdapter cancels
 * it): when a reminder is due, opens its channel as the reminders screen does. The alarm's intent carries the
 * reminder ("currentPlayingChannel", LiveChannelModelforsc) and its connection ("connectionInfoModel").
 */
public class MyIntentService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, RemainderTVActivity.class);
        // Both serializable extras are passed through unchanged; if the alarm's intent lacks one,
        // the opened screen receives null under that key.
        open.putExtra("connectionInfoModel", intent.getSerializableExtra("connectionInfoModel"));
        // These fixed values make the screen start as the reminders screen's own open does, on the
        // "all" group in full-screen live playback.
        open.putExtra("currentlySelectedGroupName", "all");
        open.putExtra("media_type", "live_fullscreen");
        open.putExtra("currentPlayingChannel", intent.getSerializableExtra("currentPlayingChannel"));
        // A BroadcastReceiver's context is not an activity, and Android refuses to start an
        // activity from such a context without FLAG_ACTIVITY_NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
