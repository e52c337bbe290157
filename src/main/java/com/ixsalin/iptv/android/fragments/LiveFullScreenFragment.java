package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

/** The playing live channel (skeleton: completed by the live TV work). */
public class LiveFullScreenFragment extends Fragment {
}
