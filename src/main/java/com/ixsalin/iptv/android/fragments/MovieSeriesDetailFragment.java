package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

/** A movie's or series' detail (skeleton: completed by the movies/series work). */
public class MovieSeriesDetailFragment extends Fragment {
    public static String backdropUrl = "";
}
