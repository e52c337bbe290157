package com.ixsalin.iptv.android.fragments.cat247;

import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;

/** The playing 24/7 channel (as LiveFullScreenFragment; recorded as recent under "24_7"). */
public class LiveFullScreenFragment247 extends LiveFullScreenFragment {
}
