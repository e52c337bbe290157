/*
 * Holds one login's Xtream account and server details: a numeric connection id plus fourteen text
 * fields, each filled through its own setter. Only user name, account status, expiry date and
 * timezone can be read back; the rest are written and kept on the object. Values are stored
 * exactly as given, with no parsing or checks, so dates, ports, counts and timestamps stay in the
 * text form they arrive in.
 */
package com.ixsalin.iptv.android.models;

/** The Xtream account and server info of a portal login ({@code user_info}/{@code server_info}); a DB row. */
public class XstreamUserInfoModel {
    /**
     * A plain long, so it reads 0 until setConnection_id is called.
     */
    private long connection_id;
    /**
     * Every text field starts as the empty string, so the getters of a model that was never filled
     * return "" rather than null. A setter given null stores null; nothing here guards against it.
     */
    private String user_name = "";
    private String account_status = "";
    private String expiry_date = "";
    private String is_trial = "";
    private String active_connection = "";
    private String created_at = "";
    private String max_connection = "";
    private String timezone = "";
    private String url = "";
    private String port = "";
    private String https_port = "";
    private String server_protocol = "";
    private String rtmp_port = "";
    private String timestamp_now = "";
    private String time_now = "";

    /**
     * Like every setter here, it assigns the value unchanged.
     */
    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setIs_trial(String is_trial) {
        this.is_trial = is_trial;
    }

    public void setActive_connection(String active_connection) {
        this.active_connection = active_connection;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setMax_connection(String max_connection) {
        this.max_connection = max_connection;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setHttps_port(String https_port) {
        this.https_port = https_port;
    }

    public void setServer_protocol(String server_protocol) {
        this.server_protocol = server_protocol;
    }

    public void setRtmp_port(String rtmp_port) {
        this.rtmp_port = rtmp_port;
    }

    public void setTimestamp_now(String timestamp_now) {
        this.timestamp_now = timestamp_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }
}
