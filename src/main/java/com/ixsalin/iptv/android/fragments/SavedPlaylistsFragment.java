/*
 * Lists the saved connections, read from AppDatabase off the main thread, and opens the tapped one
 * through FetchDataActivity.openConnection. onCreateView builds the list with an empty adapter and
 * then starts loadConnections. Its result fills both the connections list and the adapter's names
 * in the same order, so a row position picks out the matching ConnectionInfoModel. The empty-state
 * text shows only when no connection is stored.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.network.task.BackgroundTask;
import app.vod.database.AppDatabase;

import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.matrix.reborn.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved playlists (PlaylistLoginActivity.showFragment(2)): the saved connections by friendly
 * name. A pick opens the connection as the login fragments do: the dashboard when its data was
 * fetched within 12 hours, else FetchDataActivity after its cached data is reset.
 */
public class SavedPlaylistsFragment extends Fragment {
    /**
     * Kept parallel to the adapter's names: index i here is row i of the list, and only
     * onPostExecute changes either of them.
     */
    private final List<ConnectionInfoModel> connections = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_playlists, container, false);
        emptyText = view.findViewById(R.id.txt_saved_playlists_empty);
        ListView list = view.findViewById(R.id.list_saved_playlists);
        // Starts with no rows, so nothing can be tapped until loadConnections has delivered its
        // result.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The position indexes connections directly, because the adapter was filled from the same
        // result list, in the same order.
        list.setOnItemClickListener((parent, v, position, id) -> FetchDataActivity.openConnection(requireActivity(),
                connections.get(position)));
        loadConnections();
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadConnections() {
        // Captured before the task starts so the worker thread never calls requireActivity itself;
        // it serves as the database context.
        FragmentActivity activity = requireActivity();
        new BackgroundTask<Void, List<ConnectionInfoModel>>() {
            @Override
            public List<ConnectionInfoModel> doInBackground(Void... voids) {
                return AppDatabase.getInstance(activity).getAllConnections();
            }

            @Override
            public void onPostExecute(List<ConnectionInfoModel> result) {
                // Replaces the contents instead of appending, so running loadConnections again
                // does not duplicate rows. With 3 stored connections the list shows 3 names and
                // the empty text is GONE; with 0 it is VISIBLE.
                connections.clear();
                connections.addAll(result);
                adapter.clear();
                for (ConnectionInfoModel model : result) {
                    adapter.add(model.getFriendly_name());
                }
                emptyText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }
}
