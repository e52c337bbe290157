package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;

/** 24/7 channels (skeleton: completed by the 24/7 work). */
public class LiveTVActivity247 extends FragmentActivity {
    public static boolean cloudCatchupOpened;
    public ConnectionInfoModel connectionInfoModel;
    public Fragment currentFragment;

    public static boolean isChannelWithEpg(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel;
    }

    public void openFragment(int position) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
