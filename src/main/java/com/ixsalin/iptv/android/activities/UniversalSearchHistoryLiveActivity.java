package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** Search, recent and favourites (skeleton: completed by the search work). */
public class UniversalSearchHistoryLiveActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfoModel;
    public String mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
