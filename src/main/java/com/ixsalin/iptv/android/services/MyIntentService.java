package com.ixsalin.iptv.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The reminder alarm's target (skeleton: completed by the reminders work). */
public class MyIntentService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
