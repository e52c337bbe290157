/*
 * Plain mutable bean holding a channel's provider fields and its per-connection app flags. String
 * fields start as empty strings rather than null, longs as 0 and flags as false. The subclasses
 * add nothing, so their differences come only from their class type, which toString prints.
 */
package com.ixsalin.iptv.android.models;

/**
 * Fields shared by live channels (LiveChannelModel) and 24/7 channels (LiveChannelModel247): an item of
 * Xtream {@code get_live_streams} (or a playlist entry, its URL as {@code stream_id}), stored per connection in
 * AppDatabase's live_channels table with the app's favourite, archive, default and parental flags.
 */
public abstract class BaseChannelModel extends BaseModel {
    /**
     * Provider position number, 0 until set.
     */
    private long num;
    private String name = "";
    private String stream_type = "";
    /**
     * Kept as a String so that both a numeric stream id and a full playlist URL fit.
     */
    private String stream_id = "";
    private String stream_icon = "";
    private String epg_channel_id = "";
    private String added = "";
    private String category_id = "";
    private String category_name = "";
    private String user_agent = "";
    /**
     * The owning connection's id, 0 until setConnection_id is called.
     */
    private long connection_id;
    /**
     * App-side flags, all false until set; default_channel and parental_control have getters only
     * in this class.
     */
    private boolean favourite;
    private boolean channelarchive;
    private boolean default_channel;
    private boolean parental_control;

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public long getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isChannelarchive() {
        return channelarchive;
    }

    public void setChannelarchive(boolean channelarchive) {
        this.channelarchive = channelarchive;
    }

    public boolean isDefault_channel() {
        return default_channel;
    }

    public boolean isParental_control() {
        return parental_control;
    }

    /**
     * Prints the runtime class name, so a 24/7 channel shows as LiveChannelModel247. For example,
     * name News, stream 12, category 3 and connection 1 give "LiveChannelModel{name=News,
     * stream_id=12, category_id=3, connection_id=1}".
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", stream_id=" + stream_id + ", category_id=" + category_id
                + ", connection_id=" + connection_id + "}";
    }
}
