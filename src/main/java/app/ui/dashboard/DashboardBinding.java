/*
 * Holds typed references to the views of the fragment_purple_dashboard layout so callers reach
 * them without repeated id lookups. Either inflate overload builds the layout and hands its root
 * to bind, which looks up every required view by id under that root in a fixed order and stops at
 * the first one absent. Only when all forty-three child views are found does bind call the private
 * constructor, so an instance never carries a null field. The root passed to bind must be a
 * FrameLayout, and getRoot returns it with that type.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.views.MarqueeView;

public final class DashboardBinding implements ViewBinding {
    /**
     * Kept private and read only through getRoot; bind casts the view it receives to FrameLayout
     * before storing it here.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Bound to R.id.app_logo; the icon fields that follow, through wifiIcon, come from the iv_
     * ids, for example appListIcon from iv_app_list and lockAppListIcon from iv_lock_app_list.
     */
    @NonNull
    public final ImageView appLogo;

    @NonNull
    public final ImageView appListIcon;

    @NonNull
    public final ImageView lockAppListIcon;

    @NonNull
    public final ImageView logoutIcon;

    @NonNull
    public final ImageView radioIcon;

    @NonNull
    public final ImageView refreshIcon;

    @NonNull
    public final ImageView reminderListIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final ImageView settingIcon;

    @NonNull
    public final ImageView switchAccountIcon;

    @NonNull
    public final ImageView wifiIcon;

    /**
     * Container fields from here through vpnLayout come from the ll_ ids, and the names do not
     * always echo them: liveTvLayout is found by ll_livetv, tickerInfoLayout by ll_tickerinfo and
     * upgradePremiumLayout by ll_upgrade_to_premium.
     */
    @NonNull
    public final LinearLayout catchUpLayout;

    @NonNull
    public final LinearLayout epgLayout;

    @NonNull
    public final LinearLayout favouriteLayout;

    @NonNull
    public final LinearLayout liveTvLayout;

    @NonNull
    public final LinearLayout moviesLayout;

    @NonNull
    public final LinearLayout multiScreenLayout;

    @NonNull
    public final LinearLayout recentLayout;

    @NonNull
    public final LinearLayout recordingLayout;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final LinearLayout seriesLayout;

    @NonNull
    public final LinearLayout settingsLayout;

    @NonNull
    public final LinearLayout tickerInfoLayout;

    @NonNull
    public final LinearLayout timeLayout;

    @NonNull
    public final LinearLayout upgradePremiumLayout;

    @NonNull
    public final LinearLayout vpnLayout;

    /**
     * Found by R.id.rl_tickerinfo, an id separate from the ll_tickerinfo behind tickerInfoLayout,
     * so the two ticker containers are different views.
     */
    @NonNull
    public final RelativeLayout tickerInfoRelativeLayout;

    @NonNull
    public final TextView accountNameText;

    @NonNull
    public final TextView expireDateText;

    /**
     * Label fields from here through vpnLabel come from the txt_lable_ ids as spelled there;
     * historyLabel is bound to txt_lable_his, favouriteLabel to txt_lable_fav and vodLabel to
     * txt_lable_vod.
     */
    @NonNull
    public final TextView catchUpLabel;

    @NonNull
    public final TextView epgLabel;

    @NonNull
    public final TextView favouriteLabel;

    @NonNull
    public final TextView historyLabel;

    @NonNull
    public final TextView liveTvLabel;

    @NonNull
    public final TextView multiScreenLabel;

    @NonNull
    public final TextView recordingLabel;

    @NonNull
    public final TextView searchLabel;

    @NonNull
    public final TextView seriesLabel;

    @NonNull
    public final TextView settingLabel;

    @NonNull
    public final TextView vodLabel;

    @NonNull
    public final TextView vpnLabel;

    @NonNull
    public final TextView tickerTitleText;

    /**
     * The only field whose type is not from the platform or AndroidX; it is bound to
     * R.id.txttickertext, while tickerTitleText above uses txt_tickertitle.
     */
    @NonNull
    public final MarqueeView tickerText;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null. The parameter order must match the argument list in bind exactly: many neighbours
     * share a type, so a swap would still compile but bind the wrong view.
     */
    private DashboardBinding(@NonNull FrameLayout rootView, @NonNull ImageView appLogo,
            @NonNull ImageView appListIcon, @NonNull ImageView lockAppListIcon,
            @NonNull ImageView logoutIcon, @NonNull ImageView radioIcon,
            @NonNull ImageView refreshIcon, @NonNull ImageView reminderListIcon,
            @NonNull ImageView searchIcon, @NonNull ImageView settingIcon,
            @NonNull ImageView switchAccountIcon, @NonNull ImageView wifiIcon,
            @NonNull LinearLayout catchUpLayout, @NonNull LinearLayout epgLayout,
            @NonNull LinearLayout favouriteLayout, @NonNull LinearLayout liveTvLayout,
            @NonNull LinearLayout moviesLayout, @NonNull LinearLayout multiScreenLayout,
            @NonNull LinearLayout recentLayout, @NonNull LinearLayout recordingLayout,
            @NonNull LinearLayout searchLayout, @NonNull LinearLayout seriesLayout,
            @NonNull LinearLayout settingsLayout, @NonNull LinearLayout tickerInfoLayout,
            @NonNull LinearLayout timeLayout, @NonNull LinearLayout upgradePremiumLayout,
            @NonNull LinearLayout vpnLayout, @NonNull RelativeLayout tickerInfoRelativeLayout,
            @NonNull TextView accountNameText, @NonNull TextView expireDateText,
            @NonNull TextView catchUpLabel, @NonNull TextView epgLabel,
            @NonNull TextView favouriteLabel, @NonNull TextView historyLabel,
            @NonNull TextView liveTvLabel, @NonNull TextView multiScreenLabel,
            @NonNull TextView recordingLabel, @NonNull TextView searchLabel,
            @NonNull TextView seriesLabel, @NonNull TextView settingLabel,
            @NonNull TextView vodLabel, @NonNull TextView vpnLabel,
            @NonNull TextView tickerTitleText, @NonNull MarqueeView tickerText) {
        this.rootView = rootView;
        this.appLogo = appLogo;
        this.appListIcon = appListIcon;
        this.lockAppListIcon = lockAppListIcon;
        this.logoutIcon = logoutIcon;
        this.radioIcon = radioIcon;
        this.refreshIcon = refreshIcon;
        this.reminderListIcon = reminderListIcon;
        this.searchIcon = searchIcon;
        this.settingIcon = settingIcon;
        this.switchAccountIcon = switchAccountIcon;
        this.wifiIcon = wifiIcon;
        this.catchUpLayout = catchUpLayout;
        this.epgLayout = epgLayout;
        this.favouriteLayout = favouriteLayout;
        this.liveTvLayout = liveTvLayout;
        this.moviesLayout = moviesLayout;
        this.multiScreenLayout = multiScreenLayout;
        this.recentLayout = recentLayout;
        this.recordingLayout = recordingLayout;
        this.searchLayout = searchLayout;
        this.seriesLayout = seriesLayout;
        this.settingsLayout = settingsLayout;
        this.tickerInfoLayout = tickerInfoLayout;
        this.timeLayout = timeLayout;
        this.upgradePremiumLayout = upgradePremiumLayout;
        this.vpnLayout = vpnLayout;
        this.tickerInfoRelativeLayout = tickerInfoRelativeLayout;
        this.accountNameText = accountNameText;
        this.expireDateText = expireDateText;
        this.catchUpLabel = catchUpLabel;
        this.epgLabel = epgLabel;
        this.favouriteLabel = favouriteLabel;
        this.historyLabel = historyLabel;
        this.liveTvLabel = liveTvLabel;
        this.multiScreenLabel = multiScreenLabel;
        this.recordingLabel = recordingLabel;
        this.searchLabel = searchLabel;
        this.seriesLabel = seriesLabel;
        this.settingLabel = settingLabel;
        this.vodLabel = vodLabel;
        this.vpnLabel = vpnLabel;
        this.tickerTitleText = tickerTitleText;
        this.tickerText = tickerText;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower FrameLayout return type, so callers can use
     * FrameLayout methods without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument overload with a null parent and no attaching. With a null parent
     * the inflater creates no LayoutParams from the root's layout_ attributes, so the container
     * the root is later added to supplies defaults.
     */
    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is then added with
     * parent.addView.
     */
    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so inflate returns the layout root rather than parent;
        // bind must search from and cast that root, which a true value here would break. The
        // parent is still passed so the inflater can build LayoutParams that match the parent's
        // type.
        View root = inflater.inflate(R.layout.fragment_purple_dashboard, parent, false);
        // Attaching after inflation appends the root as the parent's last child and uses the
        // LayoutParams built during inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree whose top view is a FrameLayout holding all the required ids, not
     * only one made by inflate. findViewById also matches the top view itself and searches all its
     * descendants.
     */
    @NonNull
    public static DashboardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // The labeled block lets every failed check reach the shared throw with one break, leaving
        // id set to the failed lookup; the return at its end is the only normal way out.
        missingId: {
            id = R.id.app_logo;
            // findViewById's generic result is cast to the declared type at this assignment, so a
            // view with this id but of another class throws ClassCastException here, not the
            // missing-view error.
            ImageView appLogo = rootView.findViewById(id);
            if (appLogo == null) {
                break missingId;
            }

            id = R.id.iv_app_list;
            ImageView appListIcon = rootView.findViewById(id);
            if (appListIcon == null) {
                break missingId;
            }

            id = R.id.iv_lock_app_list;
            ImageView lockAppListIcon = rootView.findViewById(id);
            if (lockAppListIcon == null) {
                break missingId;
            }

            id = R.id.iv_logout;
            ImageView logoutIcon = rootView.findViewById(id);
            if (logoutIcon == null) {
                break missingId;
            }

            id = R.id.iv_radio;
            ImageView radioIcon = rootView.findViewById(id);
            if (radioIcon == null) {
                break missingId;
            }

            // Checks run in this fixed order and stop at the first failure. If both iv_refresh and
            // iv_search were absent, only iv_refresh would be reported, because its break comes
            // first.
            id = R.id.iv_refresh;
            ImageView refreshIcon = rootView.findViewById(id);
            if (refreshIcon == null) {
                break missingId;
            }

            id = R.id.iv_reminder_list;
            ImageView reminderListIcon = rootView.findViewById(id);
            if (reminderListIcon == null) {
                break missingId;
            }

            id = R.id.iv_search;
            ImageView searchIcon = rootView.findViewById(id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView settingIcon = rootView.findViewById(id);
            if (settingIcon == null) {
                break missingId;
            }

            id = R.id.iv_switch_account;
            ImageView switchAccountIcon = rootView.findViewById(id);
            if (switchAccountIcon == null) {
                break missingId;
            }

            id = R.id.iv_wifi;
            ImageView wifiIcon = rootView.findViewById(id);
            if (wifiIcon == null) {
                break missingId;
            }

            id = R.id.ll_catch_up;
            LinearLayout catchUpLayout = rootView.findViewById(id);
            if (catchUpLayout == null) {
                break missingId;
            }

            id = R.id.ll_epg;
            LinearLayout epgLayout = rootView.findViewById(id);
            if (epgLayout == null) {
                break missingId;
            }

            id = R.id.ll_favourite;
            LinearLayout favouriteLayout = rootView.findViewById(id);
            if (favouriteLayout == null) {
                break missingId;
            }

            id = R.id.ll_livetv;
            LinearLayout liveTvLayout = rootView.findViewById(id);
            if (liveTvLayout == null) {
                break missingId;
            }

            id = R.id.ll_movies;
            LinearLayout moviesLayout = rootView.findViewById(id);
            if (moviesLayout == null) {
                break missingId;
            }

            id = R.id.ll_multi_screen;
            LinearLayout multiScreenLayout = rootView.findViewById(id);
            if (multiScreenLayout == null) {
                break missingId;
            }

            id = R.id.ll_recent;
            LinearLayout recentLayout = rootView.findViewById(id);
            if (recentLayout == null) {
                break missingId;
            }

            id = R.id.ll_recording;
            LinearLayout recordingLayout = rootView.findViewById(id);
            if (recordingLayout == null) {
                break missingId;
            }

            id = R.id.ll_search;
            LinearLayout searchLayout = rootView.findViewById(id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.ll_series;
            LinearLayout seriesLayout = rootView.findViewById(id);
            if (seriesLayout == null) {
                break missingId;
            }

            id = R.id.ll_settings;
            LinearLayout settingsLayout = rootView.findViewById(id);
            if (settingsLayout == null) {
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

            id = R.id.ll_upgrade_to_premium;
            LinearLayout upgradePremiumLayout = rootView.findViewById(id);
            if (upgradePremiumLayout == null) {
                break missingId;
            }

            id = R.id.ll_vpn;
            LinearLayout vpnLayout = rootView.findViewById(id);
            if (vpnLayout == null) {
                break missingId;
            }

            id = R.id.rl_tickerinfo;
            RelativeLayout tickerInfoRelativeLayout = rootView.findViewById(id);
            if (tickerInfoRelativeLayout == null) {
                break missingId;
            }

            id = R.id.tv_account_name;
            TextView accountNameText = rootView.findViewById(id);
            if (accountNameText == null) {
                break missingId;
            }

            id = R.id.tv_expire_date;
            TextView expireDateText = rootView.findViewById(id);
            if (expireDateText == null) {
                break missingId;
            }

            id = R.id.txt_lable_catchup;
            TextView catchUpLabel = rootView.findViewById(id);
            if (catchUpLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_epg;
            TextView epgLabel = rootView.findViewById(id);
            if (epgLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_fav;
            TextView favouriteLabel = rootView.findViewById(id);
            if (favouriteLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_his;
            TextView historyLabel = rootView.findViewById(id);
            if (historyLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_livetv;
            TextView liveTvLabel = rootView.findViewById(id);
            if (liveTvLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_multiscreen;
            TextView multiScreenLabel = rootView.findViewById(id);
            if (multiScreenLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_recording;
            TextView recordingLabel = rootView.findViewById(id);
            if (recordingLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_search;
            TextView searchLabel = rootView.findViewById(id);
            if (searchLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_series;
            TextView seriesLabel = rootView.findViewById(id);
            if (seriesLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_setting;
            TextView settingLabel = rootView.findViewById(id);
            if (settingLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_vod;
            TextView vodLabel = rootView.findViewById(id);
            if (vodLabel == null) {
                break missingId;
            }

            id = R.id.txt_lable_vpn;
            TextView vpnLabel = rootView.findViewById(id);
            if (vpnLabel == null) {
                break missingId;
            }

            id = R.id.txt_tickertitle;
            TextView tickerTitleText = rootView.findViewById(id);
            if (tickerTitleText == null) {
                break missingId;
            }

            // Last lookup; once it passes, every local handed to the constructor is non-null.
            id = R.id.txttickertext;
            MarqueeView tickerText = rootView.findViewById(id);
            if (tickerText == null) {
                break missingId;
            }

            // The cast applies to the top view passed to bind, and any other type throws
            // ClassCastException even after all lookups have passed.
            return new DashboardBinding((FrameLayout) rootView, appLogo, appListIcon, lockAppListIcon,
                logoutIcon, radioIcon, refreshIcon, reminderListIcon, searchIcon, settingIcon,
                switchAccountIcon, wifiIcon, catchUpLayout, epgLayout, favouriteLayout,
                liveTvLayout, moviesLayout, multiScreenLayout, recentLayout, recordingLayout,
                searchLayout, seriesLayout, settingsLayout, tickerInfoLayout, timeLayout,
                upgradePremiumLayout, vpnLayout, tickerInfoRelativeLayout, accountNameText,
                expireDateText, catchUpLabel, epgLabel, favouriteLabel, historyLabel, liveTvLabel,
                multiScreenLabel, recordingLabel, searchLabel, seriesLabel, settingLabel, vodLabel,
                vpnLabel, tickerTitleText, tickerText);
        }
        // getResourceName turns the numeric id into its package:type/entry name. A layout lacking
        // iv_refresh therefore yields "Missing required view with ID: <package>:id/iv_refresh"
        // rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked NullPointerException, so callers need no throws clause; nothing is caught
        // here and no partial binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
