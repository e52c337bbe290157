/*
 * Hosts one fragment container that shows either a movie or series grid or a single item's detail,
 * chosen from the launch intent on first creation. The connection and the parental setting are
 * read once in onCreate and kept in public fields. The grid can later push a detail over itself
 * through showDetail, whose back-stack entry lets Back return to the grid.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.MovieSeriesDetailFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.matrix.reborn.player.R;

/**
 * Movies or series of a connection (extras {@code connectionInfoModel}, {@code media_type} "movie" or "series"):
 * the grid, and over it an item's detail. Started with the extra {@link #EXTRA_DETAIL_ITEM} (and
 * {@link #EXTRA_PLAYER_PACKAGE}) it shows that item's detail only.
 */
public class MovieSeriesActivity extends FragmentActivity {
    public static final String EXTRA_DETAIL_ITEM = "detail_item";
    public static final String EXTRA_PLAYER_PACKAGE = "player_package";

    public ConnectionInfoModel connectionInfoModel;
    public String parentalSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series);
        // This is null when the extra is absent; nothing here checks it.
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        parentalSetting = MyApplication.getInstance().getPrefManager().getParentalSetting();
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // shown fragment, and adding one again would put a second fragment in the container.
        if (savedInstanceState == null) {
            BaseModel detailItem = (BaseModel) getIntent().getSerializableExtra(EXTRA_DETAIL_ITEM);
            // A detail item in the extras wins over media_type; the grid is then never created, so
            // Back leaves the activity.
            Fragment fragment = detailItem != null
                    ? MovieSeriesDetailFragment.newInstance(detailItem, getIntent().getStringExtra(EXTRA_PLAYER_PACKAGE))
                    : MovieSeriesListFragment.newInstance(getIntent().getStringExtra("media_type"));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_movie_series, fragment).commit();
        }
    }

    /** Shows the item's detail over the grid; back returns to the grid. */
    public void showDetail(BaseModel item, String playerPackage) {
        // Replace, not add, so the grid's view is dropped while the detail shows; the back-stack
        // entry restores it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_movie_series, MovieSeriesDetailFragment.newInstance(item, playerPackage))
                .addToBackStack(null)
                .commit();
    }
}
