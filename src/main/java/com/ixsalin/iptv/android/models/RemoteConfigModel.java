/*
 * Gson maps each JSON key to the field of the same name, except app_dns, which fills dnsArray.
 * Keys missing from the reply keep the defaults shown: empty strings, false booleans, -1 for
 * enc_level and an empty list. All fields are read-only except dnsArray, whose list can be
 * replaced.
 */
package com.ixsalin.iptv.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** The app's remote config, parsed by Gson from the decoded config reply. */
public class RemoteConfigModel implements Serializable {
    private String main_config_url = "";
    /**
     * Stays -1 when the reply has no enc_level key.
     */
    private long enc_level = -1;
    private String login_type = "";
    /**
     * These switches are kept as the strings the config sends; nothing in this class turns them
     * into booleans.
     */
    private String multi_profile_auto_login = "";
    private String onlineAddM3uList = "";
    private String onlineAddXstreamList = "";
    private String about_name = "";
    /**
     * Has no getter in this class.
     */
    private String app_logo = "";
    private String cloud_recent_fav = "";
    private String cloud_recent_fav_url = "";
    private String recording = "";
    private String theme_default_layout = "";
    private String channel_reporting = "";
    private String channel_report_url = "";
    /**
     * JSON true or false map straight onto these; an absent key leaves false.
     */
    private boolean is_vpn_on;
    private boolean cloudTimeShift;
    private boolean cloudcatchup;
    private boolean default_play;
    private boolean sub_profile;
    private boolean parent_profile;
    /**
     * Each array entry becomes a DnsModel through that class's own dns_title and url key names.
     */
    @SerializedName("app_dns")
    private ArrayList<DnsModel> dnsArray = new ArrayList<>();

    public String getMain_config_url() {
        return main_config_url;
    }

    /** Number of Base64 layers of the config reply; -1 = plain. */
    public long getEnc_level() {
        return enc_level;
    }

    public String getLogin_type() {
        return login_type;
    }

    public String getMulti_profile_auto_login() {
        return multi_profile_auto_login;
    }

    public String getOnlineAddM3uList() {
        return onlineAddM3uList;
    }

    public String getOnlineAddXstreamList() {
        return onlineAddXstreamList;
    }

    public String getAbout_name() {
        return about_name;
    }

    public String getCloud_recent_fav() {
        return cloud_recent_fav;
    }

    public String getCloud_recent_fav_url() {
        return cloud_recent_fav_url;
    }

    public String getRecording() {
        return recording;
    }

    public String getTheme_default_layout() {
        return theme_default_layout;
    }

    public String getChannel_reporting() {
        return channel_reporting;
    }

    public String getChannel_report_url() {
        return channel_report_url;
    }

    public boolean isIs_vpn_on() {
        return is_vpn_on;
    }

    public boolean isCloudTimeShift() {
        return cloudTimeShift;
    }

    public boolean isCloudcatchup() {
        return cloudcatchup;
    }

    public boolean isDefault_play() {
        return default_play;
    }

    public boolean isSub_profile() {
        return sub_profile;
    }

    public boolean isParent_profile() {
        return parent_profile;
    }

    public ArrayList<DnsModel> getDnsArray() {
        return dnsArray;
    }

    /**
     * Replaces the list reference outright; the old list is not merged in.
     */
    public void setDnsArray(ArrayList<DnsModel> dnsArray) {
        this.dnsArray = dnsArray;
    }
}
