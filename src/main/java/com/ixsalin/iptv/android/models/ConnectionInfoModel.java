/*
 * Mutable bean for one saved login: address, credentials, guide and VOD URLs, options and profile
 * flags. It is Serializable so it can travel as an Intent extra. String fields default to empty,
 * longs to 0, and flags to false. The exception is last_live_updated_time, whose -1 marks a
 * connection that has never been fetched.
 */
package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/**
 * A saved login (Xtream portal or M3U playlist); a row of AppDatabase's connections table and an
 * Intent extra ("connectionInfoModel"). last_live_updated_time is -1 until the data was fetched.
 */
public class ConnectionInfoModel implements Serializable {
    /**
     * Row id of the connection, 0 until setUid is called.
     */
    private long uid;
    private String friendly_name = "";
    private String domain_url = "";
    private String epg_url = "";
    private String vod_url = "";
    /**
     * Free text: nothing in this class restricts it to a fixed set of values.
     */
    private String type = "";
    private String epg_mode = "";
    private String epg_offset = "";
    private String group_channel_numbering = "";
    private String username = "";
    /**
     * Not transient, so it is part of the serialized extra; toString leaves it out.
     */
    private String password = "";
    /**
     * Held as given, with no processing in this class.
     */
    private String resolvebeforedomain = "";
    /**
     * Profile flags, all false until set; is_main_profile has a setter only here.
     */
    private boolean online;
    private boolean is_default_login_profile;
    private boolean is_main_profile;
    /**
     * 0 until setExpire_date is called; this class applies no unit or check to it.
     */
    private long expire_date;
    /**
     * Leave the -1 default on a new connection so it reads as never fetched; any real fetch time
     * overwrites it through setLast_live_updated_time.
     */
    private long last_live_updated_time = -1;
    /**
     * Readable only; no setter exists in this class, so it stays 0 unless filled some other way.
     */
    private long parent_profile_id;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public void setDomain_url(String domain_url) {
        this.domain_url = domain_url;
    }

    public String getEpg_url() {
        return epg_url;
    }

    public void setEpg_url(String epg_url) {
        this.epg_url = epg_url;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEpg_mode(String epg_mode) {
        this.epg_mode = epg_mode;
    }

    public void setEpg_offset(String epg_offset) {
        this.epg_offset = epg_offset;
    }

    public void setGroup_channel_numbering(String group_channel_numbering) {
        this.group_channel_numbering = group_channel_numbering;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getResolvebeforedomain() {
        return resolvebeforedomain;
    }

    public void setResolvebeforedomain(String resolvebeforedomain) {
        this.resolvebeforedomain = resolvebeforedomain;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isIs_default_login_profile() {
        return is_default_login_profile;
    }

    public void setIs_default_login_profile(boolean is_default_login_profile) {
        this.is_default_login_profile = is_default_login_profile;
    }

    public void setIs_main_profile(boolean is_main_profile) {
        this.is_main_profile = is_main_profile;
    }

    public long getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(long expire_date) {
        this.expire_date = expire_date;
    }

    public long getLast_live_updated_time() {
        return last_live_updated_time;
    }

    public void setLast_live_updated_time(long last_live_updated_time) {
        this.last_live_updated_time = last_live_updated_time;
    }

    public long getParent_profile_id() {
        return parent_profile_id;
    }

    /**
     * Prints only uid, friendly_name, domain_url, type, username, online and the fetch time; the
     * password and the other URLs are omitted.
     */
    @Override
    public String toString() {
        return "ConnectionInfoModel{uid=" + uid + ", friendly_name=" + friendly_name + ", domain_url=" + domain_url
                + ", type=" + type + ", username=" + username + ", online=" + online
                + ", last_live_updated_time=" + last_live_updated_time + "}";
    }
}
