package com.ixsalin.iptv.android.fragments.cat247;

import androidx.fragment.app.Fragment;

/** The playing 24/7 channel (skeleton: completed by the 24/7 work). */
public class LiveFullScreenFragment247 extends Fragment {
}
