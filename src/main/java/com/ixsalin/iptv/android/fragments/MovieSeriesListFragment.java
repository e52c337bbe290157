package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

import android.content.Context;

import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

/** The movies/series grid (skeleton: completed by the movies/series work). */
public class MovieSeriesListFragment extends Fragment {
    public static int columnCount = 5;

    public void openDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> items, int position,
                           String playerPackage) {
    }
}
