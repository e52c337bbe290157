/*
 * Wraps the inflated dashboard layout in an object that holds a typed reference to every view the
 * code needs, so callers read fields instead of repeating findViewById calls. Callers use inflate
 * to create the view tree, or pass an existing tree to bind. bind looks up each required id under
 * the root and either builds the binding or throws. The fields are public and final and are set
 * once in the private constructor, so the binding is fixed to one tree for its whole life. getRoot
 * hands back the top FrameLayout for the caller to display or attach.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.views.LiveHorizontalGridView;
import com.ixsalin.iptv.android.views.MarqueeView;
import com.ixsalin.iptv.android.views.SevenDashboardTextView;

public final class DashboardNineBinding implements ViewBinding {
    /**
     * The top of the bound tree: the exact view passed to bind, cast to FrameLayout, and returned
     * by getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * Bound from R.id.ll_account; Java names in this class often differ from the layout ids, so
     * search the layout by the id that bind uses.
     */
    @NonNull
    public final LinearLayout accountLayout;
    /**
     * Bound from R.id.tv_account_name1, the id with the numeric suffix; accountNameText comes from
     * tv_account_name.
     */
    @NonNull
    public final TextView accountNameSecondaryText;
    @NonNull
    public final TextView accountNameText;
    /**
     * Bound from R.id.ll_addapps1; the view under that id must be a SevenDashboardTextView even
     * though the id has an ll_ prefix.
     */
    @NonNull
    public final SevenDashboardTextView addAppsItem;
    @NonNull
    public final SevenDashboardTextView appListItem;
    /**
     * Bound from R.id.rv_apps and typed as LiveHorizontalGridView, so the layout must declare that
     * class or a subclass under that id.
     */
    @NonNull
    public final LiveHorizontalGridView appsGridView;
    @NonNull
    public final ImageView appLogo;
    @NonNull
    public final SevenDashboardTextView catchUpItem;
    /**
     * Bound from R.id.llfirst as a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout firstLayout;
    /**
     * Bound from R.id.fl_player.
     */
    @NonNull
    public final FrameLayout playerContainer;
    @NonNull
    public final ImageView ivAppList;
    @NonNull
    public final ImageView ivLockAppList;
    @NonNull
    public final ImageView ivLogout;
    @NonNull
    public final ImageView ivRadio;
    @NonNull
    public final ImageView ivRefresh;
    @NonNull
    public final ImageView ivReminderList;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final ImageView ivSetting;
    @NonNull
    public final ImageView ivSwitchAccount;
    @NonNull
    public final ImageView ivWifi;
    /**
     * Bound from R.id.ll_time.
     */
    @NonNull
    public final LinearLayout timeLayout;
    @NonNull
    public final SevenDashboardTextView epgItem;
    @NonNull
    public final SevenDashboardTextView favouriteItem;
    /**
     * Bound from R.id.tv_expire_date1; expireDateText comes from tv_expire_date.
     */
    @NonNull
    public final TextView expireDateSecondaryText;
    @NonNull
    public final TextView expireDateText;
    /**
     * Bound from R.id.ll_tickerinfo; the RelativeLayout tickerRelativeLayout comes from the
     * similar id rl_tickerinfo.
     */
    @NonNull
    public final LinearLayout tickerInfoLayout;
    /**
     * Bound from R.id.txttickertext, which has no underscores, unlike txt_tickertitle used for
     * tickerTitleText.
     */
    @NonNull
    public final MarqueeView tickerMarqueeView;
    @NonNull
    public final RelativeLayout tickerRelativeLayout;
    @NonNull
    public final TextView tickerTitleText;
    @NonNull
    public final SevenDashboardTextView liveTvItem;
    @NonNull
    public final SevenDashboardTextView moviesItem;
    @NonNull
    public final SevenDashboardTextView multiScreenItem;
    /**
     * Bound from R.id.progressBar_player.
     */
    @NonNull
    public final ProgressBar playerProgressBar;
    /**
     * Bound from R.id.llplaylist.
     */
    @NonNull
    public final LinearLayout playlistLayout;
    @NonNull
    public final SevenDashboardTextView recentItem;
    @NonNull
    public final SevenDashboardTextView recordingItem;
    @NonNull
    public final SevenDashboardTextView refreshDataItem;
    @NonNull
    public final SevenDashboardTextView searchItem;
    @NonNull
    public final SevenDashboardTextView seriesItem;
    @NonNull
    public final SevenDashboardTextView settingsItem;
    @NonNull
    public final TextureView textureView;
    /**
     * Bound from R.id.viewnotfound and typed as plain View, so any view class under that id
     * satisfies bind.
     */
    @NonNull
    public final View viewNotFound;
    @NonNull
    public final SevenDashboardTextView vpnItem;

    private DashboardNineBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout accountLayout,
            @NonNull TextView accountNameSecondaryText, @NonNull TextView accountNameText,
            @NonNull SevenDashboardTextView addAppsItem, @NonNull SevenDashboardTextView appListItem,
            @NonNull LiveHorizontalGridView appsGridView, @NonNull ImageView appLogo,
            @NonNull SevenDashboardTextView catchUpItem, @NonNull ConstraintLayout firstLayout,
            @NonNull FrameLayout playerContainer, @NonNull ImageView ivAppList, @NonNull ImageView ivLockAppList,
            @NonNull ImageView ivLogout, @NonNull ImageView ivRadio, @NonNull ImageView ivRefresh,
            @NonNull ImageView ivReminderList, @NonNull ImageView ivSearch, @NonNull ImageView ivSetting,
            @NonNull ImageView ivSwitchAccount, @NonNull ImageView ivWifi, @NonNull LinearLayout timeLayout,
            @NonNull SevenDashboardTextView epgItem, @NonNull SevenDashboardTextView favouriteItem,
            @NonNull TextView expireDateSecondaryText,
            @NonNull TextView expireDateText, @NonNull LinearLayout tickerInfoLayout, @NonNull MarqueeView tickerMarqueeView,
            @NonNull RelativeLayout tickerRelativeLayout, @NonNull TextView tickerTitleText,
            @NonNull SevenDashboardTextView liveTvItem, @NonNull SevenDashboardTextView moviesItem,
            @NonNull SevenDashboardTextView multiScreenItem, @NonNull ProgressBar playerProgressBar,
            @NonNull LinearLayout playlistLayout, @NonNull SevenDashboardTextView recentItem,
            @NonNull SevenDashboardTextView recordingItem, @NonNull SevenDashboardTextView refreshDataItem,
            @NonNull SevenDashboardTextView searchItem, @NonNull SevenDashboardTextView seriesItem,
            @NonNull SevenDashboardTextView settingsItem, @NonNull TextureView textureView,
            @NonNull View viewNotFound, @NonNull SevenDashboardTextView vpnItem) {
        this.rootView = rootView;
        this.accountLayout = accountLayout;
        this.accountNameSecondaryText = accountNameSecondaryText;
        this.accountNameText = accountNameText;
        this.addAppsItem = addAppsItem;
        this.appListItem = appListItem;
        this.appsGridView = appsGridView;
        this.appLogo = appLogo;
        this.catchUpItem = catchUpItem;
        this.firstLayout = firstLayout;
        this.playerContainer = playerContainer;
        this.ivAppList = ivAppList;
        this.ivLockAppList = ivLockAppList;
        this.ivLogout = ivLogout;
        this.ivRadio = ivRadio;
        this.ivRefresh = ivRefresh;
        this.ivReminderList = ivReminderList;
        this.ivSearch = ivSearch;
        this.ivSetting = ivSetting;
        this.ivSwitchAccount = ivSwitchAccount;
        this.ivWifi = ivWifi;
        this.timeLayout = timeLayout;
        this.epgItem = epgItem;
        this.favouriteItem = favouriteItem;
        this.expireDateSecondaryText = expireDateSecondaryText;
        this.expireDateText = expireDateText;
        this.tickerInfoLayout = tickerInfoLayout;
        this.tickerMarqueeView = tickerMarqueeView;
        this.tickerRelativeLayout = tickerRelativeLayout;
        this.tickerTitleText = tickerTitleText;
        this.liveTvItem = liveTvItem;
        this.moviesItem = moviesItem;
        this.multiScreenItem = multiScreenItem;
        this.playerProgressBar = playerProgressBar;
        this.playlistLayout = playlistLayout;
        this.recentItem = recentItem;
        this.recordingItem = recordingItem;
        this.refreshDataItem = refreshDataItem;
        this.searchItem = searchItem;
        this.seriesItem = seriesItem;
        this.settingsItem = settingsItem;
        this.textureView = textureView;
        this.viewNotFound = viewNotFound;
        this.vpnItem = vpnItem;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        // Returns the same FrameLayout that bind received, not a copy or a new container.
        return rootView;
    }

    @NonNull
    public static DashboardNineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout root's layout_ attributes are not turned into
        // LayoutParams and the view comes back detached; the caller must add it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DashboardNineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams
        // from the parent without adding it. With attachToRoot true, inflate would return the
        // parent instead, and bind would then run on the wrong view. Attaching is therefore done
        // by hand just below.
        View root = inflater.inflate(R.layout.fragment_dashboard_nine, parent, false);
        // When attachToParent is true, parent must be non-null; a null parent reaches
        // parent.addView and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the view has already been added to the parent, so if a required id is
        // missing, the exception is thrown with the view still attached.
        return bind(root);
    }

    @NonNull
    public static DashboardNineBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that, after a break, it still holds the id whose
        // lookup failed. For example, if iv_radio is missing, app_logo through iv_logout succeed,
        // id is left at R.id.iv_radio, and the error message names that resource.
        int id;
        // The block ends in a return, so control only reaches the throw below through one of the
        // break statements.
        missingId:
        {
            // Lookups run in alphabetical order of the id names, not in field order. The first
            // missing view stops the search, so the error names one missing id even when several
            // are absent.
            id = R.id.app_logo;
            // findViewById checks rootView itself and then its descendants. The declared local
            // type performs the cast, so a view of the wrong class fails here with
            // ClassCastException rather than the missing-id NullPointerException.
            ImageView appLogo = rootView.findViewById(id);
            if (appLogo == null) {
                break missingId;
            }

            id = R.id.fl_player;
            FrameLayout playerContainer = rootView.findViewById(id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.iv_app_list;
            ImageView ivAppList = rootView.findViewById(id);
            if (ivAppList == null) {
                break missingId;
            }

            id = R.id.iv_lock_app_list;
            ImageView ivLockAppList = rootView.findViewById(id);
            if (ivLockAppList == null) {
                break missingId;
            }

            id = R.id.iv_logout;
            ImageView ivLogout = rootView.findViewById(id);
            if (ivLogout == null) {
                break missingId;
            }

            id = R.id.iv_radio;
            ImageView ivRadio = rootView.findViewById(id);
            if (ivRadio == null) {
                break missingId;
            }

            id = R.id.iv_refresh;
            ImageView ivRefresh = rootView.findViewById(id);
            if (ivRefresh == null) {
                break missingId;
            }

            id = R.id.iv_reminder_list;
            ImageView ivReminderList = rootView.findViewById(id);
            if (ivReminderList == null) {
                break missingId;
            }

            id = R.id.iv_search;
            ImageView ivSearch = rootView.findViewById(id);
            if (ivSearch == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView ivSetting = rootView.findViewById(id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.iv_switch_account;
            ImageView ivSwitchAccount = rootView.findViewById(id);
            if (ivSwitchAccount == null) {
                break missingId;
            }

            id = R.id.iv_wifi;
            ImageView ivWifi = rootView.findViewById(id);
            if (ivWifi == null) {
                break missingId;
            }

            id = R.id.ll_account;
            LinearLayout accountLayout = rootView.findViewById(id);
            if (accountLayout == null) {
                break missingId;
            }

            // This and the later ll_ ids up to ll_vpn, except ll_account, ll_tickerinfo and
            // ll_time, are read as SevenDashboardTextView, so the layout must use that class under
            // these ids.
            id = R.id.ll_addapps1;
            SevenDashboardTextView addAppsItem = rootView.findViewById(id);
            if (addAppsItem == null) {
                break missingId;
            }

            id = R.id.ll_app_list;
            SevenDashboardTextView appListItem = rootView.findViewById(id);
            if (appListItem == null) {
                break missingId;
            }

            id = R.id.ll_catch_up;
            SevenDashboardTextView catchUpItem = rootView.findViewById(id);
            if (catchUpItem == null) {
                break missingId;
            }

            id = R.id.ll_epg;
            SevenDashboardTextView epgItem = rootView.findViewById(id);
            if (epgItem == null) {
                break missingId;
            }

            id = R.id.ll_favourite;
            SevenDashboardTextView favouriteItem = rootView.findViewById(id);
            if (favouriteItem == null) {
                break missingId;
            }

            id = R.id.ll_livetv;
            SevenDashboardTextView liveTvItem = rootView.findViewById(id);
            if (liveTvItem == null) {
                break missingId;
            }

            id = R.id.ll_movies;
            SevenDashboardTextView moviesItem = rootView.findViewById(id);
            if (moviesItem == null) {
                break missingId;
            }

            id = R.id.ll_multi_screen;
            SevenDashboardTextView multiScreenItem = rootView.findViewById(id);
            if (multiScreenItem == null) {
                break missingId;
            }

            id = R.id.ll_recent;
            SevenDashboardTextView recentItem = rootView.findViewById(id);
            if (recentItem == null) {
                break missingId;
            }

            id = R.id.ll_recording;
            SevenDashboardTextView recordingItem = rootView.findViewById(id);
            if (recordingItem == null) {
                break missingId;
            }

            id = R.id.ll_refreshdata;
            SevenDashboardTextView refreshDataItem = rootView.findViewById(id);
            if (refreshDataItem == null) {
                break missingId;
            }

            id = R.id.ll_search;
            SevenDashboardTextView searchItem = rootView.findViewById(id);
            if (searchItem == null) {
                break missingId;
            }

            id = R.id.ll_series;
            SevenDashboardTextView seriesItem = rootView.findViewById(id);
            if (seriesItem == null) {
                break missingId;
            }

            id = R.id.ll_settings;
            SevenDashboardTextView settingsItem = rootView.findViewById(id);
            if (settingsItem == null) {
                break missingId;
            }

            id = R.id.ll_tickerinfo;
            LinearLayout tickerInfoLayout = rootView.findViewById(id);
            if (tickerInfoLayout == null) {
                break missingId;
            }

            id = R.id.ll_time;
            LinearLayout timeLayout = rootView.findViewById(id);
            if (timeLayout == null) {
                break missingId;
            }

            id = R.id.ll_vpn;
            SevenDashboardTextView vpnItem = rootView.findViewById(id);
            if (vpnItem == null) {
                break missingId;
            }

            id = R.id.llfirst;
            ConstraintLayout firstLayout = rootView.findViewById(id);
            if (firstLayout == null) {
                break missingId;
            }

            id = R.id.llplaylist;
            LinearLayout playlistLayout = rootView.findViewById(id);
            if (playlistLayout == null) {
                break missingId;
            }

            id = R.id.progressBar_player;
            ProgressBar playerProgressBar = rootView.findViewById(id);
            if (playerProgressBar == null) {
                break missingId;
            }

            id = R.id.rl_tickerinfo;
            RelativeLayout tickerRelativeLayout = rootView.findViewById(id);
            if (tickerRelativeLayout == null) {
                break missingId;
            }

            id = R.id.rv_apps;
            LiveHorizontalGridView appsGridView = rootView.findViewById(id);
            if (appsGridView == null) {
                break missingId;
            }

            // The TextureView must exist in the tree even when nothing is rendered to it, because
            // a missing one fails the whole bind.
            id = R.id.texture_view;
            TextureView textureView = rootView.findViewById(id);
            if (textureView == null) {
                break missingId;
            }

            id = R.id.tv_account_name;
            TextView accountNameText = rootView.findViewById(id);
            if (accountNameText == null) {
                break missingId;
            }

            id = R.id.tv_account_name1;
            TextView accountNameSecondaryText = rootView.findViewById(id);
            if (accountNameSecondaryText == null) {
                break missingId;
            }

            id = R.id.tv_expire_date;
            TextView expireDateText = rootView.findViewById(id);
            if (expireDateText == null) {
                break missingId;
            }

            id = R.id.tv_expire_date1;
            TextView expireDateSecondaryText = rootView.findViewById(id);
            if (expireDateSecondaryText == null) {
                break missingId;
            }

            id = R.id.txt_tickertitle;
            TextView tickerTitleText = rootView.findViewById(id);
            if (tickerTitleText == null) {
                break missingId;
            }

            id = R.id.txttickertext;
            MarqueeView tickerMarqueeView = rootView.findViewById(id);
            if (tickerMarqueeView == null) {
                break missingId;
            }

            // The last check; reaching the return below means every lookup above found a view.
            id = R.id.viewnotfound;
            View viewNotFound = rootView.findViewById(id);
            if (viewNotFound == null) {
                break missingId;
            }

            // The cast runs only after all lookups succeed, so a tree whose root is not a
            // FrameLayout passes every id check and then fails here with ClassCastException.
            return new DashboardNineBinding((FrameLayout) rootView, accountLayout,
                    accountNameSecondaryText, accountNameText, addAppsItem, appListItem, appsGridView,
                    appLogo, catchUpItem, firstLayout, playerContainer, ivAppList, ivLockAppList,
                    ivLogout, ivRadio, ivRefresh, ivReminderList, ivSearch, ivSetting,
                    ivSwitchAccount, ivWifi, timeLayout, epgItem, favouriteItem,
                    expireDateSecondaryText, expireDateText, tickerInfoLayout, tickerMarqueeView,
                    tickerRelativeLayout, tickerTitleText, liveTvItem, moviesItem, multiScreenItem,
                    playerProgressBar, playlistLayout, recentItem, recordingItem, refreshDataItem,
                    searchItem, seriesItem, settingsItem, textureView, viewNotFound, vpnItem);
        }
        // getResourceName turns the numeric id back into its full package:type/entry name for the
        // message. The failure is thrown as an unchecked NullPointerException, so a caller that
        // wants to recover must catch that type.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
