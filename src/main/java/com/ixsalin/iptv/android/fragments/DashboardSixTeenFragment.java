/*
 * Builds another dashboard layout whose behaviour all lives in DashBoardActivity. On creation the
 * activity fills the account views and wires fifteen tile and icon views, passed in the same order
 * as the other dashboards. On each resume it fills two recent rows, one per grid, instead of one
 * mixed row. Detail opening is forwarded to an unattached MovieSeriesListFragment.
 */
package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.dashboard.SixteenDashboardBinding;

import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

/** The L6 dashboard: the account, a bar of tiles and the rows of recently watched movies and series. */
public class DashboardSixTeenFragment extends Fragment {
    /**
     * Kept from onCreateView for onResume, which reads both grids, their progress views and their
     * no-data texts.
     */
    private SixteenDashboardBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SixteenDashboardBinding.inflateWithGroup(inflater, container, false);
        DashBoardActivity activity = (DashBoardActivity) requireActivity();
        activity.showAccount(binding.accountNameText, binding.expireDateText);
        activity.wireTiles(binding.liveTvLayout, binding.moviesLayout, binding.seriesLayout, binding.epgLayout,
                binding.searchLayout, binding.searchIcon, binding.recentLayout, binding.favouriteLayout,
                binding.reminderListIcon, binding.settingsLayout, binding.settingIcon, binding.vpnLayout,
                binding.logoutIcon, binding.switchAccountIcon, binding.refreshIcon);
        return binding.getRoot();
    }

    /** Fills the recent rows each time the dashboard shows, so a title just played is in them. */
    @Override
    public void onResume() {
        super.onResume();
        DashBoardActivity activity = (DashBoardActivity) requireActivity();
        // The flags differ per row: true, false for this grid and false, true for the series grid
        // below, where the single-row dashboard passes true for both.
        activity.showRecentRow(binding.vodSeriesGrid, binding.vodSeriesProgress, binding.vodNoDataText, true, false);
        activity.showRecentRow(binding.seriesGrid, binding.seriesProgress, binding.seriesNoDataText, false, true);
    }

    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String playerPackage) {
        // The instance exists only to reach openDetail and is never added to the activity.
        new MovieSeriesListFragment().openDetail(context, connectionInfoModel, items, position, playerPackage);
    }
}
