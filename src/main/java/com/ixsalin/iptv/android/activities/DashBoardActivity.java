package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;

/** The dashboard (skeleton: completed by the fetch-data and dashboard work). */
public class DashBoardActivity extends FragmentActivity {
    public static ConnectionInfoModel connectionInfoModel;
    public Fragment currentFragment;

    public static boolean isPathOtgSelected() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
