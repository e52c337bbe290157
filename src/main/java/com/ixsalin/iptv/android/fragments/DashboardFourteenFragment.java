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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FourteenDashboardBinding binding = FourteenDashboardBinding.inflate(inflater, container, false);
        DashBoardActivity activity = (DashBoardActivity) requireActivity();
        activity.showAccount(binding.tvAccountName, binding.tvExpireDate);
        activity.wireTiles(binding.llLivetv, binding.llMovies, binding.llSeries, binding.llEpg, binding.llSearch,
                binding.ivSearch, binding.llRecent, binding.llFavourite, binding.ivReminderList, binding.llSettings,
                binding.ivSetting, binding.llVpn, binding.ivLogout, binding.ivSwitchAccount);
        activity.showRecentRow(binding.vodserieshg, binding.progressLoadingVodSeries, binding.textNoDataFound, true, true);
        return binding.getRoot();
    }

    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String playerPackage) {
        new MovieSeriesListFragment().openDetail(context, connectionInfoModel, items, position, playerPackage);
    }
}
