/*
 * Plain holder for one programme slot, keyed by connection_id and epg_channel_id. connection_id
 * has only a getter here, so it stays 0 unless filled some other way.
 */
package com.ixsalin.iptv.android.models;

/** One guide programme (XMLTV), times in epoch milliseconds; a row of AppDatabase's epg table. */
public class EPGModel {
    private long connection_id;
    private String epg_channel_id = "";
    /**
     * Both times are in milliseconds. For example, a 30-minute programme starting at 1,000,000 has
     * end_time 1,000,000 + 1,800,000 = 2,800,000.
     */
    private long start_time;
    private long end_time;
    private String programme_title = "";
    private String description = "";

    public long getConnection_id() {
        return connection_id;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
