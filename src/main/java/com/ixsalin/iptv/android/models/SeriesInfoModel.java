package com.ixsalin.iptv.android.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A series' seasons and episodes as Xtream {@code get_series_info} returns them ({@code episodes} keyed by
 * season number). Episodes are cached in AppDatabase's series_episodes table.
 */
public class SeriesInfoModel {
    private List<Seasons> seasons = new ArrayList<>();
    private Map<String, List<Episodes>> episodes = new LinkedHashMap<>();

    public List<Seasons> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<Seasons> seasons) {
        this.seasons = seasons;
    }

    public Map<String, List<Episodes>> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(Map<String, List<Episodes>> episodes) {
        this.episodes = episodes;
    }

    /** One episode; {@code id} is the stream id of its URL, {@code movie_image} its picture. */
    public static class Episodes extends BaseModel {
        private String id = "";
        private String episode_num = "";
        private String title = "";
        private String container_extension = "";
        private String season = "";
        private String movie_image = "";
        private String added = "";
        private String series_id = "";
        private long connection_id;
        private boolean watched;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEpisode_num() {
            return episode_num;
        }

        public void setEpisode_num(String episode_num) {
            this.episode_num = episode_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContainer_extension() {
            return container_extension;
        }

        public void setContainer_extension(String container_extension) {
            this.container_extension = container_extension;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public String getMovie_image() {
            return movie_image;
        }

        public void setMovie_image(String movie_image) {
            this.movie_image = movie_image;
        }

        public String getAdded() {
            return added;
        }

        public void setAdded(String added) {
            this.added = added;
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
        private String season_number = "";
        private String name = "";
        private String cover = "";

        public String getSeason_number() {
            return season_number;
        }

        public void setSeason_number(String season_number) {
            this.season_number = season_number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
