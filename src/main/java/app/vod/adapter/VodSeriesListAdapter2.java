/*
 * Shows movies, series and episodes as poster cards in a RecyclerView. The adapter keeps a visible
 * list and a full snapshot, and rebuilds the visible list from the snapshot when filtering.
 * Binding fills the title, subtitle, favourite and lock icons, and loads the poster with Picasso,
 * falling back to a bundled cover. A click goes to the listener. A long click reads the external
 * players from the database in a background task and then shows a popup menu; its choices launch
 * playback or cast, open details, toggle a favourite or remove a recent entry. A favourite toggle
 * writes to the database, updates the card, notifies the listener and posts an event, then may
 * send a cloud request whose body is built from adapter fields the toggle has just filled.
 */
package app.vod.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.MovieSeriesDetailFragment;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VodSeriesListAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for the Log calls in the favourite toggle and in the cloud callback.
     */
    private static final String TAG = "VodSeriesListAdapter";

    /**
     * The focus listener applies this to both axes, so a focused card 200 px wide is drawn 232 px
     * wide around its pivot.
     */
    private static final float FOCUS_SCALE = 1.16f;  // TV focus scale (16% bigger)
    private static final float DEFAULT_SCALE = 1f;   // Reset scale

    private final int viewTypeSeries = 2;
    private final int viewTypeVod = 1;
    private Context context;
    /**
     * items is the list that getItemCount and onBindViewHolder read. allItems is the snapshot that
     * filter rebuilds from and that remove-from-recent trims.
     */
    private List<BaseModel> items, allItems;
    public LayoutInflater inflater;
    /**
     * Chosen at construction; onCreateViewHolder inflates the episode card layout when it is true
     * and the movie/series card layout otherwise.
     */
    public boolean isEpisodeMode;
    /**
     * sortItems overwrites this from the saved preference before each sort. The comparator reads 1
     * as the provider number, 2 as the date, 3 as A-Z and 4 as Z-A; any other value compares as
     * equal.
     */
    public int sortMode = 2;
    private OnItemActionListener listener;
    private Drawable placeholderDrawable;
    private ConnectionInfoModel connectionInfo;
    /**
     * Holds the single open menu. showPopupMenu dismisses an earlier one before building a new
     * one, and every menu click dismisses it.
     */
    private PopupWindow popupWindow;
    private String extraTag = "";
    /**
     * Read once when the adapter is built. Cloud favourite sync runs only if this is non-null and
     * its cloud_recent_fav flag is the string "true".
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    /**
     * Shared with cloudCallback. isVodType decides whether vodAddFlag or seriesAddFlag sets the
     * request's reqtype.
     */
    private boolean isVodType = false, vodAddFlag = false, seriesAddFlag = false;
    /**
     * performFavouriteToggle fills these and cloudCallback.getRequestBody reads them. An empty
     * streamType means the toggled model was neither a movie nor a series, and the sync is
     * skipped.
     */
    private String streamType = "", streamId = "", seriesId = "", connectionId = "";


    /**
     * The title of the focused card. The focus listener marks it selected and clears it when focus
     * moves; it is public, so a holder of the adapter can read it.
     */
    public TextView selectedTitleView = null;


    /**
     * The card that is currently scaled up. It is reset to scale 1 before another card is
     * enlarged, so at most one card is enlarged at a time.
     */
    private View focusedItemView;
    private View placeholderView;

    /**
     * Constructor.
     */
    public VodSeriesListAdapter2(Context context, List<BaseModel> items, OnItemActionListener listener, ConnectionInfoModel connectionInfo, Drawable placeholderDrawable, boolean isEpisodeMode, String extraTag) {
        // Besides resources and inflation, the context is cast to the hosting activity to read its
        // connectionInfoModel and parentalSetting.
        this.context = context;
        // The caller's list is kept by reference, so changes made by filter show up in the
        // caller's list as well.
        this.items = items;
        // The snapshot is what filter rebuilds from. filter clears and refills the caller's list
        // in place, while setItems swaps in a new list and takes a new snapshot of it.
        this.allItems = new ArrayList<>(items);
        this.listener = listener;
        // Used by onCreateViewHolder to inflate each card.
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfo;
        this.placeholderDrawable = placeholderDrawable;
        this.isEpisodeMode = isEpisodeMode;
        this.extraTag = extraTag;
    }

    /**
     * Builds the option labels for the selected model's type and dispatches a click by comparing
     * the chosen label with the same string resources, so each label is also the action key.
     * position is the bind-time index handed to openDetail, the favourite toggle and
     * remove-from-recent.
     */
    private void showPopupMenu(View anchorView, List<ExternalPlayerModel> players, VodSeriesViewHolder holder, BaseModel selectedModel, int position) {
        // Closing the earlier popup keeps only one menu on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Get dynamic popup dimensions from resources
        float popupWidth = context.getResources().getDimension(R.dimen.popup_dialog_width);
        // The dimension is truncated to whole pixels, so 300.6 becomes 300.
        int popupWidthPx = (int) popupWidth;

        // The popup is created focusable so it takes key input, which lets a remote navigate its
        // list.
        popupWindow = new PopupWindow(
                popupView,
                popupWidthPx, // width
                WindowManager.LayoutParams.WRAP_CONTENT, // height
                true // focusable
        );

        // Create options list
        ArrayList<String> options = new ArrayList<>();

        // At most one of these flags is true. For any other model type, such as a season, the menu
        // holds only the Close entry.
        boolean isMovie = selectedModel instanceof VodModel;
        boolean isSeries = selectedModel instanceof SeriesModel;
        boolean isEpisode = selectedModel instanceof SeriesInfoModel.Episodes;

        // ===== MOVIE OPTIONS =====
        if (isMovie) {
            VodModel vodModel = (VodModel) selectedModel;

            options.add(context.getString(R.string.longpressed_popup_play));
            options.add(context.getString(R.string.ongpressed_popup_movie_info));

            if (vodModel.isFavourite()) {
                options.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                options.add(context.getString(R.string.str_add_to_favourite));
            }

            // Cast is offered only while CastManager has a live cast session.
            if (CastManager.castSession != null) {
                options.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            // Remove-from-recent is offered only on the search/history activity, and only when its
            // mediaType is "universal_history".
            if (context instanceof UniversalSearchHistoryLiveActivity
                    && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        }

        // ===== SERIES OPTIONS =====
        else if (isSeries) {
            SeriesModel seriesModel = (SeriesModel) selectedModel;

            options.add(context.getString(R.string.ongpressed_popup_series_info));

            if (seriesModel.isFavourite()) {
                options.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                options.add(context.getString(R.string.str_add_to_favourite));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity
                    && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        }

        // ===== EPISODE OPTIONS =====
        else if (isEpisode) {
            // Episodes get play and cast but no info or favourite entries.
            options.add(context.getString(R.string.longpressed_popup_play));

            if (CastManager.castSession != null) {
                options.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // Add external players
        if ((isMovie || isEpisode) && players != null) {
            String defaultPackage = "";
            if (isMovie) defaultPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            else if (isEpisode) defaultPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();

            for (int i = 0; i < players.size(); i++) {
                ExternalPlayerModel model = players.get(i);
                if (!defaultPackage.equals(model.getPlayer_package_name())) {
                    options.add(model.getPlayer_package_name());
                }
            }
        }

        // Close button
        options.add(context.getString(R.string.popup_close));

        // Set adapter
        recyclerView.setAdapter(new MenuAdapter(context, options, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.MenuHolder menuHolder, int menuPosition) {

                // menuPosition indexes the options list in the order it was built above.
                String selectedOption = options.get(menuPosition);
                // external players and cast are offered for movies and episodes; only movies carry a lock
                boolean lockedMovie = selectedModel instanceof VodModel && ((VodModel) selectedModel).isParental_control();
                // This is the saved default player package for a movie or an episode, and "" for a
                // series. It goes to both PlayerLauncher.launch and openDetail.
                final String externalPackage = selectedModel instanceof VodModel
                        ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage()
                        : selectedModel instanceof SeriesInfoModel.Episodes
                        ? MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage() : "";

                // --- PLAY CLICK ---
                if (selectedOption.equals(context.getString(R.string.longpressed_popup_play))) {

                    // Play is handled only when the context is one of these two activities; from
                    // any other host nothing is launched.
                    if (context instanceof MovieSeriesActivity) {

                        // The lock comes from the model's own flag; an episode is never treated as
                        // locked here.
                        boolean isParental = false;
                        if (selectedModel instanceof VodModel)
                            isParental = ((VodModel) selectedModel).isParental_control();
                        else if (selectedModel instanceof SeriesModel)
                            isParental = ((SeriesModel) selectedModel).isParental_control();

                        boolean isPin = true;
                        // On this activity the PIN is asked only when the item is locked and the
                        // parental setting is enabled.
                        isPin = AppUtils.isParentalEnabled(((MovieSeriesActivity) context).parentalSetting);

                        if (isParental && isPin) {
                            // Playback starts only in onVerified; cancelling the PIN dialog leaves
                            // everything as it was.
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onVerified(Dialog dialog) {
                                    PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, selectedModel, externalPackage, null, false);
                                }

                                @Override
                                public void onCancelled(Dialog dialog) {

                                }
                            });
                        } else {
                            PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, selectedModel, externalPackage, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {

                        // Here the item's flag alone decides whether the PIN is asked; the
                        // parental setting is not checked.
                        boolean pinLock = false;
                        if (selectedModel instanceof VodModel)
                            pinLock = ((VodModel) selectedModel).isParental_control();
                        else if (selectedModel instanceof SeriesModel)
                            pinLock = ((SeriesModel) selectedModel).isParental_control();

                        if (pinLock) {
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onVerified(Dialog dialog) {
                                    PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, selectedModel, externalPackage, null, false);
                                }

                                @Override
                                public void onCancelled(Dialog dialog) {

                                }
                            });
                        } else {
                            PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, selectedModel, externalPackage, null, false);
                        }
                    }
                }

                // --- RECORD ---
                else if (selectedOption.equals(context.getString(R.string.dialog_start_recording))) {
                    // no action for recording
                }

                // --- INFO ---
                else if (selectedOption.equals(context.getString(R.string.ongpressed_popup_movie_info)) ||
                        selectedOption.equals(context.getString(R.string.ongpressed_popup_series_info))) {

                    if (context instanceof MovieSeriesActivity) {
                        // A new fragment instance is created only to call openDetail. openDetail
                        // receives the current items list and the bind-time position.
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        // openDetail gets the whole current items list plus the bind-time
                        // position, so position must still index into items.
                        fragment.openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, externalPackage);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, externalPackage);
                    }
                }

                // --- REMOVE FAVOURITE ---
                else if (selectedOption.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // A remove also makes the listener receive onItemUnfavourited once the
                    // database write finishes.
                    performFavouriteToggle("remove", selectedModel, holder, position);
                }

                // --- ADD FAVOURITE ---
                else if (selectedOption.equals(context.getString(R.string.str_add_to_favourite))) {
                    performFavouriteToggle("add", selectedModel, holder, position);
                }

                // --- OPEN WITH EXTERNAL PLAYER ---
                else if (selectedOption.equals(AppConstants.PLAYER_PRIMARY) || selectedOption.contains(".")) {

                    if (context instanceof MovieSeriesActivity) {
                        // The chosen package replaces the default one. The lock flag passed here
                        // is true only for a parental movie while the parental setting is enabled.
                        ConfirmDialog.runAfterPin(context, lockedMovie && AppUtils.isParentalEnabled(((MovieSeriesActivity) context).parentalSetting),
                                () -> PlayerLauncher.launch(context,
                                ((MovieSeriesActivity) context).connectionInfoModel,
                                selectedModel,
                                selectedOption,
                                null,
                                false));
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        // On the history activity the movie's flag alone sets the lock, matching
                        // the Play branch there.
                        ConfirmDialog.runAfterPin(context, lockedMovie, () -> PlayerLauncher.launch(context,
                                ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel,
                                selectedModel,
                                selectedOption,
                                null,
                                false));
                    }
                }

                // --- CAST ---
                else if (selectedOption.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {

                    // Cast uses the same lock rules as the external-player branch for each
                    // activity.
                    if (context instanceof MovieSeriesActivity) {
                        ConfirmDialog.runAfterPin(context, lockedMovie && AppUtils.isParentalEnabled(((MovieSeriesActivity) context).parentalSetting),
                                () -> PlayerLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, selectedModel));
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        ConfirmDialog.runAfterPin(context, lockedMovie, () -> PlayerLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, selectedModel));
                    }
                }

                // --- REMOVE RECENT ---
                else if (selectedOption.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // The database removal runs first; the listener is told afterwards with the
                    // same position.
                    removeFromRecentTask(selectedModel, position);
                }

                // Runs after every choice, including Close and any label that matched no branch.
                popupWindow.dismiss();
            }

        }));

        // The offsets start the popup half the card's width to the right and half its height up
        // from the anchor's bottom-left. For a 200x300 card that is x+100 and y-150, which is
        // about the card's centre.
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth()/2, -anchorView.getHeight()/2);
        }
    }


    /**
     * The player list is read in doInBackground and passed through the task's players field to
     * onPostExecute, which builds the menu.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchPlayersThenShowMenu(View anchorView, VodSeriesViewHolder holder, BaseModel selectedModel, int position) {
        new BackgroundTask<Void, Void>() {
            // Filled by doInBackground and read by onPostExecute; it stays null if that step did
            // not run.
            public List<ExternalPlayerModel> players;

            @Override
            public Void doInBackground(Void... voids) {
                players = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(anchorView, players, holder, selectedModel, position);
            }
        }.execute(new Void[0]);
    }


    /**
     * Interface callback for actions like click, favourite, and remove from recent.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);
        void onItemUnfavourited(int position);
        void onItemRemovedFromRecent(int position);
    }

    /**
     * Add favourite or remove favourite
     *
     * @param action   add /remove.
     * @param selected VodModel or SeriesModel
     */
    @SuppressLint("StaticFieldLeak")
    private void performFavouriteToggle(String action, BaseModel selected, VodSeriesViewHolder holder, int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The toggle clears and then fills the shared adapter fields streamType, streamId,
                // seriesId, connectionId and the add flags; getRequestBody reads them later. No value
                // of an earlier item is left in them.
                resetFlags();
                // Only movies set streamId and only series set seriesId; resetFlags leaves the
                // other one empty for the request body.
                if (selected instanceof VodModel) {
                    isVodType = true;
                    VodModel movie = (VodModel) selected;
                    streamId = movie.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(movie.getConnection_id());

                    // "add" is compared case-insensitively, and any other action string counts as
                    // a remove.
                    if (action.equalsIgnoreCase("add")) {
                        vodAddFlag = true;
                        // The database row is written first and then the in-memory model, so the
                        // next bind shows the new state without a reload.
                        AppDatabase.getInstance(context).updateVodFavourite(movie.getConnection_id(), movie.getStream_id(), true);
                        movie.setFavourite(true);
                    } else {
                        vodAddFlag = false;
                        AppUtils.log("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).updateVodFavourite(movie.getConnection_id(), movie.getStream_id(), false);
                        movie.setFavourite(false);
                    }

                } else if (selected instanceof SeriesModel) {
                    isVodType = false;
                    SeriesModel series = (SeriesModel) selected;
                    streamType = "series";
                    seriesId = series.getSeries_id();
                    connectionId = String.valueOf(series.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        seriesAddFlag = true;
                        AppDatabase.getInstance(context).updateSeriesFavourite(series.getConnection_id(), series.getSeries_id(), true);
                        series.setFavourite(true);
                    } else {
                        seriesAddFlag = false;
                        AppDatabase.getInstance(context).updateSeriesFavourite(series.getConnection_id(), series.getSeries_id(), false);
                        series.setFavourite(false);
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The icon of the holder that was long-pressed is updated directly, without
                // rebinding the row.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }

                // Only removals reach the listener; an add just shows the icon.
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onItemUnfavourited(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Posted for both add and remove, so subscribers can refresh their favourite
                // views.
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // The sync needs all four conditions: remote config present, cloud_recent_fav
                // exactly "true", connection info present, and a movie or series toggled.
                if (remoteConfig != null &&
                        remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") &&
                        connectionInfo != null && !streamType.equals("")) {
                    syncCloudRecentFav();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Callback for the cloud favourite sync request.
     */
    private ApiCallback cloudCallback = new ApiCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onError(String error, int code) {
            Log.e(TAG, "onError: called");
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
            // The request is a multipart form built from the connection, the remote config and the
            // shared fields. For a removed movie, isVodType is true and vodAddFlag is false, so
            // reqtype is "del". For a series, stream_id is sent as "favorite_" followed by the
            // empty streamId, and series_id is "favorite_" followed by the id. For a movie,
            // series_id is "".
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
                    .addFormDataPart("reqtype", (isVodType ? !vodAddFlag : !seriesAddFlag) ? "del" : "add")
                    .build();
        }
    };

    /**
     * The POST goes to the URL from the remote config, and its body is built through
     * cloudCallback.
     */
    private void syncCloudRecentFav() {
        String url = remoteConfig.getCloud_recent_fav_url();
        // The request body comes from cloudCallback.getRequestBody, so the shared fields must be
        // filled before this task builds it.
        new HttpTask(context, HttpTask.REQUEST_POST, url, null, cloudCallback).execute();
    }

    /**
     * Puts every shared request field back to its default, so a series toggle never sends the
     * streamId or flags of a movie toggled earlier.
     */
    private void resetFlags() {
        isVodType = false;
        vodAddFlag = false;
        seriesAddFlag = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Remove from recent task.
     *
     * @param selectedModel VodModel or SeriesModel
     */
    @SuppressLint("StaticFieldLeak")
    private void removeFromRecentTask(BaseModel selectedModel, int position) {
        // Movies are removed by stream id with type "movie", series by series id with type
        // "series". Any other type sends connection 0, an empty id and an empty type.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                long connId = 0;
                String id = "";
                String type = "";

                if (selectedModel instanceof VodModel) {
                    connId = ((VodModel) selectedModel).getConnection_id();
                    id = ((VodModel) selectedModel).getStream_id();
                    type = "movie";
                } else if (selectedModel instanceof SeriesModel) {
                    connId = ((SeriesModel) selectedModel).getConnection_id();
                    id = ((SeriesModel) selectedModel).getSeries_id();
                    type = "series";
                }

                AppDatabase.getInstance(context).removeRecent(connId, id, type);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // filter rebuilds from the snapshot, so the entry leaves it too
                allItems.remove(selectedModel);
                // The listener gets the bind-time position and is expected to update the visible
                // list itself.
                if (listener != null) {
                    listener.onItemRemovedFromRecent(position);
                }
            }
        }.execute(new Void[0]);
    }


    /**
     * Clears the visible list in place and refills it from the snapshot. A null or empty query
     * sorts the snapshot itself and then copies all of it. Any other query keeps the entries whose
     * movie name, series name or episode title contains the query, ignoring case, in snapshot
     * order and without sorting. For example, "man" keeps "Batman" and "Mandalorian".
     */
    public void filter(String query) {
        items.clear();

        if (query == null || query.isEmpty()) {
            sortItems(allItems);
            items.addAll(allItems);
        } else {
            String lowerCaseQuery = query.toLowerCase();

            for (BaseModel item : allItems) {
                // items of other types, such as seasons, have no name and never match
                String name = null;

                if (item instanceof VodModel) {
                    name = ((VodModel) item).getName();
                } else if (item instanceof SeriesModel) {
                    name = ((SeriesModel) item).getName();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    name = ((SeriesInfoModel.Episodes) item).getTitle();
                }

                // Both sides are lowercased with the default locale before the substring test.
                if (name != null && name.toLowerCase().contains(lowerCaseQuery.toLowerCase())) {
                    items.add(item);
                }
            }

        }

        // A full refresh is used because any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * The item width is (screen width - margins in px) / itemsPerRow, and the height is width *
     * 231 / 154, a 1.5 ratio. For example, a 1920 px screen with 30 dp at density 2 (60 px) and 6
     * columns gives (1920-60)/6 = 310 wide and 310*231/154 = 465 tall.
     */
    public void resizeItemView(View root, int itemsPerRow, int margins) {
        int newItemWidth = ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(margins)) / itemsPerRow);
        root.getLayoutParams().width = newItemWidth;
        // Multiplying before dividing keeps the integer result close to the true ratio.
        root.getLayoutParams().height = (newItemWidth * 231) / 154;
    }


    /**
     * Both the visible list and the snapshot are replaced. A later filter call then clears and
     * refills newItems itself.
     */
    public void setItems(List<BaseModel> newItems) {
        items = newItems;
        allItems = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item keeps no stable id when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, equal to its position. onCreateViewHolder ignores
        // viewType and picks the layout only from isEpisodeMode.
        return position ;
    }

    /**
     * ViewHolder class.
     */
    public class VodSeriesViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final LinearLayout bottomLayout;
        private final ImageView mediaImage;
        private final ImageView favouriteIcon;
        private final ImageView lockIcon;
        private final FrameLayout watchedFrame;
        private final View frameVod;
        private final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodSeriesViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_name);
            descriptionView = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            frameVod = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedFrame = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);

            PlayerLauncher.isTv(context);

            // The holder is kept out of RecyclerView's recycled pool, so its listeners and Picasso
            // target are not reused by another row.
            setIsRecyclable(false);
        }
    }

    /**
     * ViewHolder creation logic.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The card is resized to the grid column width before the holder is created.
        int layoutId = isEpisodeMode ? R.layout.cardview_episode_item : R.layout.cardview_vod_item;

        View view = inflater.inflate(layoutId, parent, false);

        // The column count is read from MovieSeriesListFragment.columnCount, with a total
        // horizontal margin of 30 dp.
        resizeItemView(view, MovieSeriesListFragment.columnCount, 30);
        return new VodSeriesViewHolder(view);
    }


    /**
     * Bind data to the views in the ViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The click, long-click and focus listeners below capture this model and the bind-time
        // position.
        BaseModel model = items.get(position);
        if (viewHolder instanceof VodSeriesViewHolder) {
            VodSeriesViewHolder holder = (VodSeriesViewHolder) viewHolder;

            String title = "";
            String subtitle = "";
            String imageUrl = "";
            boolean isFavourite = false;
            boolean isParental = false;

            // Each type branch fills the title, subtitle, image URL and flags. Episodes have no
            // favourite or lock values, so both icons stay hidden. A model of any other type, such
            // as a season, keeps empty text and both icons hidden.
            if (model instanceof VodModel) {
                holder.bottomView.setVisibility(View.GONE);

                VodModel vod = (VodModel) model;
                title = vod.getName();
                subtitle = vod.getCategory_name();
                imageUrl = vod.getStream_icon();
                isFavourite = vod.isFavourite();
                isParental = vod.isParental_control();

            } else if (model instanceof SeriesModel) {
                holder.bottomView.setVisibility(View.GONE);

                SeriesModel series = (SeriesModel) model;
                title = series.getName();
                subtitle = series.getCategory_name();
                imageUrl = series.getStream_icon();
                isFavourite = series.isFavourite();
                isParental = series.isParental_control();
                // Series posters are stretched to fit the card, while episode stills are
                // center-cropped.
                holder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (model instanceof SeriesInfoModel.Episodes) {
                holder.bottomView.setVisibility(View.VISIBLE);

                SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
                title = episode.getTitle();
                // For example, season 2 shows "Season 2".
                subtitle = "Season " + episode.getSeason();
                imageUrl = episode.getMovie_image();
                holder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                boolean watched = episode.isWatched();
                // Only the episode branch sets the watched frame.
                holder.watchedFrame.setVisibility(watched ? View.VISIBLE : View.GONE);

            }

            holder.titleView.setText(title);
            holder.descriptionView.setText(subtitle);


            ImageView favIcon = holder.favouriteIcon;
            if (isFavourite) {
                favIcon.setVisibility(View.VISIBLE);
            } else {
                favIcon.setVisibility(View.GONE);
            }
            if (isParental) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }

            // The old image is cleared first so the previous poster is not shown while the new one
            // loads.
            holder.mediaImage.setImageDrawable(null);
            ImageView imageView = null;
            Drawable drawable = null;
            boolean isSeasons = model instanceof SeriesInfoModel.Seasons;
            boolean isEpisodes = model instanceof SeriesInfoModel.Episodes;
            if (isEpisodes || isSeasons) {

                // A null or non-empty URL goes through Picasso, and only an empty string sets the
                // local cover directly. A null episode URL loads the series backdrop if one is
                // set, or else the bundled cover.
                if (imageUrl == null || !imageUrl.isEmpty()) {
                    RequestCreator request;
                    if (imageUrl == null) {
                        // fall back to the series cover when the episode has no image
                        String coverUrl = MovieSeriesDetailFragment.backdropUrl;
                        // backdropUrl is a static field on MovieSeriesDetailFragment, so its value
                        // is whatever that fragment last stored.
                        request = coverUrl != null && !coverUrl.isEmpty()
                                ? Picasso.get().load(MovieSeriesDetailFragment.backdropUrl)
                                : Picasso.get().load(R.drawable.cover_vod);
                    } else {
                        request = Picasso.get().load(imageUrl);
                    }
                    // The bundled cover is shown while loading and also if the load fails.
                    request.error(R.drawable.cover_vod)
                            .placeholder(R.drawable.cover_vod)
                            .into(holder.mediaImage);
                    // Picasso-loaded episode and season images are drawn at 80% opacity.
                    holder.mediaImage.setAlpha(0.8F);
                } else {
                    // Both branches set the same cover drawable; below Lollipop it is read through
                    // ResourcesCompat.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        imageView = holder.mediaImage;
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.cover_vod, null);

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            imageView = holder.mediaImage;
                            drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                        }
                    }
                    if (imageView != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            } else {
                // For a movie or series, a null URL loads the bundled cover through Picasso, and a
                // non-empty URL loads the poster.
                if (imageUrl == null || !imageUrl.isEmpty()) {
                    (imageUrl == null
                            ? Picasso.get()
                            .load(R.drawable.cover_vod)
                            : Picasso.get()
                            .load(imageUrl))
                            .error(R.drawable.cover_vod)
                            .placeholder(R.drawable.cover_vod)
                            .into(holder.mediaImage);
                } else {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        imageView = holder.mediaImage;
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.cover_vod, null);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        {

                            imageView = holder.mediaImage;
                            drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                        }
                    }
                    if (imageView != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Logs every click before it reaches the listener.
                    AppUtils.log("click123_","click123");
                    if (listener != null) {
                        // position is the one at bind time. filter and setItems call
                        // notifyDataSetChanged, which rebinds and refreshes it.
                        listener.onItemClick(holder, model, position);
                    }
                }
            });
            // Long-click
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The menu appears only after the players are read. Returning true consumes
                    // the long press, so no click fires after it.
                    fetchPlayersThenShowMenu(v, holder, model, position);
                    return true;
                }
            });

                // TV focus
                holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

                    // Runs when focus is both gained and lost. It first clears the previous title
                    // and card; only on gain does it enlarge and select the new card. After a
                    // loss, focusedItemView still points to the old card, now at scale 1.
                    if (selectedTitleView != null) {
                        selectedTitleView.setSelected(false);
                    }
                    if (focusedItemView != null) {
                        FocusScaleHelper.setScaleX(focusedItemView, DEFAULT_SCALE);
                        FocusScaleHelper.setScaleY(focusedItemView, DEFAULT_SCALE);
                        focusedItemView.setSelected(false);
                    }

                    if (hasFocus) {
                        selectedTitleView = holder.titleView;
                        selectedTitleView.setSelected(true);
                        focusedItemView = holder.itemView;

                        // Only the card that currently has focus keeps the enlarged scale and the
                        // selected state.
                        FocusScaleHelper.setScaleX(focusedItemView, FOCUS_SCALE);
                        FocusScaleHelper.setScaleY(focusedItemView, FOCUS_SCALE);
                        focusedItemView.setSelected(true);

                    }
                });

            // Re-apply the fallback cover drawable
            if (imageView != null && !isEpisodes && !isSeasons) {
                // For a movie or series whose URL was empty, the cover drawable is set again after
                // the listeners are attached.
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Sort items.
     *
     * @param items list of data may be in movie series format.
     */
    private void sortItems(List<BaseModel> items) {
        // The first element decides the sort. Lists that start with anything other than a movie or
        // series, and empty or null lists, are left in their order.
        if (items == null || items.isEmpty()) return;

        if (items.get(0) instanceof VodModel) {
            // The saved sort type for movies or for series replaces sortMode before sorting.
            sortMode = MyApplication.getInstance().getPrefManager().getMovieSortType();
        } else if (items.get(0) instanceof SeriesModel) {
            sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortType();
        } else {
            return;
        }
        // Any exception thrown while sorting, such as a null name in the A-Z modes, is printed,
        // and filter still copies the snapshot.
        try {
            Collections.sort(items, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel item1, BaseModel item2) {
                    String pattern = "dd-MMM-yyyy HH:mm:ss";
                    // A new formatter is created for each comparison. The dates from
                    // AppUtils.formatDate are parsed with the pattern dd-MMM-yyyy HH:mm:ss.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());

                    switch (sortMode) {
                        // Dates are compared item1 to item2, so older items come first; for
                        // example, 01-Jan sorts before 05-Jan. A parse failure is printed and
                        // falls through to return 0.
                        case 2: // release date
                            try {
                                if (item1 instanceof VodModel && item2 instanceof VodModel) {
                                    Date date = simpleDateFormat.parse(AppUtils.formatDate(((VodModel) item2).getAdded()));
                                    return simpleDateFormat.parse(AppUtils.formatDate(((VodModel) item1).getAdded())).compareTo(date);

                                } else if (item1 instanceof SeriesModel && item2 instanceof SeriesModel) {
                                    Date d = simpleDateFormat.parse(AppUtils.formatDate(((SeriesModel) item2).getLast_modified()));
                                    return simpleDateFormat.parse(AppUtils.formatDate(((SeriesModel) item1).getLast_modified())).compareTo(d);

                                } else {
                                    return 0;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Case is ignored, so "apple" sorts before "Banana".
                        case 3: // A-Z
                            if (item1 instanceof VodModel && item2 instanceof VodModel) {
                                return ((VodModel) item1).getName().compareToIgnoreCase(((VodModel) item2).getName());
                            } else if (item1 instanceof SeriesModel && item2 instanceof SeriesModel) {
                                return ((SeriesModel) item1).getName().compareToIgnoreCase(((SeriesModel) item2).getName());
                            } else {
                                return 0;
                            }

                        // The arguments are swapped from A-Z, which reverses the order.
                        case 4: // Z-A
                            if (item1 instanceof VodModel && item2 instanceof VodModel) {
                                return ((VodModel) item2).getName().compareToIgnoreCase(((VodModel) item1).getName());
                            } else if (item1 instanceof SeriesModel && item2 instanceof SeriesModel) {
                                return ((SeriesModel) item2).getName().compareToIgnoreCase(((SeriesModel) item1).getName());
                            } else {
                                return 0;
                            }
                        // Sorts by the provider's num difference cast to int; nums 3 and 10 give
                        // -7, so 3 comes first.
                        case 1: { // original order
                            if (item1 instanceof VodModel && item2 instanceof VodModel) {
                                return (int) (((VodModel) item1).getNum() - ((VodModel) item2).getNum());

                            } else if (item1 instanceof SeriesModel && item2 instanceof SeriesModel) {
                                return (int) (((SeriesModel) item1).getNum() - ((SeriesModel) item2).getNum());
                            } else {
                                return 0;
                            }
                        }
                    }
                    // Mixed types and unknown modes compare as equal, and Collections.sort is
                    // stable, so those items keep their relative order.
                    return 0;
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
