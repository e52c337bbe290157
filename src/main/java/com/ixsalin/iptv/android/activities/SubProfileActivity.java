package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.network.task.BackgroundTask;
import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/**
 * The sub-profile step after a login (extras {@code connectionInfoModel}, {@code is_logout_or_switch_p},
 * {@code iscodemode}): goes on as the login does without it, to the dashboard when the connection was fetched
 * within 12 hours, else (its cached data reset) to FetchDataActivity.
 */
public class SubProfileActivity extends FragmentActivity {
    private static final long FRESH_MILLIS = 43200000L;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionInfoModel connection = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        long updated = connection.getLast_live_updated_time();
        connection.setOnline(updated != -1 && System.currentTimeMillis() - updated < FRESH_MILLIS);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (connection.isOnline()) {
                    AppDatabase.getInstance(SubProfileActivity.this).updateConnection(connection);
                } else {
                    AppDatabase.getInstance(SubProfileActivity.this).resetConnectionData(connection);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                Class<?> next = connection.isOnline() ? DashBoardActivity.class : FetchDataActivity.class;
                startActivity(new Intent(SubProfileActivity.this, next).putExtra("connectionInfoModel", connection));
                finish();
            }
        }.execute();
    }
}
