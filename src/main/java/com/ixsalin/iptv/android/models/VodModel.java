/*
 * Movie bean together with a DiffUtil callback for list adapters. An item's identity is its
 * connection plus stream_id, while content equality compares only the fields a row shows. Strings
 * default to empty and flags to false.
 */
package com.ixsalin.iptv.android.models;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

/**
 * A movie: an item of Xtream {@code get_vod_streams}, stored per connection in AppDatabase's vod table with the
 * app's favourite and parental flags.
 */
public class VodModel extends BaseModel {
    /**
     * The same stream_id in two connections counts as two different items: "55" under connection 1
     * and "55" under connection 2 gives false.
     */
    public static final DiffUtil.ItemCallback<VodModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<VodModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            return oldItem.connection_id == newItem.connection_id && oldItem.stream_id.equals(newItem.stream_id);
        }

        // Compares only name, icon, category name, added date and the two flags. A change to num,
        // category_id, stream_type or container_extension alone leaves the contents equal, so the
        // row is not rebound.
        @Override
        public boolean areContentsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            return oldItem.name.equals(newItem.name) && oldItem.stream_icon.equals(newItem.stream_icon)
                    && oldItem.category_name.equals(newItem.category_name) && oldItem.added.equals(newItem.added)
                    && oldItem.favourite == newItem.favourite && oldItem.parental_control == newItem.parental_control;
        }
    };

    private long num;
    private String name = "";
    private String stream_type = "";
    private String stream_id = "";
    private String stream_icon = "";
    private String added = "";
    private String category_id = "";
    private String category_name = "";
    /**
     * Has no setter here; it is not part of the diff's content check.
     */
    private String container_extension = "";
    private long connection_id;
    /**
     * A new instance with either flag flipped makes areContentsTheSame false, so the row is
     * redrawn.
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

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getAdded() {
        return added;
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

    public String getContainer_extension() {
        return container_extension;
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

    public void setParental_control(boolean parental_control) {
        this.parental_control = parental_control;
    }
}
