package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** Movies and series (skeleton: completed by the movies/series work). */
public class MovieSeriesActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;
    public String parentalSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
