/*
 * Serializable bean passed as an extra. Every field defaults to an empty string, so an unset user
 * agent reads as empty rather than null.
 */
package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** What VideoPlayerActivity plays (extra "player_model"): name, URL, player name and user agent. */
public class PlayerModel implements Serializable {
    private String media_name = "";
    private String media_url = "";
    /**
     * Write-only in this class: it has a setter but no getter.
     */
    private String what = "";
    private String user_agent = "";

    public String getMedia_name() {
        return media_name;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }
}
