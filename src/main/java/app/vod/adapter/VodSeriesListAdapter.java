/*
 * Binds a list of movies, series and episodes to poster cards in a RecyclerView. Each card is
 * sized from the screen width and column count, and the focused card is enlarged for key
 * navigation. A long press reads the external players from the database on a background task, then
 * builds a popup menu. Its entries depend on the item type, the cast session, the hosting activity
 * and the default player, and a chosen entry launches playback, opens details, toggles a favourite
 * or removes the item from recents. A favourite change is written to the database and the model,
 * then the icon, an EventBus event and the listener are updated, and optionally a multipart POST
 * sends the change to a cloud URL taken from remote config. The fields isVod through connectionId
 * are shared between favouriteTask and the request body callback, so each request describes the
 * last favourite change made.
 */
package app.vod.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import app.vod.common.ConfirmDialog;
import app.vod.common.DialogListeners;
import app.vod.common.FocusScaleHelper;
import app.vod.common.PlayerLauncher;
import app.vod.database.AppDatabase;
import app.vod.event.FavouriteChangedEvent;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every row uses the same card layout and ItemViewHolder, and onCreateViewHolder does not look at
 * viewType.
 */
public class VodSeriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "VodSeriesListAdapter";
    private final int VIEW_TYPE_VOD = 1;
    private final int VIEW_TYPE_SERIES = 2;
    private final Context context;
    public LayoutInflater inflater;
    private final List<BaseModel> items;
    private final ItemEventListener listener;
    /**
     * Read once from the application when the adapter is built. Later checks in favouriteTask and
     * the request body use this snapshot, and a null value turns off the cloud sync.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    private View itemView;
    /**
     * Supplies the name, URL and login values for the cloud request body; when it is null,
     * favouriteTask skips the sync.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Holds at most one open popup: showPopupMenu dismisses the previous one before creating
     * another, and every menu click dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * These fields carry the most recent favourite change from favouriteTask into the cloud
     * request body. favouriteTask clears them with resetState before it fills them, so no value
     * of an earlier item is left in them.
     */
    private boolean isVod = false;
    private boolean vodFavouriteAdded = false;
    private boolean seriesFavouriteAdded = false;
    /**
     * An empty streamType after a favourite change means the item was neither a movie nor a
     * series, and onPostExecute uses that to skip the cloud sync.
     */
    private String streamType = "";
    private String streamId = "";
    private String seriesId = "";
    private String connectionId = "";

    /**
     * The focused card is drawn 16% larger, so a card laid out 200 px wide appears about 232 px
     * wide.
     */
    private static final float ZOOM_FOCUSED = 1.16f;
    private static final float ZOOM_NORMAL = 1.0f;

    /**
     * Shared by all cards. It remembers the last enlarged card so that the next focus change can
     * shrink it back before enlarging the new one.
     */
    private View focusedView;

    /**
     * The list is held by reference, so the host's changes to it are what getItemCount and
     * onBindViewHolder see. The listener may be null, and every call on it is null-checked.
     */
    public VodSeriesListAdapter(Context context, List<BaseModel> items, ItemEventListener listener, ConnectionInfoModel connectionInfo) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfo;
    }

    /**
     * Subtracts the margin once from the screen width, splits the rest evenly into columns with
     * integer division, and derives the height from the width. Example: a 1920 px screen, a margin
     * that dpToPx turns into 100 px, and 4 columns give width (1920 - 100) / 4 = 455 and height
     * 455 * 231 / 154 = 682 after truncation. A column count of zero throws ArithmeticException.
     */
    public void sizeItemView(View itemView, int columns, int hmargins) {
        int spacing = AppUtils.dpToPx(hmargins);
        int width = (AppUtils.getScreenWidth(context) - spacing) / columns;
        itemView.getLayoutParams().width = width;
        // Keep the 154:231 poster aspect ratio
        itemView.getLayoutParams().height = (width * 231) / 154;
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseModel item = items.get(position);
        String title = "";
        String description = "";
        String imageUrl = "";
        boolean isFavourite = false;
        boolean isParentalControl = false;
        // Only ItemViewHolder is bound. Items that are neither VodModel, SeriesModel nor Episodes
        // are shown with an empty title and description and with both icons hidden.
        if (holder instanceof ItemViewHolder viewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            if (item instanceof VodModel) {
                VodModel model = (VodModel) item;
                title = model.getName();
                description = model.getCategory_name();
                imageUrl = model.getStream_icon();
                isFavourite = model.isFavourite();
                isParentalControl = model.isParental_control();
                // Movie and series posters are stretched to fill the card, while episode stills
                // below are centre-cropped.
                viewHolder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel model = (SeriesModel) item;
                title = model.getName();
                description = model.getCategory_name();
                imageUrl = model.getStream_icon();
                isFavourite = model.isFavourite();
                isParentalControl = model.isParental_control();
                viewHolder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes model = (SeriesInfoModel.Episodes) item;
                title = model.getTitle();
                // Builds the episode subtitle from the season, so season 2 shows "Season 2".
                description = "Season " + model.getSeason();
                imageUrl = model.getMovie_image();
                viewHolder.getMediaImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
            }
            viewHolder.titleView.setText(title);
            viewHolder.descriptionView.setText(description);

            // The same cover drawable serves as placeholder and error image, so a card shows it
            // while its image loads and when the load fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.cover_vod);
            requestOptions.error(R.drawable.cover_vod);
            if (isFavourite) {
                viewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getFavouriteIcon().setVisibility(View.GONE);
            }
            if (isParentalControl) {
                viewHolder.getLockIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getLockIcon().setVisibility(View.GONE);
            }
            Glide.with(context).load(imageUrl).apply(requestOptions).into(viewHolder.getMediaImage());

            // The click hands over the holder, the item and the position captured when this card
            // was bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.log("click123_", "click123");
                    if (listener != null) {
                        listener.onItemClick(holder, item, position);
                    }
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click is delivered after the
                    // menu request.
                    loadExternalPlayers(view, viewHolder, item, position);
                    return true;
                }
            });

            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Restores the previously focused card to normal size and clears its selected
                    // state before deciding about this card. When focus leaves without another
                    // card taking it, the old card is shrunk but stays recorded.
                    if (focusedView != null) {
                        FocusScaleHelper.setScaleX(focusedView, ZOOM_NORMAL);
                        FocusScaleHelper.setScaleY(focusedView, ZOOM_NORMAL);
                        focusedView.setSelected(false);
                    }

                    if (hasFocus) {
                        focusedView = viewHolder.itemView;
                        FocusScaleHelper.setScaleX(focusedView, ZOOM_FOCUSED);
                        FocusScaleHelper.setScaleY(focusedView, ZOOM_FOCUSED);
                        focusedView.setSelected(true);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the view layout params from the
        // parent, which sizeItemView then overwrites.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // The column count is read from the fragment's static field each time a holder is created,
        // with a fixed 50 dp total margin.
        sizeItemView(view, MovieSeriesListFragment.columnCount, 50);
        return new ItemViewHolder(view);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExternalPlayers(View view, ItemViewHolder viewHolder, BaseModel item, int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> players;

            @Override
            public Void doInBackground(Void... voids) {
                players = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(view, players, viewHolder, item, position);
            }
        }.execute(new Void[0]);
    }

    /**
     * Builds the label list, then wires one click handler that dispatches on the chosen label.
     * Example: for a favourite movie with a cast session, outside the search activity, and players
     * "a.b" and "c.d" where "c.d" is the movie default, the order is Play, Movie info, Remove from
     * favourite, Play with cast, "a.b", Close.
     */
    private void showPopupMenu(View view, List<ExternalPlayerModel> players, ItemViewHolder viewHolder, BaseModel item, int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.layout_popup, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        int popup_dialog_width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // The fixed width comes from a dimension resource and the height wraps the list; the last
        // argument makes the popup focusable, so it takes focus from the grid while open.
        popupWindow = new PopupWindow(popupView, popup_dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        List<String> menuItems = new ArrayList<>();

        if (item instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            // The cast entry appears only if a cast session exists at the moment the menu is
            // built.
            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) context;
                // The remove-from-recent entry is offered only when the search activity is showing
                // the "universal_history" media type.
                if (activity.mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (item instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) context;
                if (activity.mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (item instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // Offer every external player except the one already set as default
        if ((item instanceof VodModel || item instanceof SeriesInfoModel.Episodes) && players != null) {
            // Picks the default package by item type. Each player's package name is compared with
            // it as a string, and matching entries are left out of the menu.
            String defaultPackage = "";
            if (item instanceof VodModel) {
                defaultPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                defaultPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            }
            for (int i = 0; i < players.size(); i++) {
                ExternalPlayerModel playerModel = players.get(i);
                if (!defaultPackage.equals(playerModel.getPlayer_package_name())) {
                    menuItems.add(playerModel.getPlayer_package_name());
                }
            }
        }
        // Close is always the last entry, and it matches none of the branches below, so choosing
        // it only dismisses the popup.
        menuItems.add(context.getString(R.string.popup_close));

        MenuAdapter adapter = new MenuAdapter(context, menuItems, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.MenuHolder holder, int menuPosition) {
                // Dispatch compares the chosen text against string resources in order. The first
                // equal branch wins, and only text matching no earlier label reaches the test for
                // a player package.
                String selected = menuItems.get(menuPosition);
                // external players and cast are offered for movies and episodes; only movies carry a lock
                boolean lockedMovie = item instanceof VodModel && ((VodModel) item).isParental_control();
                // The movie default player for movies, the series default for episodes, and an
                // empty name for anything else. It is passed to Play and to openDetail.
                String player = item instanceof VodModel
                        ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage()
                        : item instanceof SeriesInfoModel.Episodes
                        ? MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage() : "";
                if (selected.equals(context.getString(R.string.longpressed_popup_play))) {
                    // Inside MovieSeriesActivity, Play launches directly. Inside the search
                    // activity, a locked movie or series first asks for the PIN through
                    // ConfirmDialog, and playback starts only in onVerified.
                    if (context instanceof MovieSeriesActivity) {
                        PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, player, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        boolean isParentalControl = false;
                        if (item instanceof VodModel) {
                            isParentalControl = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            isParentalControl = ((SeriesModel) item).isParental_control();
                        }
                        if (isParentalControl) {
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onVerified(Dialog dialog) {

                                    PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, player, null, false);

                                }

                                @Override
                                public void onCancelled(Dialog dialog) {

                                }
                            });
                        } else {
                            PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, player, null, false);
                        }
                    }
                } else if (selected.equals(context.getString(R.string.dialog_start_recording))) {
                    // Recording is not started from this menu
                } else if (selected.equals(context.getString(R.string.ongpressed_popup_movie_info)) || selected.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        // A new fragment instance is created only to call openDetail, which
                        // receives the whole list and the bind-time position of this card.
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, player);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, player);
                    }
                } else if (selected.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Both favourite branches run the same task, differing only in the action
                    // string.
                    favouriteTask("remove", item, viewHolder, position);
                } else if (selected.equals(context.getString(R.string.str_add_to_favourite))) {
                    favouriteTask("add", item, viewHolder, position);
                } else if (selected.equals(AppConstants.PLAYER_PRIMARY) || selected.contains(".")) {
                    // The entry names the player (internal or an app package) to launch with
                    if (context instanceof MovieSeriesActivity) {
                        PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, selected, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        // In the search activity, the lock of a movie is checked through
                        // runAfterPin before the chosen player starts. Episodes carry no lock, so
                        // lockedMovie is false for them.
                        ConfirmDialog.runAfterPin(context, lockedMovie, () -> PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, selected, null, false));
                    }
                } else if (selected.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        PlayerLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, item);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        ConfirmDialog.runAfterPin(context, lockedMovie, () -> PlayerLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item));
                    }
                } else if (selected.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Deletes the entry in the background and then tells the listener the
                    // position.
                    removeFromRecent(item, position);
                }
                // Runs right after the chosen branch returns, so the popup closes before any PIN
                // dialog is answered or any background task finishes.
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        if (popupWindow != null && view != null) {
            // Anchors the popup half a card to the right of and half a card above the bottom-left
            // corner of the long-pressed card.
            popupWindow.showAsDropDown(view, (view.getWidth() / 2), -(view.getHeight() / 2));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(BaseModel item, int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                long connId = 0;
                String streamId = "";
                String type = "";
                if (item instanceof VodModel) {
                    connId = ((VodModel) item).getConnection_id();
                    streamId = ((VodModel) item).getStream_id();
                    type = "movie";
                } else if (item instanceof SeriesModel) {
                    connId = ((SeriesModel) item).getConnection_id();
                    streamId = ((SeriesModel) item).getSeries_id();
                    type = "series";
                }
                AppDatabase.getInstance(context).removeRecent(connId, streamId, type);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    listener.onRecentRemoved(position);
                }
            }
        }.execute(new Void[0]);
    }

    @SuppressLint("StaticFieldLeak")
    private void favouriteTask(String action, BaseModel item, ItemViewHolder viewHolder, int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Clearing first means a series change leaves streamId empty and a movie change
                // leaves seriesId empty, so the request body carries only the current item's ids.
                resetState();
                if (item instanceof VodModel) {
                    isVod = true;
                    VodModel model = (VodModel) item;
                    streamId = model.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(model.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        vodFavouriteAdded = true;
                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(),
                                model.getStream_id(), true);
                        // Updating the model as well as the database keeps later menus correct:
                        // they read isFavourite to choose between add and remove.
                        model.setFavourite(true);
                    } else {
                        vodFavouriteAdded = false;
                        AppUtils.log("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(),
                                model.getStream_id(), false);
                        model.setFavourite(false);
                    }
                } else if (item instanceof SeriesModel) {
                    isVod = false;
                    SeriesModel model = (SeriesModel) item;
                    streamType = "series";
                    seriesId = model.getSeries_id();
                    connectionId = String.valueOf(model.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavouriteAdded = true;
                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(),
                                model.getSeries_id(), true);
                        model.setFavourite(true);
                    } else {
                        seriesFavouriteAdded = false;
                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(),
                                model.getSeries_id(), false);
                        model.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The icon follows the requested action rather than re-reading the model.
                if (action.equalsIgnoreCase("add")) {
                    viewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getFavouriteIcon().setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // Only removals reach the listener, which lets a favourites list drop the card;
                // additions are announced only through the event.
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // The cloud flag must be exactly the lowercase string "true". streamType is filled
                // in doInBackground, so this check runs here, after it.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null
                        && !streamType.equals("")) {
                    syncCloudFavourites();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Sends the request once with no headers and with the body from the callback. The result is
     * only logged, and the database change stays whatever the outcome.
     */
    private void syncCloudFavourites() {
        String url = remoteConfig.getCloud_recent_fav_url();
        // getHeaders returns null and getRequestBody supplies the body from the fields set by
        // favouriteTask.
        new HttpTask(context, HttpTask.REQUEST_POST, url, null, cloudRecentFavCallback).execute();
    }

    /**
     * Returns every shared request field to its empty or false value before a new favourite change
     * fills them.
     */
    private void resetState() {
        isVod = false;
        vodFavouriteAdded = false;
        seriesFavouriteAdded = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * A single callback instance serves every sync. Its body is built from the shared fields when
     * HttpTask asks for it, so it reflects whatever favouriteTask last stored.
     */
    private ApiCallback cloudRecentFavCallback = new ApiCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
            // The ids are prefixed with "favorite_", and reqtype comes from the flag of the item's
            // kind. Example: removing movie stream 123 sends stream_id "favorite_123", series_id
            // "" and reqtype "del". Adding series 45 sends series_id "favorite_45" and reqtype
            // "add".
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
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
                    .addFormDataPart("reqtype", (isVod ?
                            !vodFavouriteAdded : !seriesFavouriteAdded) ? "del" : "add")
                    .build();
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onError(String message, int code) {
            // Only logs; the local favourite state stays as favouriteTask set it.
            Log.e(TAG, "onError: called");
            // A failed sync is not retried.
        }
    };

    /**
     * An inner class so it can read the adapter's context when choosing the TV foreground.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final LinearLayout bottomLayout;
        private final ImageView mediaImage;
        private final FrameLayout vodFrame;
        private final ImageView favouriteIcon;
        private final ImageView lockIcon;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_name);
            descriptionView = view.findViewById(R.id.text_description);
            bottomLayout = view.findViewById(R.id.linear_bottom);
            mediaImage = view.findViewById(R.id.media_image);
            vodFrame = view.findViewById(R.id.frame_vod);
            favouriteIcon = view.findViewById(R.id.img_favourite);
            lockIcon = view.findViewById(R.id.img_lock);

            // Only on TV does the frame get a foreground drawable to mark the card visually.
            if (PlayerLauncher.isTv(context)) {
                vodFrame.setForeground(context.getDrawable(R.drawable.fg_vertical_media_card));
            }

            // With recycling turned off, each holder and its listeners stay tied to the item they
            // were first bound to.
            setIsRecyclable(false);
        }

        public ImageView getMediaImage() {
            return mediaImage;
        }

        public ImageView getFavouriteIcon() {
            return favouriteIcon;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }

    }

    /**
     * Implemented by the host screen. The positions passed are the ones captured when the card was
     * bound, and the adapter itself never calls notify methods after a removal.
     */
    public interface ItemEventListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        void onFavouriteRemoved(int position);

        void onRecentRemoved(int position);
    }

}
