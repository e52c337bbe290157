/*
 * Serves only as a namespace for two nested item types; the outer class holds no state. Episodes
 * carries the API's episode fields plus app-side series_id, connection_id and watched values.
 * Seasons adds nothing to BaseModel.
 */
package com.ixsalin.iptv.android.models;

/**
 * A series' seasons and episodes as Xtream {@code get_series_info} returns them. Episodes are cached in
 * AppDatabase's series_episodes table.
 */
public class SeriesInfoModel {
    /** One episode; {@code id} is the stream id of its URL, {@code movie_image} its picture. */
    public static class Episodes extends BaseModel {
        /**
         * Numbers such as episode_num and season are held as text; nothing here parses them.
         */
        private String id = "";
        private String episode_num = "";
        private String title = "";
        private String container_extension = "";
        private String season = "";
        private String movie_image = "";
        private String added = "";
        /**
         * Set by code through setSeries_id and setConnection_id to tie the episode to its series
         * and connection.
         */
        private String series_id = "";
        private long connection_id;
        /**
         * false until setWatched changes it.
         */
        private boolean watched;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContainer_extension() {
            return container_extension;
        }

        public String getSeason() {
            return season;
        }

        public String getMovie_image() {
            return movie_image;
        }

        public void setMovie_image(String movie_image) {
            this.movie_image = movie_image;
        }

        public String getSeries_id() {
            return series_id;
        }

        public void setSeries_id(String series_id) {
            this.series_id = series_id;
        }

        public long getConnection_id() {
            return connection_id;
        }

        public void setConnection_id(long connection_id) {
            this.connection_id = connection_id;
        }

        public boolean isWatched() {
            return watched;
        }

        public void setWatched(boolean watched) {
            this.watched = watched;
        }
    }

    /** One season of the series. */
    public static class Seasons extends BaseModel {
    }
}
