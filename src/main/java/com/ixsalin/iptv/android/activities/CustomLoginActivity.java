package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The provider login screen (skeleton: completed by the provider-login work). */
public class CustomLoginActivity extends FragmentActivity {
    public boolean isLogoutOrSwitchProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
