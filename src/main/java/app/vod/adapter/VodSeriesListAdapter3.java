/*
 * Shows movies, series and episodes as fixed-size poster cards in a RecyclerView, each with a
 * title, a category or season line, favourite and lock badges and a rounded cover image. A tap
 * goes to the OnItemActionListener. A long press loads external players from AppDatabase off the
 * main thread and then opens a popup menu whose choices play (behind a PIN for locked titles),
 * cast, open the detail screen, toggle the favourite or remove the title from recents. A favourite
 * toggle writes the database and updates the badge; when remote config enables it, it also posts a
 * multipart form to a cloud endpoint, built from adapter fields that the background step fills and
 * that are cleared when the request finishes. filterItems and setItems work on two lists: the
 * shown items, and a full copy that filtering and sorting draw from.
 */
package app.vod.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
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
import app.vod.database.AppDatabase;
import app.vod.event.FavouriteChangedEvent;
import app.vod.common.ConfirmDialog;
import app.vod.common.DialogListeners;
import app.vod.common.FocusScaleHelper;
import app.vod.common.PlayerLauncher;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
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

public class VodSeriesListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int typeVod = 0x1;
    private final int typeSeries = 0x2;
    private static final String TAG = "VodSeriesListAdapter";
    private Context context;
    public LayoutInflater inflater;
    public View parentView;
    private View headerView;
    private OnItemActionListener listener;
    /**
     * The list shown and indexed by position. It is the same list object passed to the constructor
     * or setItems, so filterItems and removeFromRecent change that caller-held list as well.
     */
    private List<BaseModel> items;
    /**
     * Full unfiltered copy taken at construction or in setItems. filterItems rebuilds items from
     * it, sortItems reorders it in place, and removeFromRecent drops entries from it by object
     * identity.
     */
    private List<BaseModel> allItems;
    private ConnectionInfoModel connectionInfo;
    private Drawable placeholder;
    public boolean showLabels;
    /**
     * Read once when the adapter is built; favourite toggles check it for the cloud sync flag, the
     * URL and the name sent in the form.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    /**
     * Scratch state for the cloud favourite sync. toggleFavourite clears and fills these in its
     * background step, requestCallback.getRequestBody reads them, and onCloudSyncDone clears them
     * again, so the values always describe the most recent toggle.
     */
    private boolean isVod = false, vodFavouriteState = false, seriesFavouriteState = false;
    private String streamType = "", streamId = "", seriesId = "", connectionId = "", connectionName = "";
    /**
     * The one card currently enlarged by focus. It is shared by all holders, so each focus change
     * can shrink the previous card before growing the new one.
     */
    private View focusedView;
    private static final float FOCUS_SCALE = 1.1f;
    private static final float NORMAL_SCALE = 1.0f;
    /**
     * A single popup is kept so that a new long press can dismiss any menu still showing.
     */
    private PopupWindow popupWindow;
    public TextView selectedTitle = null;
    private boolean isFirstBind = true;
    /**
     * Sort mode used by sortItems: 1 by num, 2 by added or last-modified date, 3 by name A to Z, 4
     * by name Z to A. It is overwritten from preferences when the list holds movies or series.
     */
    public int sortType = 2;

    /**
     * Callbacks to the hosting screen. onItemClick fires on a tap with the position captured at
     * bind time; onItemRemoved fires after a favourite is removed through the popup.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);
        void onItemRemoved(int position);
        void onItemChanged(int position);
    }

    /**
     * Holds the views of one poster card. The same holder serves movies, series and episodes; the
     * bottom view and watched frame are used only for episodes.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final LinearLayout bottomLayout;
        private final ImageView mediaImage;
        private final View vodFrame;
        private final ImageView favouriteIcon;
        private final ImageView lockIcon;
        private final FrameLayout watchedFrame;
        private final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_name);
            descriptionView = view.findViewById(R.id.text_description);
            bottomLayout = view.findViewById(R.id.linear_bottom);
            mediaImage = view.findViewById(R.id.media_image);
            vodFrame = view.findViewById(R.id.frame_vod);
            favouriteIcon = view.findViewById(R.id.img_favourite);
            lockIcon = view.findViewById(R.id.img_lock);
            watchedFrame = view.findViewById(R.id.flwatched);
            bottomView = view.findViewById(R.id.rl_bottomview);
            PlayerLauncher.isTv(context);
            // Marks the holder non-recyclable, so RecyclerView does not hand it to another
            // position through its pool.
            setIsRecyclable(false);
        }
    }

    /**
     * Adds or removes a favourite for a movie or series: an action of "add" in any case means add,
     * and anything else means remove. The background step writes AppDatabase and the model flag.
     * The main-thread step updates the card's badge, tells the listener on removal, posts
     * FavouriteChangedEvent and starts the cloud sync when it is enabled.
     */
    @SuppressLint("StaticFieldLeak")
    private void toggleFavourite(String action, BaseModel baseModel, VodViewHolder holder, int position) {
        Log.e(TAG, "favouriteTask: action"+action );
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // Clears the previous toggle's values so a leftover field, such as seriesId after
                // a movie toggle, does not carry into this request body.
                resetState();
                // Episodes and other models match neither branch and leave streamType empty.
                // onPostExecute then skips the cloud sync, though the badge and the event still
                // change.
                if (baseModel instanceof VodModel) {
                    isVod = true;
                    VodModel vod = (VodModel) baseModel;
                    streamId = vod.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(vod.getConnection_id());

                    if (action.equalsIgnoreCase("add"))
                    {
                        vodFavouriteState = true;
                        AppDatabase.getInstance(context).updateVodFavourite(vod.getConnection_id(), vod.getStream_id(), true);
                        vod.setFavourite(true);
                    } else
                        {
                        vodFavouriteState = false;
                           AppUtils.log("favo1234_eee", "elseee");

                        AppDatabase.getInstance(context).updateVodFavourite(vod.getConnection_id(), vod.getStream_id(), false);
                        vod.setFavourite(false);
                    }
                } else if (baseModel instanceof SeriesModel) {
                    isVod = false;
                    SeriesModel series = (SeriesModel) baseModel;
                    streamType = "series";
                    seriesId = series.getSeries_id();
                    connectionId = String.valueOf(series.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavouriteState = true;
                        AppDatabase.getInstance(context).updateSeriesFavourite(series.getConnection_id(), series.getSeries_id(), true);
                        series.setFavourite(true);
                    } else {
                        seriesFavouriteState = false;
                        AppDatabase.getInstance(context).updateSeriesFavourite(series.getConnection_id(), series.getSeries_id(), false);
                        series.setFavourite(false);
                    }

                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs on the main thread after the database write, so the badge follows the
                // chosen action; for example, "remove" hides the heart.
                if (action.equalsIgnoreCase("add"))
                {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }

                // Only removals notify the listener, passing the position captured when the card
                // was bound, so a favourites screen can drop that card.
                if (listener != null && !action.equalsIgnoreCase("add")) {

                    Log.e(TAG, "onPostExecute: lis not null ");

                    listener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Posted for every toggle, including toggles on models that matched no branch.
                EventBus.getDefault().post(new FavouriteChangedEvent());
                if(remoteConfig!=null)
                {
                    // The cloud sync runs only when remote config holds the string "true" for
                    // cloud_recent_fav, a connection is known and the background step set a stream
                    // type.
                    if (remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {

                        if (connectionInfo != null && !streamType.equals("")) {
                            syncCloudFavourites();
                        } else {
                            Log.e(TAG, "favouriteTask: error" );
                        }
                    } else {
                        Log.e(TAG, "favouriteTask: error" );
                    }
                }
                else
                {
                    Log.e(TAG, "favouriteTask: error" );
                }

            }
        }.execute();
    }

    private void resetState() {
        isVod = false;
        vodFavouriteState = false;
        seriesFavouriteState = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Posts to the cloud favourites URL from remote config. The body comes from
     * requestCallback.getRequestBody, which reads the state fields, so the request depends on
     * those fields still being set when it runs.
     */
    private void syncCloudFavourites() {
        String url = remoteConfig.getCloud_recent_fav_url();

        new HttpTask(context, HttpTask.REQUEST_POST, url, null, requestCallback).execute();
    }

    /**
     * Callback for the cloud favourite request. Success and error both end in onCloudSyncDone, and
     * the response body is ignored.
     */
    private ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String result) {
        }

        @Override
        public void onResponseStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            onCloudSyncDone();
        }

        @Override
        public void onError(String error, int code) {
            Log.e(TAG, "onError: called");
            onCloudSyncDone();

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {

            // Builds a multipart form from remote config, the connection credentials and the
            // toggle state recorded by toggleFavourite.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("fbname", remoteConfig.getAbout_name());
            builder.addFormDataPart("friendlyname", connectionInfo.getFriendly_name());
            builder.addFormDataPart("url", connectionInfo.getDomain_url());
            builder.addFormDataPart("user", connectionInfo.getUsername());
            builder.addFormDataPart("pass", connectionInfo.getPassword());
            builder.addFormDataPart("type", "favorite");
            builder.addFormDataPart("fav", "true");
            builder.addFormDataPart("history", "false");
            builder.addFormDataPart("stream_type", streamType);
            builder.addFormDataPart("connectionId", connectionId);
            // The id is always prefixed, so a series toggle, whose streamId stays empty, sends
            // just "favorite_" here.
            builder.addFormDataPart("stream_id", "favorite_" + streamId);
            // An empty seriesId (a movie toggle) stays empty; any other value is prefixed, so
            // series id "42" becomes "favorite_42".
            builder.addFormDataPart("series_id", seriesId.equals("") ? seriesId : "favorite_" + seriesId);
            builder.addFormDataPart("operation", "");
            builder.addFormDataPart("id", "");
            // Picks the flag that matches the item type. A movie removal (isVod true,
            // vodFavouriteState false) sends "del"; a series add (isVod false,
            // seriesFavouriteState true) sends "add".
            builder.addFormDataPart("reqtype", isVod == true ? (!vodFavouriteState ? "del" : "add") : (!seriesFavouriteState ? "del" : "add"));

            return builder.build();
        }
    };

    /**
     * Clears the toggle state once the request has answered, whether it succeeded or failed.
     */
    private void onCloudSyncDone() {
        resetState();
    }

    /**
     * Keeps the passed list as items and copies it into allItems. connectionInfoModel is what the
     * cloud sync sends and what the recents screen restarts with. Nothing is sorted here, so items
     * keep the given order until filterItems is called with empty text.
     */
    public VodSeriesListAdapter3(Context context, List<BaseModel> items, OnItemActionListener listener, ConnectionInfoModel connectionInfoModel, Drawable placeholder, boolean showLabels, String connectionName, View parentView) {
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList<>(items);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfoModel;
        this.placeholder = placeholder;
        this.showLabels = showLabels;
        this.connectionName = connectionName;
        this.parentView = parentView;

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebuilds items from allItems. Null or empty text sorts allItems by the saved preference and
     * shows all of it; otherwise it keeps, in allItems order, every movie, series or episode whose
     * title contains the text, ignoring case. For example, "bat" keeps "The Batman" and
     * "Batwoman". It ends with a full data-set refresh.
     */
    public void filterItems(String newText) {
        items.clear();
        if (newText == null || newText.isEmpty()) {
            sortItems(allItems);
            items.addAll(allItems);
        } else {
            String query = newText.toLowerCase();
            String title = null;
            for (BaseModel item : allItems) {
                title = null;
                if (item instanceof VodModel) {
                    VodModel vod = (VodModel) item;
                    title = vod.getName();
                } else if (item instanceof SeriesModel) {
                    SeriesModel series = (SeriesModel) item;
                    title = series.getName();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) item;
                    title = episode.getTitle();
                }
                // Models of other types leave title null, so they never match a non-empty query.
                if (title != null && title.toLowerCase().contains(query.toLowerCase())) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the card width to the parent width, minus the margin given in dp, split over columns +
     * 1 slots, and the height to the parent's measured height. With columns 7, margins 10, a 1920
     * px parent and dpToPx(10) returning 20, the width is (1920 - 20) / 8 = 237 px after integer
     * division. The parent must already be laid out, or its sizes read as 0.
     */
    public void resizeItem(View view, int columns, int margins) {
        int width = (parentView.getWidth() - AppUtils.dpToPx(margins)) / (columns + 1);
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = parentView.getMeasuredHeight();
    }

    /**
     * Swaps in a new list and a fresh full copy without sorting, so any filter active before the
     * call no longer applies.
     */
    public void setItems(List<BaseModel> newItems) {
        this.items = newItems;
        this.allItems = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    /**
     * Builds and shows the long-press menu from the item's type and state, then acts on the picked
     * label. Movies get Play, Movie info, the favourite label, Cast when a cast session exists,
     * and Remove from recent on the universal history screen. Series get Series info, the
     * favourite label and Remove from recent; episodes get Play and Cast. Movies and episodes also
     * list each external player's package name except the default one, and Close always comes
     * last.
     */
    private void showPopupMenu(View view, List<ExternalPlayerModel> externalPlayers, VodViewHolder holder, BaseModel item, int position) {
        // Only one menu shows at a time: a menu still open from an earlier press is closed first.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Inflate the menu layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        // Initialize RecyclerView for the popup menu options
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Create the popup window and set its dimensions
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Create a list of options for the popup menu based on the context and item type
        ArrayList<String> menuItems = new ArrayList<>();

        if (item instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            VodModel vod = (VodModel) item;

            // The label reflects the model's current flag, and the click handler tells add from
            // remove by comparing against these same strings.
            String label = vod.isFavourite() ? context.getString(R.string.str_remove_from_favourite) : context.getString(R.string.str_add_to_favourite);
            menuItems.add(label);

            if (CastManager.castSession != null)
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));

            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }

        } else if (item instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            SeriesModel series = (SeriesModel) item;

            String label = series.isFavourite() ? context.getString(R.string.str_remove_from_favourite) : context.getString(R.string.str_add_to_favourite);
            menuItems.add(label);

            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }

        } else if (item instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.castSession != null)
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }

        // Add options for external players if available
        if (item instanceof VodModel || item instanceof SeriesInfoModel.Episodes) {
            if (externalPlayers != null) {
                String defaultPackage = "";
                if (item instanceof VodModel) {
                    defaultPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    defaultPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();

                }
                for (int i = 0; i < externalPlayers.size(); i++) {
                    ExternalPlayerModel externalPlayerModel = externalPlayers.get(i);
                    // The default player is left out because plain Play already passes that
                    // package to PlayerLauncher. With default "x.y" and players "x.y" and "a.b",
                    // only "a.b" is added.
                    if (!defaultPackage.equals(externalPlayerModel.getPlayer_package_name())) {
                        menuItems.add(externalPlayerModel.getPlayer_package_name());
                    }
                }
            }
        }

        // Add option to close the menu
        menuItems.add(context.getString(R.string.popup_close));

        // Set up the adapter and click listener for the RecyclerView
        recyclerView.setAdapter(new MenuAdapter(context, menuItems, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.MenuHolder menuHolder, int menuPosition) {
                // Options are matched by their text, so labels and package names must stay
                // distinct from each other.
                String selectedOption = menuItems.get(menuPosition);
                String packageName = "";
                // Starts from the default player package for the item type; series have no Play
                // option and leave it empty.
                if (item instanceof VodModel) {
                    packageName = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    packageName = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();

                }
                // an external player, picked by its package name, plays as Play does (PIN, screens) with that player
                boolean externalPlayer = selectedOption.equals(AppConstants.PLAYER_PRIMARY) || selectedOption.contains(".");
                if (externalPlayer) {
                    packageName = selectedOption;
                }

                // Play and external players share this path. The chosen package, default or
                // picked, goes to PlayerLauncher, behind a PIN dialog when the title is locked.
                if (selectedOption.equals(context.getString(R.string.longpressed_popup_play)) || externalPlayer) {

                    boolean islocked = false;
                    if (context instanceof MovieSeriesActivity) {

                        if (item instanceof VodModel) {
                            islocked = ((VodModel) item).isParental_control();

                        } else if (item instanceof SeriesModel) {
                            islocked = ((SeriesModel) item).isParental_control();
                        }

                        // On MovieSeriesActivity, the PIN is asked only when the title is locked
                        // and the activity's parental setting is enabled; on the other two
                        // screens, a locked title always asks.
                        boolean isparent = AppUtils.isParentalEnabled(((MovieSeriesActivity) context).parentalSetting);
                        if (islocked && isparent) {
                            // packageName is reassigned above, so a final copy is needed for the
                            // anonymous listener to capture it.
                            String lockedPackageName = packageName;
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onCancelled(Dialog dialog) {

                                }

                                @Override
                                public void onVerified(Dialog dialog) {
                                    PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, lockedPackageName, null, false);
                                }
                            });
                        } else {
                            PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, packageName, null, false);
                        }
                    }

                    if (context instanceof DashBoardActivity) {

                        if (item instanceof VodModel) {
                            islocked = ((VodModel) item).isParental_control();

                        } else if (item instanceof SeriesModel) {
                            islocked = ((SeriesModel) item).isParental_control();
                        }

                        if (!islocked) {
                            PlayerLauncher.launch(context, DashBoardActivity.connectionInfoModel, item, packageName, null, false);
                        } else {
                            String lockedPackageName = packageName;
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onCancelled(Dialog dialog) {

                                }

                                @Override
                                public void onVerified(Dialog dialog) {
                                    PlayerLauncher.launch(context, DashBoardActivity.connectionInfoModel, item, lockedPackageName, null, false);
                                }
                            });
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {

                        if (item instanceof VodModel) {
                            islocked = ((VodModel) item).isParental_control();

                        } else if (item instanceof SeriesModel) {
                            islocked = ((SeriesModel) item).isParental_control();
                        }

                        if (!islocked) {
                            PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, packageName, null, false);
                        } else {
                            String lockedPackageName = packageName;
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onCancelled(Dialog dialog) {

                                }

                                @Override
                                public void onVerified(Dialog dialog) {
                                    PlayerLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, lockedPackageName, null, false);
                                }
                            });
                        }
                    }
                } else if (selectedOption.equals(context.getString(R.string.dialog_start_recording))) {

                } else if (selectedOption.equals(context.getString(R.string.ongpressed_popup_movie_info)) || selectedOption.equals(context.getString(R.string.ongpressed_popup_series_info))) {

                    // Info opens the detail through a new fragment instance of the kind that
                    // matches the screen. It passes the whole shown list and this position so the
                    // detail knows which item is meant.
                    if (context instanceof MovieSeriesActivity) {
                        MovieSeriesListFragment movieSeriesFragment = new MovieSeriesListFragment();
                        movieSeriesFragment.openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, packageName);
                    } else if (context instanceof DashBoardActivity) {

                        // On the dashboard, the fragment type is chosen from the activity's
                        // current fragment; any other fragment opens nothing.
                        if (((DashBoardActivity) context).currentFragment instanceof DashboardFifteenFragment) {
                            DashboardFifteenFragment fifteeFragment = new DashboardFifteenFragment();
                            fifteeFragment.openDetail(context, DashBoardActivity.connectionInfoModel, items, position, packageName);

                        } else if (((DashBoardActivity) context).currentFragment instanceof DashboardFourteenFragment) {
                            DashboardFourteenFragment fourteeFragment = new DashboardFourteenFragment();
                            fourteeFragment.openDetail(context, DashBoardActivity.connectionInfoModel, items, position, packageName);

                        } else if (((DashBoardActivity) context).currentFragment instanceof DashboardSixTeenFragment) {
                            DashboardSixTeenFragment sixTeenFragment = new DashboardSixTeenFragment();
                            sixTeenFragment.openDetail(context, DashBoardActivity.connectionInfoModel, items, position, packageName);

                        }

                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment movieSeriesFragment = new MovieSeriesListFragment();
                        movieSeriesFragment.openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, packageName);
                    }
                } else if (selectedOption.equals(context.getString(R.string.str_remove_from_favourite))) {
                    toggleFavourite("remove", item, holder, position);

                } else if (selectedOption.equals(context.getString(R.string.str_add_to_favourite))) {

                    toggleFavourite("add", item, holder, position);

                } else if (selectedOption.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    castAfterPin(context, item);
                } else if (selectedOption.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {

                    removeFromRecent(item, position);

                }


                // Every choice, including Close and options with no action, ends by dismissing the
                // menu.
                popupWindow.dismiss();
            }
        }));

        // Show the popup menu at the center of the given view
        if (popupWindow != null && view != null) {
            // Anchors below the card, then shifts right by half its width and up by half its
            // height, so the menu's corner sits at the card's centre. A 200 x 300 card gives
            // offsets 100 and -150.
            popupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
        }
    }

    /** Casts as Play plays (this adapter's and VodSeriesListAdapter4's): with the screen's connection, a locked movie once its PIN is given. */
    static void castAfterPin(Context context, BaseModel item) {
        // The cast action takes the connection from whichever of the three screens hosts the
        // adapter; any other context casts nothing.
        Runnable cast = () -> {
            if (context instanceof MovieSeriesActivity) {
                PlayerLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, item);

            } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                PlayerLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item);

            } else if (context instanceof DashBoardActivity) {
                PlayerLauncher.playWithCast(context, DashBoardActivity.connectionInfoModel, item);
            }
        };
        // A PIN is required only for a locked movie, and on MovieSeriesActivity only when its
        // parental setting is enabled; series and episodes never ask.
        ConfirmDialog.runAfterPin(context, item instanceof VodModel && ((VodModel) item).isParental_control()
                && (!(context instanceof MovieSeriesActivity) || AppUtils.isParentalEnabled(((MovieSeriesActivity) context).parentalSetting)), cast);
    }

    /**
     * Deletes the item from the recents table off the main thread, then removes it from both lists
     * and refreshes. Movies use the stream id with type "movie" and series use the series id with
     * type "series"; other models send connection 0 with an empty id and type.
     */
    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(BaseModel baseModel, int position) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                long connection_id = 0;
                String stream_id = "";
                String media_type = "";

                if (baseModel instanceof VodModel) {
                    VodModel vod = (VodModel) baseModel;
                    connection_id = vod.getConnection_id();
                    stream_id = vod.getStream_id();
                    media_type = "movie";
                } else if (baseModel instanceof SeriesModel) {
                    SeriesModel series = (SeriesModel) baseModel;
                    connection_id = series.getConnection_id();
                    stream_id = series.getSeries_id();
                    media_type = "series";
                }

                AppDatabase.getInstance(context).removeRecent(connection_id, stream_id, media_type);


                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);


                // items loses the entry at the bound position and allItems loses the same object,
                // so both lists drop the same title even when their orders differ.
                items.remove(position);
                allItems.remove(baseModel);
                notifyDataSetChanged();
                // When the last recent title is removed on the universal history screen, the
                // screen starts a new instance of itself with the same connection and media type
                // and finishes the old one, so the list reloads.
                if (items.isEmpty() && context instanceof UniversalSearchHistoryLiveActivity)
                {
                    if (((UniversalSearchHistoryLiveActivity) context).mediaType.equalsIgnoreCase("universal_history"))
                    {
                        Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfo);
                        intent.putExtra("media_type", "universal_history");
                        context.startActivity(intent);
                        ((UniversalSearchHistoryLiveActivity) context).finish();

                    }
                }

            }
        }.execute();
    }

    /**
     * Reads external players from the database off the main thread, then opens the popup with them
     * back on the main thread, because the menu needs that list to build its player entries.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchPlayersAndShowMenu(View view, VodViewHolder holder, BaseModel item, int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayerModels;

            @Override
            public Void doInBackground(Void... voids) {

                AppDatabase appDatabase = AppDatabase.getInstance(context);
                externalPlayerModels = appDatabase.getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(view, externalPlayerModels, holder, item, position);
            }
        }.execute();

    }

    /**
     * Sorts the list in place by the saved movie or series sort type, chosen from the first
     * element. A list whose first element is neither type returns unsorted; an empty list keeps
     * the current sortType. Any exception during sorting is printed, and the list stays as the
     * sort left it.
     */
    private void sortItems(List<BaseModel> list) {
        if (list != null && !list.isEmpty()) {
            if (list.get(0) instanceof VodModel) {
                sortType = MyApplication.getInstance().getPrefManager().getMovieSortType();
            } else if (list.get(0) instanceof SeriesModel) {
                sortType = MyApplication.getInstance().getPrefManager().getSeriesSortType();
            } else {
                return;
            }

        }

        try {
            Collections.sort(list, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel o1, BaseModel o2) {
                    // Pairs of different model types, or an unknown sortType, compare as equal
                    // (0).
                    int result = 0;
                    switch (sortType) {
                        case 1:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // The difference of the two nums, cast to int: num 5 against num 3
                                // gives 2, which places the first after the second.
                                result = (int) (((VodModel) o1).getNum() - ((VodModel) o2).getNum());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                result = (int) (((SeriesModel) o1).getNum() - ((SeriesModel) o2).getNum());
                            }
                            break;
                        case 2:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Both dates go through AppUtils.formatDate and are parsed back
                                // with this pattern, giving oldest first. A parse failure leaves
                                // result at 0, so the pair counts as equal.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date2 = sdf.parse(AppUtils.formatDate(((VodModel) o2).getAdded()));
                                    Date date1 = sdf.parse(AppUtils.formatDate(((VodModel) o1).getAdded()));
                                    result = date1.compareTo(date2);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date2 = sdf.parse(AppUtils.formatDate(((SeriesModel) o2).getLast_modified()));
                                    Date date1 = sdf.parse(AppUtils.formatDate(((SeriesModel) o1).getLast_modified()));
                                    result = date1.compareTo(date2);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }


                            break;
                        case 3:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Case-insensitive A to Z; case 4 swaps the operands for Z to A.
                                // So "alpha" comes before "Beta" here and after it there.
                                result = ((VodModel) o1).getName().compareToIgnoreCase(((VodModel) o2).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                result = ((SeriesModel) o1).getName().compareToIgnoreCase(((SeriesModel) o2).getName());
                            }
                            break;
                        case 4:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                result = ((VodModel) o2).getName().compareToIgnoreCase(((VodModel) o1).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                result = ((SeriesModel) o2).getName().compareToIgnoreCase(((SeriesModel) o1).getName());
                            }
                            break;
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Every card uses the same layout and is sized to an eighth of the parent width (seven
        // columns plus one) less a 10 dp margin, at full parent height.
        View vodView = inflater.inflate(R.layout.cardview_dashboard_vod_item, viewGroup, false);
        int count;
        count = 7;
        resizeItem(vodView, count, 10);
        return new VodViewHolder(vodView);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Reads from items, the filtered list, so positions follow the current filter.
        final BaseModel model = items.get(position);

        if (holder instanceof VodViewHolder) {
            VodViewHolder vodHolder = (VodViewHolder) holder;
            String title = "", description = "", imageUrl = "";
            boolean isFavourite = false;
            boolean isLocked = false;

            // Each model type fills the same text, badge and image fields; series seasons match no
            // branch and keep the empty defaults.
            if (model instanceof VodModel) {
                vodHolder.bottomView.setVisibility(View.GONE);
                VodModel vod = (VodModel) model;
                title = vod.getName();
                description = vod.getCategory_name();
                imageUrl = vod.getStream_icon();
                isFavourite = vod.isFavourite();
                isLocked = vod.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesModel) {
                vodHolder.bottomView.setVisibility(View.GONE);

                SeriesModel series = (SeriesModel) model;
                title = series.getName();
                description = series.getCategory_name();
                imageUrl = series.getStream_icon();
                isFavourite = series.isFavourite();
                isLocked = series.isParental_control();

                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (model instanceof SeriesInfoModel.Episodes) {
                // Only episodes show the bottom area and the watched marker. CENTER_CROP crops
                // their stills to fill the card, while posters are stretched with FIT_XY.
                vodHolder.bottomView.setVisibility(View.VISIBLE);

                SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) model;
                title = episode.getTitle();
                description = "Season " + episode.getSeason();
                imageUrl = episode.getMovie_image();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vodHolder.watchedFrame.setVisibility(episode.isWatched() ? View.VISIBLE : View.GONE);

            }
            vodHolder.titleView.setText(title);
            vodHolder.descriptionView.setText(description);
            if (isFavourite) {
                vodHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (isLocked) {
                vodHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.lockIcon.setVisibility(View.GONE);
            }

            // Clears any previous image before loading so an old cover does not show while Glide
            // works.
            vodHolder.mediaImage.setImageDrawable(null);


            if (model instanceof SeriesInfoModel.Episodes || model instanceof SeriesInfoModel.Seasons) {

                // An empty URL gives the local cover, and a season, whose imageUrl stays "",
                // always lands here. Any other episode URL, null included, shows the series
                // backdrop from the detail screen instead of the episode's own image, or the local
                // cover when no backdrop is set.
                if (imageUrl != null && imageUrl.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        vodHolder.mediaImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cover_vod));
                    } else {
                        vodHolder.mediaImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.cover_vod, null));
                    }
                } else {
                    // episodes and seasons show the series cover picked in the detail screen
                    if (MovieSeriesDetailFragment.backdropUrl != null && !MovieSeriesDetailFragment.backdropUrl.isEmpty()) {
                        Glide.with(context).load(MovieSeriesDetailFragment.backdropUrl).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.cover_vod).placeholder(R.drawable.cover_vod).into(vodHolder.mediaImage);
                    } else {
                        Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.cover_vod).placeholder(R.drawable.cover_vod).into(vodHolder.mediaImage);
                    }
                    // Backdrop covers on episode and season cards are drawn at 80 % opacity.
                    vodHolder.mediaImage.setAlpha(.8f);


                }
            } else {
                // For movies and series, an empty string gives the local cover directly. A null
                // URL loads the same cover through Glide with rounded corners, and any other value
                // loads the URL with the cover as placeholder and error image.
                if (imageUrl != null && imageUrl.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        vodHolder.mediaImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cover_vod));
                    } else {
                        vodHolder.mediaImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.cover_vod, null));
                    }
                } else if (imageUrl == null) {
                    Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.cover_vod).placeholder(R.drawable.cover_vod).into(vodHolder.mediaImage);
                } else {
                    Glide.with(context).load(imageUrl).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).error(R.drawable.cover_vod).placeholder(R.drawable.cover_vod).into(vodHolder.mediaImage);
                }
            }

            // The click passes the position captured at bind; with no listener, a tap does
            // nothing.
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.log("click123_", "click123");
                    if (listener != null) {
                        listener.onItemClick(holder, model, position);
                    }
                }
            });

            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true so the long press is consumed and does not also fire the click.
                    fetchPlayersAndShowMenu(v, vodHolder, model, position);
                    return true;
                }
            });

            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs on both focus gain and loss. It first undoes the previous card's scale
                    // and selection; on gain it then enlarges this card to 1.1 and marks its title
                    // and card selected, so at most one card is enlarged at a time.
                    if (selectedTitle != null)
                        selectedTitle.setSelected(false);
                    if (focusedView != null) {
                        FocusScaleHelper.setScaleX(focusedView,NORMAL_SCALE);
                        FocusScaleHelper.setScaleY(focusedView,NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        selectedTitle = vodHolder.titleView;
                        selectedTitle.setSelected(true);
                        focusedView = vodHolder.itemView;
                        FocusScaleHelper.setScaleX(focusedView,FOCUS_SCALE);
                        FocusScaleHelper.setScaleY(focusedView,FOCUS_SCALE);
                        focusedView.setSelected(true);

                    }
                }
            });

            if (isFirstBind && position == 0) {
                isFirstBind = false;
            }
        }
    }

}
