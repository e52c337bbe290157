package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** A programme reminder of a channel; a row of AppDatabase's reminders table (uid = row id = alarm code). */
public class LiveChannelModelforsc implements Serializable {
    private long uid;
    private long connection_id;
    private String channel_name = "";
    private String stream_id = "";
    private String programme_title = "";
    private long start_time;
    private long end_time;

    public long getUid() {
        return uid;
    }

    public long getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

}
