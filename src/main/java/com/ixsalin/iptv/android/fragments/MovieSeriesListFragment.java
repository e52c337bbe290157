/*
 * Shows a connection's movies or series as a grid inside MovieSeriesActivity, with a search box
 * that filters the adapter as the user types. Items are read from the local database on a
 * background task. When they arrive, the adapter is built, sorted through an empty filter,
 * refiltered by any text already typed, and attached. A card click opens the detail through
 * openDetail, which the dashboards also call on unattached instances to open a detail from outside
 * this activity.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.task.BackgroundTask;
import app.vod.adapter.VodSeriesListAdapter3;
import app.vod.database.AppDatabase;

/**
 * The grid of a connection's movies or series (argument {@code media_type}) with VodSeriesListAdapter3, sorted
 * by the movie/series sort preference and filtered by the search box. A card opens its detail.
 */
public class MovieSeriesListFragment extends Fragment {
    /** Columns of the grid: the adapters size a card to a share of the width by it. */
    public static int columnCount = 7;

    /**
     * Null until the background load finishes, so the search listener skips filtering until then.
     */
    private VodSeriesListAdapter3 adapter;

    public static MovieSeriesListFragment newInstance(String mediaType) {
        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
        Bundle args = new Bundle();
        args.putString("media_type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the detail of {@code items.get(position)}: over the grid when the context is MovieSeriesActivity,
     * else (dashboard, search) in a new MovieSeriesActivity. Works on an instance that is not attached.
     */
    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String playerPackage) {
        // Example: from a dashboard with items [m1, s2] and position 1, s2 opens in a new
        // MovieSeriesActivity with media_type series; inside MovieSeriesActivity it is shown over
        // the grid instead.
        BaseModel item = items.get(position);
        if (context instanceof MovieSeriesActivity) {
            ((MovieSeriesActivity) context).showDetail(item, playerPackage);
            return;
        }
        context.startActivity(new Intent(context, MovieSeriesActivity.class)
                .putExtra("connectionInfoModel", connectionInfoModel)
                .putExtra("media_type", item instanceof SeriesModel ? "series" : "movie")
                .putExtra(MovieSeriesActivity.EXTRA_DETAIL_ITEM, item)
                .putExtra(MovieSeriesActivity.EXTRA_PLAYER_PACKAGE, playerPackage));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_movie_series_list, container, false);
        MovieSeriesActivity activity = (MovieSeriesActivity) requireActivity();
        // Any media_type other than series, a missing one included, loads movies.
        boolean series = "series".equals(requireArguments().getString("media_type"));
        ((TextView) root.findViewById(R.id.text_title)).setText(series ? R.string.vod_series : R.string.vod_movies);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_vod);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, columnCount));
        EditText searchField = root.findViewById(R.id.et_search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the load finishes is not lost, because onPostExecute applies
                // the current query once the adapter exists.
                if (adapter != null) {
                    adapter.filterItems(s.toString());
                }
            }
        });

        ConnectionInfoModel connection = activity.connectionInfoModel;
        // The worker gets the application context, so it does not hold the activity.
        Context appContext = activity.getApplicationContext();
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(appContext);
                // The result is copied into a new list of BaseModel, so the adapter receives a
                // list of the shared supertype.
                return new ArrayList<>(series ? db.getSeries(connection.getUid()) : db.getVod(connection.getUid()));
            }

            @Override
            public void onPostExecute(List<BaseModel> items) {
                // The load can end after the fragment is detached; nothing is shown then.
                if (!isAdded()) {
                    return;
                }
                root.findViewById(R.id.text_no_data).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                adapter = new VodSeriesListAdapter3(activity, items, itemListener(activity), connection,
                        ContextCompat.getDrawable(activity, R.drawable.cover_vod), true, connection.getFriendly_name(),
                        root.findViewById(R.id.view_card_size));
                // an empty query sorts all items by the preference; a typed one then filters them in that order
                adapter.filterItems("");
                // Example: with "star" typed during the load, the empty filter first sorts all
                // items, then "star" narrows them while keeping that order.
                if (searchField.length() > 0) {
                    adapter.filterItems(searchField.getText().toString());
                }
                recyclerView.setAdapter(adapter);
            }
        }.execute();
        return root;
    }

    private VodSeriesListAdapter3.OnItemActionListener itemListener(MovieSeriesActivity activity) {
        return new VodSeriesListAdapter3.OnItemActionListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
                // Only movies take a player package from preferences; a series passes an empty
                // one, and its episodes choose theirs in the detail.
                String playerPackage = item instanceof VodModel
                        ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage() : "";
                // A one-item list at position 0 fits a single card into openDetail's
                // list-and-position parameters.
                openDetail(activity, activity.connectionInfoModel, Collections.singletonList(item), 0, playerPackage);
            }

            @Override
            public void onItemRemoved(int position) {
                // a removed favourite stays in the grid; the card's icon is updated by the adapter
            }

            @Override
            public void onItemChanged(int position) {
            }
        };
    }
}
