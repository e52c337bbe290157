package com.ixsalin.iptv.android.fragments;

/**
 * The L5 dashboard: the L4 layout and behaviour, openDetail included (the adapters tell the two apart by class).
 */
public class DashboardFifteenFragment extends DashboardFourteenFragment {
}
