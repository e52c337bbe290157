package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

import android.content.Context;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

/** The L6 dashboard (skeleton: completed by the dashboard work). */
public class DashboardSixTeenFragment extends Fragment {
    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String playerPackage) {
        new MovieSeriesListFragment().openDetail(context, connectionInfoModel, items, position, playerPackage);
    }
}
