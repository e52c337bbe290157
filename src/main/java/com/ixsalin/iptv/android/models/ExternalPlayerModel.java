/*
 * Both names are empty until filled, and only the package name can be read from this class.
 */
package com.ixsalin.iptv.android.models;

/** A player the user can pick: a package name, or one of AppConstants' built-in player names. */
public class ExternalPlayerModel {
    private String player_name = "";
    private String player_package_name = "";

    public String getPlayer_package_name() {
        return player_package_name;
    }

}
