/*
 * Holds string constants only, and the class cannot be instantiated.
 */
package app.vod.utils;

/** Shared names: settings pages opened by name ({@code req_name}) and the built-in players. */
public final class AppConstants {
    /** Settings page of the VPN ({@code req_tag} 19). */
    public static final String VPN_SETTINGS_NAME = "VPN";
    /** Settings page of the plugins ({@code req_tag} 12). */
    public static final String SETTINGS_PLUGINS = "Plugins";
    /**
     * The built-in players, by the names the player lists and player settings use (no ".": a name with a dot
     * is an external player's package). All three open VideoPlayerActivity.
     */
    public static final String PLAYER_PRIMARY = "Default Player";
    /**
     * The stored player settings are compared with these names, so renaming one makes saved
     * choices stop matching.
     */
    public static final String PLAYER_SECONDARY = "Internal Player";
    public static final String PLAYER_TERTIARY = "Native Player";

    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private AppConstants() {
    }
}
