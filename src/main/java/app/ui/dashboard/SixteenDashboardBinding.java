/*
 * Gives the dashboard screen typed, final references to the views of the
 * fragment_sixteen_dashboard layout, so other code reads fields instead of calling findViewById
 * itself. A binding comes from one of two paths: inflate or inflateWithGroup inflates that layout
 * and hands the new root to bind, or a caller that already holds the inflated root calls bind
 * directly. bind looks up each child id in a fixed order and either passes all of them to the
 * private constructor or throws on the first id it cannot find, so a partly filled binding is
 * never returned. getRoot gives back the root ConstraintLayout for the caller to place on screen.
 */
package app.ui.dashboard;

import android.view.LayoutInflater;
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
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.libsdk.utils.SkyRoundCornerLayout;
import com.ixsalin.iptv.android.views.MarqueeView;

/**
 * Implements ViewBinding, whose only requirement is getRoot. Instances are built only inside bind,
 * because the constructor is private; every public field is therefore non-null once a binding
 * exists. The fields are final, so a binding always points at the views of the one inflation it
 * was made from; after a re-inflation, build a new binding rather than reusing the old one.
 */
public final class SixteenDashboardBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;
	@NonNull
	public final ImageView appLogo;
	@NonNull
	public final ConstraintLayout bottomLayout;
	@NonNull
	public final ConstraintLayout navigationLayout;
	@NonNull
	public final ConstraintLayout vodLayout;
	@NonNull
	public final FrameLayout menuLayout;
	@NonNull
	public final ImageView appListIcon;
	@NonNull
	public final ImageView backgroundManagerIcon;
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
	/**
	 * Comes from the llSeries id, a different id from ll_series, which fills seriesLayout above.
	 * Mixing up the two ids points a field at the wrong container without any error.
	 */
	@NonNull
	public final LinearLayout seriesContainer;
	@NonNull
	public final LinearLayout settingsLayout;
	@NonNull
	public final LinearLayout tickerInfoLayout;
	@NonNull
	public final LinearLayout timeLayout;
	/**
	 * Resolved from the ll_upgrade_to_premium id.
	 */
	@NonNull
	public final LinearLayout upgradeLayout;
	@NonNull
	public final LinearLayout vpnLayout;
	/**
	 * Comes from the llvod id, which is separate from ll_movies, the id behind moviesLayout.
	 */
	@NonNull
	public final LinearLayout vodContainer;
	@NonNull
	public final ProgressBar seriesProgress;
	@NonNull
	public final ProgressBar vodSeriesProgress;
	/**
	 * Looked up with the recycler_connections id and typed as the leanback HorizontalGridView, so
	 * the view under that id in the layout must be that class or a subclass of it.
	 */
	@NonNull
	public final HorizontalGridView connectionsGrid;
	@NonNull
	public final RelativeLayout tickerInfoContainer;
	@NonNull
	public final HorizontalGridView seriesGrid;
	/**
	 * Resolved from the skyRoundCorner id; its type comes from the com.libsdk.utils library, so
	 * the layout must declare that exact class for the typed lookup to succeed.
	 */
	@NonNull
	public final SkyRoundCornerLayout roundCornerLayout;
	@NonNull
	public final TextView accountNameText;
	@NonNull
	public final TextView expireDateText;
	/**
	 * Resolved from txtFav, and typed as ImageView even though the id carries a txt prefix. The
	 * same holds for playIcon from txtPlay and trailerIcon from txtTrailer. If the layout turned
	 * any of them into a TextView, the assignment in bind would fail with a ClassCastException.
	 */
	@NonNull
	public final ImageView favIcon;
	@NonNull
	public final TextView imdbText;
	@NonNull
	public final TextView catchupLabel;
	@NonNull
	public final TextView epgLabel;
	@NonNull
	public final TextView favLabel;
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
	public final TextView nameText;
	@NonNull
	public final ImageView playIcon;
	@NonNull
	public final TextView ratingText;
	@NonNull
	public final TextView recentMoviesText;
	@NonNull
	public final TextView recentSeriesText;
	@NonNull
	public final TextView seriesNoDataText;
	@NonNull
	public final TextView tickerTitleText;
	@NonNull
	public final ImageView trailerIcon;
	@NonNull
	public final TextView vodNoDataText;
	/**
	 * Resolved from txttickertext and typed as the app's own MarqueeView, not TextView.
	 * tickerTitleText, from txt_tickertitle, is an ordinary TextView.
	 */
	@NonNull
	public final MarqueeView tickerText;
	/**
	 * Resolved from vodserieshg, the last id bind checks; seriesGrid comes from seriesHG.
	 */
	@NonNull
	public final HorizontalGridView vodSeriesGrid;
	
	/**
	 * Takes the root followed by the 66 child views, in the same order that bind passes them. Many
	 * neighbouring parameters share a type (runs of ImageView, LinearLayout and TextView), so
	 * swapping two arguments in bind still compiles and silently wires a field to the wrong view.
	 * When adding or moving a view, keep the field, this parameter list, these assignments and the
	 * call in bind in the same order. The constructor does no checks of its own and relies on bind
	 * having rejected nulls.
	 */
	private SixteenDashboardBinding(@NonNull final ConstraintLayout rootView, @NonNull final ImageView appLogo, @NonNull final ConstraintLayout bottomLayout, @NonNull final ConstraintLayout navigationLayout, @NonNull final ConstraintLayout vodLayout, @NonNull final FrameLayout menuLayout, @NonNull final ImageView appListIcon, @NonNull final ImageView backgroundManagerIcon, @NonNull final ImageView lockAppListIcon, @NonNull final ImageView logoutIcon, @NonNull final ImageView radioIcon, @NonNull final ImageView refreshIcon, @NonNull final ImageView reminderListIcon, @NonNull final ImageView searchIcon, @NonNull final ImageView settingIcon, @NonNull final ImageView switchAccountIcon, @NonNull final ImageView wifiIcon, @NonNull final LinearLayout catchUpLayout, @NonNull final LinearLayout epgLayout, @NonNull final LinearLayout favouriteLayout, @NonNull final LinearLayout liveTvLayout, @NonNull final LinearLayout moviesLayout, @NonNull final LinearLayout multiScreenLayout, @NonNull final LinearLayout recentLayout, @NonNull final LinearLayout recordingLayout, @NonNull final LinearLayout searchLayout, @NonNull final LinearLayout seriesLayout, @NonNull final LinearLayout seriesContainer, @NonNull final LinearLayout settingsLayout, @NonNull final LinearLayout tickerInfoLayout, @NonNull final LinearLayout timeLayout, @NonNull final LinearLayout upgradeLayout, @NonNull final LinearLayout vpnLayout, @NonNull final LinearLayout vodContainer, @NonNull final ProgressBar seriesProgress, @NonNull final ProgressBar vodSeriesProgress, @NonNull final HorizontalGridView connectionsGrid, @NonNull final RelativeLayout tickerInfoContainer, @NonNull final HorizontalGridView seriesGrid, @NonNull final SkyRoundCornerLayout roundCornerLayout, @NonNull final TextView accountNameText, @NonNull final TextView expireDateText, @NonNull final ImageView favIcon, @NonNull final TextView imdbText, @NonNull final TextView catchupLabel, @NonNull final TextView epgLabel, @NonNull final TextView favLabel, @NonNull final TextView historyLabel, @NonNull final TextView liveTvLabel, @NonNull final TextView multiScreenLabel, @NonNull final TextView recordingLabel, @NonNull final TextView searchLabel, @NonNull final TextView seriesLabel, @NonNull final TextView settingLabel, @NonNull final TextView vodLabel, @NonNull final TextView vpnLabel, @NonNull final TextView nameText, @NonNull final ImageView playIcon, @NonNull final TextView ratingText, @NonNull final TextView recentMoviesText, @NonNull final TextView recentSeriesText, @NonNull final TextView seriesNoDataText, @NonNull final TextView tickerTitleText, @NonNull final ImageView trailerIcon, @NonNull final TextView vodNoDataText, @NonNull final MarqueeView tickerText, @NonNull final HorizontalGridView vodSeriesGrid) {
		this.rootView = rootView;
		this.appLogo = appLogo;
		this.bottomLayout = bottomLayout;
		this.navigationLayout = navigationLayout;
		this.vodLayout = vodLayout;
		this.menuLayout = menuLayout;
		this.appListIcon = appListIcon;
		this.backgroundManagerIcon = backgroundManagerIcon;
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
		this.seriesContainer = seriesContainer;
		this.settingsLayout = settingsLayout;
		this.tickerInfoLayout = tickerInfoLayout;
		this.timeLayout = timeLayout;
		this.upgradeLayout = upgradeLayout;
		this.vpnLayout = vpnLayout;
		this.vodContainer = vodContainer;
		this.seriesProgress = seriesProgress;
		this.vodSeriesProgress = vodSeriesProgress;
		this.connectionsGrid = connectionsGrid;
		this.tickerInfoContainer = tickerInfoContainer;
		this.seriesGrid = seriesGrid;
		this.roundCornerLayout = roundCornerLayout;
		this.accountNameText = accountNameText;
		this.expireDateText = expireDateText;
		this.favIcon = favIcon;
		this.imdbText = imdbText;
		this.catchupLabel = catchupLabel;
		this.epgLabel = epgLabel;
		this.favLabel = favLabel;
		this.historyLabel = historyLabel;
		this.liveTvLabel = liveTvLabel;
		this.multiScreenLabel = multiScreenLabel;
		this.recordingLabel = recordingLabel;
		this.searchLabel = searchLabel;
		this.seriesLabel = seriesLabel;
		this.settingLabel = settingLabel;
		this.vodLabel = vodLabel;
		this.vpnLabel = vpnLabel;
		this.nameText = nameText;
		this.playIcon = playIcon;
		this.ratingText = ratingText;
		this.recentMoviesText = recentMoviesText;
		this.recentSeriesText = recentSeriesText;
		this.seriesNoDataText = seriesNoDataText;
		this.tickerTitleText = tickerTitleText;
		this.trailerIcon = trailerIcon;
		this.vodNoDataText = vodNoDataText;
		this.tickerText = tickerText;
		this.vodSeriesGrid = vodSeriesGrid;
	}
	
	/**
	 * Works on a root that has already been inflated and builds the binding from it. Each lookup
	 * goes through View.findViewById, which searches the view and all of its descendants, and the
	 * generic result is cast to the declared local type. A view that exists under an id but has a
	 * different class therefore throws ClassCastException at that line, not the
	 * NullPointerException at the end. Lookups nest one level per id, so the first null stops the
	 * chain and control drops straight to the throw after the nested blocks.
	 */
	@NonNull
	public static SixteenDashboardBinding bind(@NonNull final View view) {
		// id always holds the view being looked up, so a missing one can be reported
		int id = com.matrix.reborn.player.R.id.app_logo;
		// Every check below follows the same pattern: store the id in id, look it up, then test
		// for null. Writing id before the lookup is what lets the throw at the end name the
		// failing view. For example, if ll_vpn is missing, id still holds ll_vpn when control
		// reaches the throw.
		final ImageView imageView = view.findViewById(id);
		if (imageView != null) {
			// The clBottomLayout, clNavigation and clVod ids fill bottomLayout, navigationLayout
			// and vodLayout, in that order.
			id = com.matrix.reborn.player.R.id.clBottomLayout;
			final ConstraintLayout constraintLayout = view.findViewById(id);
			if (constraintLayout != null) {
				id = com.matrix.reborn.player.R.id.clNavigation;
				final ConstraintLayout constraintLayout2 = view.findViewById(id);
				if (constraintLayout2 != null) {
					id = com.matrix.reborn.player.R.id.clVod;
					final ConstraintLayout constraintLayout3 = view.findViewById(id);
					if (constraintLayout3 != null) {
						id = com.matrix.reborn.player.R.id.fl_menulayout;
						final FrameLayout frameLayout = view.findViewById(id);
						if (frameLayout != null) {
							id = com.matrix.reborn.player.R.id.iv_app_list;
							final ImageView imageView2 = view.findViewById(id);
							if (imageView2 != null) {
								id = com.matrix.reborn.player.R.id.iv_backgroundmanager;
								final ImageView imageView3 = view.findViewById(id);
								if (imageView3 != null) {
									id = com.matrix.reborn.player.R.id.iv_lock_app_list;
									final ImageView imageView4 = view.findViewById(id);
									if (imageView4 != null) {
										id = com.matrix.reborn.player.R.id.iv_logout;
										final ImageView imageView5 = view.findViewById(id);
										if (imageView5 != null) {
											id = com.matrix.reborn.player.R.id.iv_radio;
											final ImageView imageView6 = view.findViewById(id);
											if (imageView6 != null) {
												id = com.matrix.reborn.player.R.id.iv_refresh;
												final ImageView imageView7 = view.findViewById(id);
												if (imageView7 != null) {
													id = com.matrix.reborn.player.R.id.iv_reminder_list;
													final ImageView imageView8 = view.findViewById(id);
													if (imageView8 != null) {
														id = com.matrix.reborn.player.R.id.iv_search;
														final ImageView imageView9 = view.findViewById(id);
														if (imageView9 != null) {
															id = com.matrix.reborn.player.R.id.iv_setting;
															final ImageView imageView10 = view.findViewById(id);
															if (imageView10 != null) {
																id = com.matrix.reborn.player.R.id.iv_switch_account;
																final ImageView imageView11 = view.findViewById(id);
																if (imageView11 != null) {
																	id = com.matrix.reborn.player.R.id.iv_wifi;
																	final ImageView imageView12 = view.findViewById(id);
																	if (imageView12 != null) {
																		// The ll_ ids here map one to one onto the
																		// LinearLayout fields in field order, from
																		// catchUpLayout through vpnLayout, with llSeries and
																		// llvod placed among them as noted on those fields.
																		id = com.matrix.reborn.player.R.id.ll_catch_up;
																		final LinearLayout linearLayout = view.findViewById(id);
																		if (linearLayout != null) {
																			id = com.matrix.reborn.player.R.id.ll_epg;
																			final LinearLayout linearLayout2 = view.findViewById(id);
																			if (linearLayout2 != null) {
																				id = com.matrix.reborn.player.R.id.ll_favourite;
																				final LinearLayout linearLayout3 = view.findViewById(id);
																				if (linearLayout3 != null) {
																					id = com.matrix.reborn.player.R.id.ll_livetv;
																					final LinearLayout linearLayout4 = view.findViewById(id);
																					if (linearLayout4 != null) {
																						id = com.matrix.reborn.player.R.id.ll_movies;
																						final LinearLayout linearLayout5 = view.findViewById(id);
																						if (linearLayout5 != null) {
																							id = com.matrix.reborn.player.R.id.ll_multi_screen;
																							final LinearLayout linearLayout6 = view.findViewById(id);
																							if (linearLayout6 != null) {
																								id = com.matrix.reborn.player.R.id.ll_recent;
																								final LinearLayout linearLayout7 = view.findViewById(id);
																								if (linearLayout7 != null) {
																									id = com.matrix.reborn.player.R.id.ll_recording;
																									final LinearLayout linearLayout8 = view.findViewById(id);
																									if (linearLayout8 != null) {
																										id = com.matrix.reborn.player.R.id.ll_search;
																										final LinearLayout linearLayout9 = view.findViewById(id);
																										if (linearLayout9 != null) {
																											id = com.matrix.reborn.player.R.id.ll_series;
																											final LinearLayout linearLayout10 = view.findViewById(id);
																											if (linearLayout10 != null) {
																												id = com.matrix.reborn.player.R.id.llSeries;
																												final LinearLayout linearLayout11 = view.findViewById(id);
																												if (linearLayout11 != null) {
																													id = com.matrix.reborn.player.R.id.ll_settings;
																													final LinearLayout linearLayout12 = view.findViewById(id);
																													if (linearLayout12 != null) {
																														id = com.matrix.reborn.player.R.id.ll_tickerinfo;
																														final LinearLayout linearLayout13 = view.findViewById(id);
																														if (linearLayout13 != null) {
																															id = com.matrix.reborn.player.R.id.ll_time;
																															final LinearLayout linearLayout14 = view.findViewById(id);
																															if (linearLayout14 != null) {
																																id = com.matrix.reborn.player.R.id.ll_upgrade_to_premium;
																																final LinearLayout linearLayout15 = view.findViewById(id);
																																if (linearLayout15 != null) {
																																	id = com.matrix.reborn.player.R.id.ll_vpn;
																																	final LinearLayout linearLayout16 = view.findViewById(id);
																																	if (linearLayout16 != null) {
																																		id = com.matrix.reborn.player.R.id.llvod;
																																		final LinearLayout linearLayout17 = view.findViewById(id);
																																		if (linearLayout17 != null) {
																																			// The two progress bars come from
																																			// progressLoadingSeries and progressLoadingVodSeries
																																			// and fill seriesProgress and vodSeriesProgress.
																																			id = com.matrix.reborn.player.R.id.progressLoadingSeries;
																																			final ProgressBar progressBar = view.findViewById(id);
																																			if (progressBar != null) {
																																				id = com.matrix.reborn.player.R.id.progressLoadingVodSeries;
																																				final ProgressBar progressBar2 = view.findViewById(id);
																																				if (progressBar2 != null) {
																																					id = com.matrix.reborn.player.R.id.recycler_connections;
																																					final HorizontalGridView horizontalGridView = view.findViewById(id);
																																					if (horizontalGridView != null) {
																																						id = com.matrix.reborn.player.R.id.rl_tickerinfo;
																																						final RelativeLayout relativeLayout = view.findViewById(id);
																																						if (relativeLayout != null) {
																																							// Fills seriesGrid. Three horizontal grids are
																																							// looked up in total: recycler_connections, seriesHG
																																							// and vodserieshg.
																																							id = com.matrix.reborn.player.R.id.seriesHG;
																																							final HorizontalGridView horizontalGridView2 = view.findViewById(id);
																																							if (horizontalGridView2 != null) {
																																								id = com.matrix.reborn.player.R.id.skyRoundCorner;
																																								final SkyRoundCornerLayout skyRoundCornerLayout = view.findViewById(id);
																																								if (skyRoundCornerLayout != null) {
																																									// tv_account_name and tv_expire_date fill
																																									// accountNameText and expireDateText.
																																									id = com.matrix.reborn.player.R.id.tv_account_name;
																																									final TextView textView = view.findViewById(id);
																																									if (textView != null) {
																																										id = com.matrix.reborn.player.R.id.tv_expire_date;
																																										final TextView textView2 = view.findViewById(id);
																																										if (textView2 != null) {
																																											id = com.matrix.reborn.player.R.id.txtFav;
																																											final ImageView imageView13 = view.findViewById(id);
																																											if (imageView13 != null) {
																																												id = com.matrix.reborn.player.R.id.txtImdb;
																																												final TextView textView3 = view.findViewById(id);
																																												if (textView3 != null) {
																																													// The txt_lable_ ids, spelled that way in the
																																													// layout, fill the label fields from catchupLabel to
																																													// vpnLabel; txt_lable_his fills historyLabel.
																																													id = com.matrix.reborn.player.R.id.txt_lable_catchup;
																																													final TextView textView4 = view.findViewById(id);
																																													if (textView4 != null) {
																																														id = com.matrix.reborn.player.R.id.txt_lable_epg;
																																														final TextView textView5 = view.findViewById(id);
																																														if (textView5 != null) {
																																															id = com.matrix.reborn.player.R.id.txt_lable_fav;
																																															final TextView textView6 = view.findViewById(id);
																																															if (textView6 != null) {
																																																id = com.matrix.reborn.player.R.id.txt_lable_his;
																																																final TextView textView7 = view.findViewById(id);
																																																if (textView7 != null) {
																																																	id = com.matrix.reborn.player.R.id.txt_lable_livetv;
																																																	final TextView textView8 = view.findViewById(id);
																																																	if (textView8 != null) {
																																																		id = com.matrix.reborn.player.R.id.txt_lable_multiscreen;
																																																		final TextView textView9 = view.findViewById(id);
																																																		if (textView9 != null) {
																																																			id = com.matrix.reborn.player.R.id.txt_lable_recording;
																																																			final TextView textView10 = view.findViewById(id);
																																																			if (textView10 != null) {
																																																				id = com.matrix.reborn.player.R.id.txt_lable_search;
																																																				final TextView textView11 = view.findViewById(id);
																																																				if (textView11 != null) {
																																																					id = com.matrix.reborn.player.R.id.txt_lable_series;
																																																					final TextView textView12 = view.findViewById(id);
																																																					if (textView12 != null) {
																																																						id = com.matrix.reborn.player.R.id.txt_lable_setting;
																																																						final TextView textView13 = view.findViewById(id);
																																																						if (textView13 != null) {
																																																							id = com.matrix.reborn.player.R.id.txt_lable_vod;
																																																							final TextView textView14 = view.findViewById(id);
																																																							if (textView14 != null) {
																																																								id = com.matrix.reborn.player.R.id.txt_lable_vpn;
																																																								final TextView textView15 = view.findViewById(id);
																																																								if (textView15 != null) {
																																																									id = com.matrix.reborn.player.R.id.txtName;
																																																									final TextView textView16 = view.findViewById(id);
																																																									if (textView16 != null) {
																																																										id = com.matrix.reborn.player.R.id.txtPlay;
																																																										final ImageView imageView14 = view.findViewById(id);
																																																										if (imageView14 != null) {
																																																											id = com.matrix.reborn.player.R.id.txtRating;
																																																											final TextView textView17 = view.findViewById(id);
																																																											if (textView17 != null) {
																																																												id = com.matrix.reborn.player.R.id.txtRecentlyMovies;
																																																												final TextView textView18 = view.findViewById(id);
																																																												if (textView18 != null) {
																																																													id = com.matrix.reborn.player.R.id.txtRecentlySeries;
																																																													final TextView textView19 = view.findViewById(id);
																																																													if (textView19 != null) {
																																																														// txtSeriesNoData and txtVodNoData fill
																																																														// seriesNoDataText and vodNoDataText.
																																																														id = com.matrix.reborn.player.R.id.txtSeriesNoData;
																																																														final TextView textView20 = view.findViewById(id);
																																																														if (textView20 != null) {
																																																															id = com.matrix.reborn.player.R.id.txt_tickertitle;
																																																															final TextView textView21 = view.findViewById(id);
																																																															if (textView21 != null) {
																																																																id = com.matrix.reborn.player.R.id.txtTrailer;
																																																																final ImageView imageView15 = view.findViewById(id);
																																																																if (imageView15 != null) {
																																																																	id = com.matrix.reborn.player.R.id.txtVodNoData;
																																																																	final TextView textView22 = view.findViewById(id);
																																																																	if (textView22 != null) {
																																																																		id = com.matrix.reborn.player.R.id.txttickertext;
																																																																		final MarqueeView marqueeView = view.findViewById(id);
																																																																		if (marqueeView != null) {
																																																																			id = com.matrix.reborn.player.R.id.vodserieshg;
																																																																			final HorizontalGridView horizontalGridView3 = view.findViewById(id);
																																																																			if (horizontalGridView3 != null) {
																																																																				// Reached only after all 66 lookups return non-null.
																																																																				// The root is cast to ConstraintLayout only at this
																																																																				// point, so a root of another type fails with
																																																																				// ClassCastException here, after the children were
																																																																				// found, not with the missing-view error. The
																																																																				// argument order must match the constructor's
																																																																				// parameter list exactly.
																																																																				return new SixteenDashboardBinding((ConstraintLayout)view, imageView, constraintLayout, constraintLayout2, constraintLayout3, frameLayout, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, imageView12, linearLayout, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, linearLayout9, linearLayout10, linearLayout11, linearLayout12, linearLayout13, linearLayout14, linearLayout15, linearLayout16, linearLayout17, progressBar, progressBar2, horizontalGridView, relativeLayout, horizontalGridView2, skyRoundCornerLayout, textView, textView2, imageView13, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15, textView16, imageView14, textView17, textView18, textView19, textView20, textView21, imageView15, textView22, marqueeView, horizontalGridView3);
																																																																			}
																																																																		}
																																																																	}
																																																																}
																																																															}
																																																														}
																																																													}
																																																												}
																																																											}
																																																										}
																																																									}
																																																								}
																																																							}
																																																						}
																																																					}
																																																				}
																																																			}
																																																		}
																																																	}
																																																}
																																															}
																																														}
																																													}
																																												}
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// At this point id holds the first id whose lookup returned null. getResourceName turns it
		// into the full package:type/entry form, so the message ends with something like
		// :id/ll_vpn and points straight at the missing layout entry.
		String resourceName = view.getResources().getResourceName(id);
		// The failure is reported as a NullPointerException, not by returning null, so callers
		// cannot receive a binding with empty fields and need no null check on the result.
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
	
	/**
	 * Inflates the layout with no parent and no attaching. Because no parent is given,
	 * LayoutInflater does not create layout params for the root from its layout_ attributes; the
	 * caller must supply params when it adds the root to a container.
	 */
	@NonNull public static SixteenDashboardBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflateWithGroup(inflater, null, false);
	}
	
	/**
	 * When parent is given, the inflater uses it to create the root's layout params even if
	 * attachToParent is false. When attachToParent is true, parent must be non-null, because
	 * addView is called on it.
	 */
	@NonNull public static SixteenDashboardBinding inflateWithGroup(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
	{
		// The third argument is always false, so the inflater itself never attaches the view;
		// attaching is done only by the explicit addView below. This keeps root as the inflated
		// view itself rather than the parent, which inflate would return when attaching, and bind
		// needs that root.
		View root = inflater.inflate(com.matrix.reborn.player.R.layout.fragment_sixteen_dashboard, parent,
				false);
		
		// Adding happens before bind runs, so a view is already a child of parent when bind checks
		// its ids. If bind then throws, the exception reaches the caller and no binding is
		// returned.
		if (attachToParent) {
			parent.addView(root);
		}
		
		// Any missing id or wrong view type in the inflated layout comes up here as the exception
		// from bind, so both inflate paths fail in the same way as a direct bind call.
		return bind(root);
	}
	
	/**
	 * Returns the root stored by the constructor: the same object that was passed to bind, or the
	 * view just inflated when one of the inflate methods was used. Use it as the content view or
	 * add it to a container; the child fields are all descendants of it.
	 */
	@Override
	@NonNull public ConstraintLayout getRoot()
	{
		return rootView;
	}
}
