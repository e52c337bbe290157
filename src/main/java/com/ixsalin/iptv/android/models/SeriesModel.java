/*
 * Gson reads either a stream_icon key or a cover key into stream_icon, so {"cover":"a.jpg"} gives
 * getStream_icon() "a.jpg". If both keys appear, the one Gson reads last is the one kept. Strings
 * default to empty and flags to false.
 */
package com.ixsalin.iptv.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * A series: an item of Xtream {@code get_series} (its {@code cover} is kept as stream_icon), stored per
 * connection in AppDatabase's series table with the app's favourite and parental flags.
 */
public class SeriesModel extends BaseModel {
    private long num;
    private String name = "";
    private String series_id = "";
    /**
     * If both names appear in one object, the value read last wins.
     */
    @SerializedName(value = "stream_icon", alternate = "cover")
    private String stream_icon = "";
    private String category_id = "";
    private String category_name = "";
    /**
     * Kept as the provider's raw text; no date parsing happens here.
     */
    private String last_modified = "";
    private long connection_id;
    /**
     * favourite can be changed through setFavourite; parental_control is read-only in this class.
     */
    private boolean favourite;
    private boolean parental_control;

    public long getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public long getConnection_id() {
        return connection_id;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isParental_control() {
        return parental_control;
    }

}
