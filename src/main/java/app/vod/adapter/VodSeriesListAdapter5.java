/*
 * Binds a paged list of movie, series and episode entries into fixed-size poster cards for a grid,
 * and reacts to clicks, focus and long presses on each card. A click is handed to the
 * VodActionListener. Focus enlarges the focused card and shrinks the one focused before it. A long
 * press loads external players in the background and then shows a popup menu built for the item's
 * type; its choices launch playback or cast, open details, toggle favourites or remove the item
 * from recents. A favourite change writes to the database off the main thread, refreshes the card
 * and may post the change to a cloud endpoint, using fields shared between updateFavourite and
 * cloudCallback that resetState clears first.
 */
package app.vod.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;

import app.network.callback.ApiCallback;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;
import app.vod.common.FocusScaleHelper;
import app.vod.common.PlayerLauncher;
import app.vod.database.AppDatabase;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VodSeriesListAdapter5 extends PagedListAdapter<VodModel, VodSeriesListAdapter5.VodItemViewHolder> {

    private final int layoutTypeOne = 1;
    private final int layoutTypeTwo = 2;
    private static final String TAG = "VodSeriesListAdapter";
    private Context context;
    /**
     * Separate from the paged list that binding reads through getItem; only opening details and
     * removing from recents use this list, by the position captured at bind time.
     */
    private List<BaseModel> items;
    public LayoutInflater inflater;
    private VodActionListener actionListener;
    public RequestOptions requestOptions;
    public ViewPropertyTransition.Animator animationCallback;
    private Drawable placeholderDrawable;
    /**
     * At most one long-press menu exists at a time, because showPopupMenu dismisses the previous
     * window before it builds a new one.
     */
    private PopupWindow popupWindow;
    private ConnectionInfoModel connectionInfo;
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Set by updateFavourite and read by cloudCallback to choose the request's reqtype: isVodTask
     * picks which of the two favourite flags counts.
     */
    private boolean isVodTask = false, isVodFavourite = false, isSeriesFavourite = false;
    /**
     * Empty string means "not set": an empty streamType stops the cloud sync, and an empty
     * seriesId sends an empty series_id.
     */
    private String streamType = "", streamId = "", seriesId = "", connectionId = "";
    private View cachedView;

    /**
     * Public and shared by every holder, so the focus listener can deselect the previous card's
     * title when another card gains focus.
     */
    public TextView selectedTitleView = null;

    public VodSeriesListAdapter5(Context context, List<BaseModel> items, VodActionListener actionListener, ConnectionInfoModel connectionInfo, Drawable placeholderDrawable) {
        // The diff callback lets the paged adapter work out which rows changed when a new paged
        // list is submitted.
        super(VodModel.DIFF_CALLBACK);
        this.context = context;
        this.items = items;
        this.actionListener = actionListener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfo;
        this.placeholderDrawable = placeholderDrawable;

        // Sets alpha to 0 before the animator starts, so the view does not show at its old opacity
        // before fading in from 0 to 1 over 500 ms.
        animationCallback = new ViewPropertyTransition.Animator() {
            @Override
            public void animate(final View view) {
                view.setAlpha(0f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                alpha.setDuration(500);
                alpha.start();
            }
        };

        // Caches images on disk, skips the memory cache so each bind decodes from disk or network,
        // and decodes in full ARGB_8888 colour; dontTransform leaves sizing to each ImageView's
        // scale type.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontTransform();

        // A null drawable from the caller is replaced with the cover_vod resource, so
        // placeholderDrawable is never null after construction.
        if (placeholderDrawable == null) {
            Log.e(TAG, "onBindViewHolder:poster_image is null ");
            this.placeholderDrawable = context.getResources().getDrawable(R.drawable.cover_vod);
        } else {
            Log.e(TAG, "onBindViewHolder:poster_image is not null ");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final VodItemViewHolder holder, int position) {
        // With paging placeholders, a row that is not loaded yet comes back as null; it matches no
        // branch below, and the card then shows empty title and description text.
        final BaseModel model = getItem(position);
        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            String title = "", category_name = "", posterImage = "";
            boolean isFavourite = false;
            boolean isLocked = false;
            // Movie and series posters are stretched to the card with FIT_XY, while episode stills
            // below use CENTER_CROP.
            if (model instanceof VodModel) {
                Log.e(TAG, "onBindViewHolder: called VodModel");
                VodModel vodModel = (VodModel) model;
                title = vodModel.getName();
                category_name = vodModel.getCategory_name();
                posterImage = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isLocked = vodModel.isParental_control();

                holder.posterImage.setScaleType(ScaleType.FIT_XY);

            } else if (model instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel seriesModel = (SeriesModel) model;
                title = seriesModel.getName();
                category_name = seriesModel.getCategory_name();
                posterImage = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                isLocked = seriesModel.isParental_control();

                holder.posterImage.setScaleType(ScaleType.FIT_XY);

            } else if (model instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episodeModel = (SeriesInfoModel.Episodes) model;
                title = episodeModel.getTitle();
                // Gives a line such as "Season 2" for an episode whose season is 2.
                category_name = "Season " + episodeModel.getSeason();
                posterImage = episodeModel.getMovie_image();

                holder.posterImage.setScaleType(ScaleType.CENTER_CROP);

                // Both states are set because holders are reused; without the GONE branch, a card
                // once bound to a watched episode would keep the overlay.
                if (episodeModel.isWatched()) {
                    holder.watchedLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.watchedLayout.setVisibility(View.GONE);
                }
            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
            }

            holder.titleView.setText(title);
            holder.descriptionView.setText(category_name);
            final ImageView imgFav = holder.favouriteImage;
            // The favourite and lock icons are likewise set both ways so a reused card never keeps
            // a previous item's icons.
            if (isFavourite) {
                imgFav.setVisibility(View.VISIBLE);
            } else {
                imgFav.setVisibility(View.GONE);
            }

            final ImageView imgLock = holder.lockImage;
            if (isLocked) {
                imgLock.setVisibility(View.VISIBLE);
            } else {
                imgLock.setVisibility(View.GONE);
            }

            Log.e(TAG, "onBindViewHolder: hieght---------------" + holder.itemView.getLayoutParams().height);
            Log.e(TAG, "onBindViewHolder: width---------------" + holder.itemView.getLayoutParams().width);

            // A null or empty URL skips the Glide request entirely.
            if (posterImage != null && !posterImage.isEmpty()) {
                Glide.with(context)
                        .load(posterImage)
                        .apply(this.requestOptions)
                        .into(holder.posterImage);
            }

            // The position is captured when the card is bound and passed to the listener as it
            // stands.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AppUtils.log("click123_", "click123");
                    if (actionListener != null) {
                        actionListener.onItemClicked(holder, model, position);
                    }
                }

            });
            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    loadExternalPlayers(v, holder, model, position);
                    return true;
                }
            });

            // --- Focus change: reset other, set current ---
            holder.itemView.setOnFocusChangeListener((v, focused) -> {
                // Every focus event first restores the previously focused card to scale 1.0 and
                // deselects it. Only when this card gains focus does it become the new selection,
                // scaled to 1.16. A lost-focus event therefore only resets.
                if (selectedTitleView != null) {
                    selectedTitleView.setSelected(false);
                }
                if (selectedView != null) {
                    FocusScaleHelper.setScaleX(selectedView, DEFAULT_SCALE);
                    FocusScaleHelper.setScaleY(selectedView, DEFAULT_SCALE);
                    selectedView.setSelected(false);
                }
                if (focused) {
                    selectedTitleView = holder.titleView;
                    selectedTitleView.setSelected(true);
                    selectedView = holder.itemView;
                    FocusScaleHelper.setScaleX(selectedView, SELECTED_SCALE);
                    FocusScaleHelper.setScaleY(selectedView, SELECTED_SCALE);
                    selectedView.setSelected(true);
                }
            });


        }

    }

    @Override
    @NonNull
    public VodItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // Sizes each card from the fragment's static column count with a 50 dp total margin.
        setItemSize(itemView, MovieSeriesListFragment.columnCount, 50);
        return new VodItemViewHolder(itemView);
    }

    /**
     * Width is (screen width − margins in px) / columns, and height keeps a 154:231 ratio,
     * multiplying before dividing to limit truncation. If the screen is 1920 px wide and
     * dpToPx(50) gives 100 px on 5 columns: width = 1820 / 5 = 364, height = 364 * 231 / 154 =
     * 546.
     */
    public void setItemSize(View itemView, int numColumns, int margins) {
        int width = ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(margins)) / numColumns);
        itemView.getLayoutParams().width = width;
        itemView.getLayoutParams().height = width * 231 / 154;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("StaticFieldLeak")
    private void updateFavourite(final String action, final BaseModel item, final VodItemViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // no value of an earlier item is left in the fields the cloud request reads
                resetState();
                // For a movie, streamId carries the stream id and seriesId stays empty, so the
                // request sends an empty series_id.
                if (item instanceof VodModel) {
                    isVodTask = true;
                    VodModel model = (VodModel) item;
                    streamId = model.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(model.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        isVodFavourite = true;
                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(), model.getStream_id(), true);
                        model.setFavourite(true);
                    } else {
                        isVodFavourite = false;
                        AppUtils.log("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(), model.getStream_id(), false);
                        model.setFavourite(false);
                    }
                } else if (item instanceof SeriesModel) {
                    // For a series, streamId stays empty, so stream_id goes out as just
                    // "favorite_" and series_id as "favorite_" plus the series id.
                    isVodTask = false;
                    SeriesModel model = (SeriesModel) item;
                    streamType = "series";
                    seriesId = model.getSeries_id();
                    connectionId = String.valueOf(model.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        isSeriesFavourite = true;
                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(), model.getSeries_id(), true);
                        model.setFavourite(true);
                    } else {
                        isSeriesFavourite = false;
                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(), model.getSeries_id(), false);
                        model.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The icon follows the requested action, not a value read back from the database.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteImage.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteImage.setVisibility(View.GONE);
                }
                // The listener is told the position so the host can refresh that row.
                if (actionListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    actionListener.onItemUpdated(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                //Updating in cloud the recent and favourite list
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    // Runs only when the remote config flag is exactly the string "true", a
                    // connection exists and a movie or series filled streamType.
                    syncRecentFavourites();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExternalPlayers(final View view, final VodItemViewHolder holder, final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> players;

            @Override
            public Void doInBackground(Void... voids) {
                players = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                super.onPostExecute(v);
                showPopupMenu(view, players, holder, item, position);
            }
        }.execute();
    }

    /**
     * Menu entries are plain strings, and a click is matched back to its action by comparing text.
     * Movies get play, info, a favourite toggle, cast when a session exists, and
     * remove-from-recent in the universal history screen. Series get info, the toggle and
     * remove-from-recent. Episodes get play and cast. Items that can be played also list external
     * players, and Close always comes last.
     */
    private void showPopupMenu(final View view, final List<ExternalPlayerModel> players, final VodItemViewHolder holder, final BaseModel item, final int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        RecyclerView popupRecyclerView = popupView.findViewById(R.id.recycler_popup);
        popupRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The focusable flag lets the popup take focus, so key presses go to the menu list rather
        // than the grid behind it.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT, true);

        final List<String> menuItems = new ArrayList<>();
        boolean playIncluded = false;

        if (item instanceof VodModel) {
            playIncluded = true;
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));

            if (((VodModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (item instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));

            if (((SeriesModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (item instanceof SeriesInfoModel.Episodes) {
            playIncluded = true;
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // Adds each external player's package name unless it equals the default player for this
        // item type. With default "com.a.player" and players "com.a.player" and "org.b.video",
        // only "org.b.video" is listed. The click handler later recognises these entries by the
        // dot in the name.
        if (playIncluded && players != null) {
            String defPlayer = "";
            if (item instanceof VodModel)
                defPlayer = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            else if (item instanceof SeriesInfoModel.Episodes) defPlayer = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();

            for (int i = 0; i < players.size(); i++) {
                ExternalPlayerModel model = players.get(i);
                if (!defPlayer.equals(model.getPlayer_package_name())) {
                    menuItems.add(model.getPlayer_package_name());
                }
            }
        }
        menuItems.add(context.getString(R.string.popup_close));

        popupRecyclerView.setAdapter(new MenuAdapter(context, menuItems, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.MenuHolder menuHolder, int menuPosition) {
                // The chosen entry's text decides the action, and the default player is looked up
                // again for the play branch.
                String option = menuItems.get(menuPosition);
                String defPlayer = "";
                if (item instanceof VodModel)
                    defPlayer = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                else if (item instanceof SeriesInfoModel.Episodes) defPlayer = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();

                // Play uses the default player with the connection of whichever host activity is
                // showing; for any other context type nothing is launched.
                if (option.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity)
                        PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, defPlayer, null, false);
                    else if (context instanceof UniversalSearchHistoryLiveActivity)
                        PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, defPlayer, null, false);
                } else if (option.equals(context.getString(R.string.dialog_start_recording))) {
                    // Recording is not handled from this menu
                } else if (option.equals(context.getString(R.string.ongpressed_popup_movie_info)) || option.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    // A fresh fragment instance is created only to call openDetail, which receives
                    // this adapter's items list and the bound position.
                    if (context instanceof MovieSeriesActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, defPlayer);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, defPlayer);
                    }
                } else if (option.equals(context.getString(R.string.str_remove_from_favourite))) {
                    updateFavourite("remove", item, holder, position);
                } else if (option.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", item, holder, position);
                } else if (option.equals(AppConstants.PLAYER_PRIMARY) || option.contains(".")) {
                    if (context instanceof MovieSeriesActivity)
                        PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, option, null, false);
                    else if (context instanceof UniversalSearchHistoryLiveActivity)
                        PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, option, null, false);
                } else if (option.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity)
                        PlayerLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, item);
                    else if (context instanceof UniversalSearchHistoryLiveActivity)
                        PlayerLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item);
                } else if (option.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    removeFromRecent(item, position);
                }
                // The window closes after every choice, including Close, which has no branch of
                // its own.
                popupWindow.dismiss();
            }
        }));

        // The offsets move the popup's top-left corner from the card's bottom-left to the card's
        // centre: half the width right, and half the height up.
        if (popupWindow != null) {
            if (view != null)
                popupWindow.showAsDropDown(view, (view.getWidth() / 2), -(view.getHeight() / 2));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(final BaseModel item, final int position) {

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {

                long connectionId = 0;
                String streamId = "", streamType = "";
                if (item instanceof VodModel) {
                    VodModel m = (VodModel) item;
                    connectionId = m.getConnection_id();
                    streamId = m.getStream_id();
                    streamType = "movie";
                } else if (item instanceof SeriesModel) {
                    SeriesModel m = (SeriesModel) item;
                    connectionId = m.getConnection_id();
                    streamId = m.getSeries_id();
                    streamType = "series";
                }

                AppDatabase.getInstance(context).removeRecent(connectionId, streamId, streamType);

                return null;
            }

            @Override
            public void onPostExecute(Void v) {
                super.onPostExecute(v);
                items.remove(position);
                // the rows shown are the differ's paged list: its source loads them again
                getCurrentList().getDataSource().invalidate();
            }
        }.execute();

    }

    /**
     * onItemUpdated follows a favourite change, and onItemClicked follows a plain click on a card.
     */
    public interface VodActionListener {
        void onItemUpdated(int position);

        void onItemClicked(RecyclerView.ViewHolder holder, BaseModel item, int position);
    }

    /**
     * The cloud request's outcome is only logged; response bodies and streams are ignored.
     */
    private ApiCallback cloudCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
        }

        @Override
        public void onResponse(final String response) {
        }

        @Override
        public void onResponseStream(@Nullable final InputStream response) {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(final String error, final int code) {
            Log.e(TAG, "onError: called");
        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", streamType)
                    .addFormDataPart("connectionId", connectionId)
                    .addFormDataPart("stream_id", "favorite_" + streamId)
                    .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", isVodTask ? (isVodFavourite ? "add" : "del") : (isSeriesFavourite ? "add" : "del"))
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are sent with the cloud request.
            return null;
        }
    };

    /**
     * Restores every shared cloud field to its "no item" value: flags false, strings empty.
     */
    private void resetState() {
        isVodTask = false;
        isVodFavourite = false;
        isSeriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    private void syncRecentFavourites() {
        // POSTs to the endpoint from remote config, with cloudCallback supplying the form body and
        // receiving the result.
        String url = remoteConfig.getCloud_recent_fav_url();
        new HttpTask(context, HttpTask.REQUEST_POST, url, null, cloudCallback).execute();
    }


    /**
     * Looks up each card's child views once when the card is inflated, so binding does not repeat
     * findViewById.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {



        public final TextView descriptionView;
        public final TextView titleView;
        public final LinearLayout bottomLayout;
        private final ImageView posterImage;
        private final FrameLayout vodFrame;
        private final ImageView favouriteImage;
        private final ImageView lockImage;
        private final FrameLayout watchedLayout;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.text_name);
            this.descriptionView = itemView.findViewById(R.id.text_description);
            this.bottomLayout = itemView.findViewById(R.id.linear_bottom);
            this.posterImage = itemView.findViewById(R.id.media_image);
            this.vodFrame = itemView.findViewById(R.id.frame_vod);
            this.favouriteImage = itemView.findViewById(R.id.img_favourite);
            this.lockImage = itemView.findViewById(R.id.img_lock);
            this.watchedLayout = itemView.findViewById(R.id.flwatched);

            PlayerLauncher.isTv(context);
        }
    }

    /**
     * A focused card is drawn 1.16 times its normal size, and DEFAULT_SCALE restores it.
     */
    private static final float SELECTED_SCALE = 1.16f;
    private static final float DEFAULT_SCALE = 1.0f;
    /**
     * Shared by all holders, together with selectedTitleView, so only one card is enlarged at a
     * time.
     */
    private View selectedView;    // used to track last focused view
}
