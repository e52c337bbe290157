package com.ixsalin.iptv.android.models;

/** A player the user can pick: a package name, or one of AppConstants' built-in player names. */
public class ExternalPlayerModel {
    private String player_name = "";
    private String player_package_name = "";

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getPlayer_package_name() {
        return player_package_name;
    }

    public void setPlayer_package_name(String player_package_name) {
        this.player_package_name = player_package_name;
    }
}
