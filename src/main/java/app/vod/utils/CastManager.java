package app.vod.utils;

/**
 * Stand-in for casting: no Google Cast framework is in the build, so there is never a cast session
 * ({@link #castSession} stays null and cast menu items are not offered). Also names the plugin apps.
 */
public class CastManager {
    /** The current cast session; null = none. */
    public static Object castSession = null;
    /** Package of the recording plugin app, which records a stream it is handed. */
    public static final String recordingPluginPackage = "com.matrix.reborn.plugin.recording";
    /** Package of the external player used for cloud catch-up / time-shift. */
    public static final String mxPluginPackage = "com.mxtech.videoplayer.ad";
}
