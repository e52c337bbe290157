/*
 * Builds one dashboard layout from its view binding and leaves the work to the hosting
 * DashBoardActivity. On creation the activity fills the account name and expiry and wires the tile
 * and icon views to their actions. On every resume it reloads a single combined row of recent
 * movies and series. Opening an item's detail is handed to a fresh MovieSeriesListFragment, whose
 * openDetail needs no attachment.
 */
package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.dashboard.FourteenDashboardBinding;

import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

/** The L4 dashboard: the menu of tiles, the account and one row of recently watched movies and series. */
public class DashboardFourteenFragment extends Fragment {
    /**
     * Set in onCreateView and read in onResume, so onResume relies on the view having been created
     * first.
     */
    private FourteenDashboardBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FourteenDashboardBinding.inflate(inflater, container, false);
        // The cast fails if any activity other than DashBoardActivity hosts this fragment.
        DashBoardActivity activity = (DashBoardActivity) requireActivity();
        activity.showAccount(binding.tvAccountName, binding.tvExpireDate);
        activity.wireTiles(binding.llLivetv, binding.llMovies, binding.llSeries, binding.llEpg, binding.llSearch,
                binding.ivSearch, binding.llRecent, binding.llFavourite, binding.ivReminderList, binding.llSettings,
                binding.ivSetting, binding.llVpn, binding.ivLogout, binding.ivSwitchAccount, binding.ivRefresh);
        return binding.getRoot();
    }

    /** Fills the recent row each time the dashboard shows, so a title just played is in it. */
    @Override
    public void onResume() {
        super.onResume();
        ((DashBoardActivity) requireActivity()).showRecentRow(binding.vodserieshg, binding.progressLoadingVodSeries,
                binding.textNoDataFound, true, true);
    }

    /**
     * The MovieSeriesListFragment made here is never added to the activity; its openDetail uses
     * only the arguments passed in.
     */
    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String playerPackage) {
        new MovieSeriesListFragment().openDetail(context, connectionInfoModel, items, position, playerPackage);
    }
}
