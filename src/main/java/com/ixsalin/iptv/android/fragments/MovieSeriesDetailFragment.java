/*
 * Shows one movie's or series' detail inside MovieSeriesActivity, built from the item and player
 * package that newInstance puts in the arguments. A movie gets a focused Play button. A series
 * hides Play and loads its episodes from the local database on a background task. When none are
 * stored, it requests them from the provider's player_api.php with action get_series_info and
 * stores the parsed result before showing it. Both Play and an episode click go through play,
 * which asks for the PIN only when the shown item is locked and parental control is on.
 */
package com.ixsalin.iptv.android.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.network.callback.ApiCallback;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;
import app.vod.adapter.VodSeriesListAdapter3;
import app.vod.common.ConfirmDialog;
import app.vod.common.DialogListeners;
import app.vod.common.PlayerLauncher;
import app.vod.database.AppDatabase;
import app.vod.utils.AppUtils;
import okhttp3.RequestBody;

/**
 * A movie's or series' detail (arguments: the item, the player package). A movie has Play; a series lists its
 * episodes with VodSeriesListAdapter3, from AppDatabase or else fetched with the provider's
 * {@code get_series_info} and stored. Playing a locked item asks for the PIN when parental control is on.
 */
public class MovieSeriesDetailFragment extends Fragment {
    /** The shown series' cover: the episode cards show it. */
    public static String backdropUrl = "";

    /**
     * The host activity supplies the connection and the parental setting that play and the loaders
     * read.
     */
    private MovieSeriesActivity activity;
    /**
     * The shown item, set once in onCreateView; play reads its lock even when an episode of it is
     * played.
     */
    private BaseModel item;
    /**
     * Shows the loading text, a request error message or the no-episodes text.
     */
    private TextView statusText;
    private RecyclerView episodesView;

    public static MovieSeriesDetailFragment newInstance(BaseModel item, String playerPackage) {
        MovieSeriesDetailFragment fragment = new MovieSeriesDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putString("player_package", playerPackage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_movie_series_detail, container, false);
        activity = (MovieSeriesActivity) requireActivity();
        item = (BaseModel) requireArguments().getSerializable("item");
        statusText = root.findViewById(R.id.text_status);
        episodesView = root.findViewById(R.id.recycler_episodes);
        // The list's column count is used here too, the same value the adapters size cards by.
        episodesView.setLayoutManager(new GridLayoutManager(activity, MovieSeriesListFragment.columnCount));
        View playButton = root.findViewById(R.id.btn_play);
        String title, info, image;
        if (item instanceof VodModel) {
            VodModel vod = (VodModel) item;
            title = vod.getName();
            // A movie's info line uses its added date; a series uses its last_modified date
            // instead.
            info = vod.getCategory_name() + "  " + AppUtils.formatDate(vod.getAdded());
            image = vod.getStream_icon();
            String playerPackage = requireArguments().getString("player_package");
            // Only a movie takes the player package from the arguments; episodes use the series
            // player package read in showEpisodes.
            playButton.setOnClickListener(v -> play(vod, playerPackage));
            // Focus starts on Play, so selecting on a remote starts the movie at once.
            playButton.requestFocus();
        } else {
            // Any item that is not a VodModel is taken to be a SeriesModel.
            SeriesModel series = (SeriesModel) item;
            title = series.getName();
            info = series.getCategory_name() + "  " + AppUtils.formatDate(series.getLast_modified());
            image = series.getStream_icon();
            // The static field is set before episodes load, so the episode cards built later read
            // this series' cover.
            backdropUrl = image;
            playButton.setVisibility(View.GONE);
            loadEpisodes(series);
        }
        ((TextView) root.findViewById(R.id.text_title)).setText(title);
        ((TextView) root.findViewById(R.id.text_info)).setText(info);
        // cover_vod shows while the image loads and when it fails or is missing.
        Glide.with(activity).load(image).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod)
                .into((ImageView) root.findViewById(R.id.img_backdrop));
        return root;
    }

    /** Plays a movie or an episode; the PIN first when the shown item is locked and parental control is on. */
    private void play(BaseModel playable, String playerPackage) {
        // The lock is read from the shown item, not from playable, so every episode inherits its
        // series' lock.
        boolean locked = item instanceof VodModel ? ((VodModel) item).isParental_control()
                : ((SeriesModel) item).isParental_control();
        // Example: a locked movie with parental control off plays at once; with it on, it plays
        // only after the PIN is verified, and cancelling does nothing.
        if (!locked || !AppUtils.isParentalEnabled(activity.parentalSetting)) {
            PlayerLauncher.launch(activity, activity.connectionInfoModel, playable, playerPackage, null, false);
            return;
        }
        ConfirmDialog.show(activity, new DialogListeners.OnPinVerifiedListener() {
            @Override
            public void onVerified(Dialog dialog) {
                PlayerLauncher.launch(activity, activity.connectionInfoModel, playable, playerPackage, null, false);
            }

            @Override
            public void onCancelled(Dialog dialog) {
            }
        });
    }

    /**
     * Reads stored episodes off the main thread. An empty result means none are stored, so the
     * network fetch runs instead; a series with no episodes at all is fetched again on every
     * visit.
     */
    private void loadEpisodes(SeriesModel series) {
        ConnectionInfoModel connection = activity.connectionInfoModel;
        AppDatabase db = AppDatabase.getInstance(activity);
        new BackgroundTask<Void, List<SeriesInfoModel.Episodes>>() {
            @Override
            public List<SeriesInfoModel.Episodes> doInBackground(Void... voids) {
                return db.getEpisodes(connection.getUid(), series.getSeries_id());
            }

            @Override
            public void onPostExecute(List<SeriesInfoModel.Episodes> episodes) {
                if (episodes.isEmpty()) {
                    fetchEpisodes(connection, series, db);
                } else {
                    showEpisodes(episodes);
                }
            }
        }.execute();
    }

    /** Fetches the series' episodes from the provider (Xtream get_series_info) and stores them. */
    private void fetchEpisodes(ConnectionInfoModel connection, SeriesModel series, AppDatabase db) {
        // LinkedHashMap keeps the query parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", connection.getUsername());
        params.put("password", connection.getPassword());
        params.put("action", "get_series_info");
        params.put("series_id", series.getSeries_id());
        String url = AppUtils.buildUrlWithParams(AppUtils.formatUrl(connection.getDomain_url()) + "/player_api.php", params);
        // Filled in onResponse and read in onSuccess, so it carries the parsed list from one
        // callback to the next.
        List<SeriesInfoModel.Episodes> episodes = new ArrayList<>();
        new HttpTask(activity, HttpTask.REQUEST_GET, url, null, new ApiCallback() {
            @Override
            public void onStart() {
                // Shown while the request runs; showEpisodes later replaces it with an empty text
                // or the no-episodes text.
                statusText.setText(R.string.vod_loading_episodes);
            }

            @Override
            public void onResponse(@Nullable String body) {
                // Parsed episodes are stored at once, so the next visit loads them from the
                // database instead of the network.
                episodes.addAll(parseEpisodes(body, connection.getUid(), series.getSeries_id()));
                db.insertEpisodes(connection.getUid(), series.getSeries_id(), episodes);
            }

            @Override
            public void onResponseStream(@Nullable InputStream in) {
            }

            @Override
            public void onSuccess() {
                showEpisodes(episodes);
            }

            @Override
            public void onError(@Nullable String message, int code) {
                // The error message replaces the loading text, and no episodes are shown.
                statusText.setText(message);
            }

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                // A plain GET needs no extra headers and no body.
                return null;
            }

            @Nullable
            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        }).execute();
    }

    /** The episodes of a get_series_info reply, season by season; an episode's picture is its info.movie_image. */
    private static List<SeriesInfoModel.Episodes> parseEpisodes(String body, long connectionId, String seriesId) {
        List<SeriesInfoModel.Episodes> list = new ArrayList<>();
        // Seasons sit in an object under episodes, keyed by season; a reply without that object
        // gives an empty list.
        JsonElement seasons = JsonParser.parseString(body).getAsJsonObject().get("episodes");
        if (seasons == null || !seasons.isJsonObject()) {
            return list;
        }
        Gson gson = new Gson();
        // Example: {"episodes":{"1":[e1,e2],"2":[e3]}} gives e1, e2, e3 in the object's entry
        // order.
        for (Map.Entry<String, JsonElement> season : seasons.getAsJsonObject().entrySet()) {
            // Each season's value must be an array of episode objects.
            for (JsonElement element : season.getValue().getAsJsonArray()) {
                // Gson fills the episode's top-level fields; movie_image sits inside the nested
                // info object, so it is copied by hand.
                SeriesInfoModel.Episodes episode = gson.fromJson(element, SeriesInfoModel.Episodes.class);
                JsonElement info = element.getAsJsonObject().get("info");
                if (info != null && info.isJsonObject() && info.getAsJsonObject().has("movie_image")) {
                    episode.setMovie_image(info.getAsJsonObject().get("movie_image").getAsString());
                }
                // Setting the series and connection ids on every episode lets getEpisodes find the
                // stored rows again.
                episode.setSeries_id(seriesId);
                episode.setConnection_id(connectionId);
                list.add(episode);
            }
        }
        return list;
    }

    private void showEpisodes(List<SeriesInfoModel.Episodes> episodes) {
        // Either load can finish after the fragment is detached, and getString would then throw.
        if (!isAdded()) {
            return;
        }
        // When episodes exist, an empty text clears the loading message.
        statusText.setText(episodes.isEmpty() ? getString(R.string.vod_no_episodes) : "");
        // Episodes use the series player package preference, not the package from the arguments.
        String playerPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
        // The adapter gets its own copy of the episode list.
        VodSeriesListAdapter3 adapter = new VodSeriesListAdapter3(activity, new ArrayList<>(episodes),
                new VodSeriesListAdapter3.OnItemActionListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel episode, int position) {
                        play(episode, playerPackage);
                    }

                    @Override
                    public void onItemRemoved(int position) {
                    }

                    @Override
                    public void onItemChanged(int position) {
                    }
                }, activity.connectionInfoModel, ContextCompat.getDrawable(activity, R.drawable.cover_vod), true,
                activity.connectionInfoModel.getFriendly_name(), getView().findViewById(R.id.view_card_size));
        episodesView.setAdapter(adapter);
    }
}
