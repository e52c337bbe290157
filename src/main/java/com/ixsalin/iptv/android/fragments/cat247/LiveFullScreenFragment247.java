package com.ixsalin.iptv.android.fragments.cat247;

import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;

/**
 * Stand-in for the 24/7 player: no player engine is rebuilt; as LiveFullScreenFragment, the playing 24/7 channel's
 * stream URL in a VideoView (recorded as recent under "24_7").
 */
public class LiveFullScreenFragment247 extends LiveFullScreenFragment {
}
