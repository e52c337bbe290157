/*
 * RecyclerView adapter that shows movies, series and series episodes as poster cards, sends taps
 * to an OnItemActionListener and enlarges the focused card for D-pad navigation. A long press
 * loads the external players from the database in the background, then builds a popup menu whose
 * labels decide what happens: play (behind a PIN when the item is parentally locked), open
 * details, toggle favourite, cast, or remove from recent history. A favourite change writes the
 * database and the model, posts a FavouriteChangedEvent and, when remote config turns cloud sync
 * on, posts a multipart form through HttpTask. That form is built from fields that
 * runFavouriteTask fills in its background step and that resetFlags clears before each task and
 * again after the request succeeds or fails. filter and removeFromRecent rebuild or shrink the
 * shown list, using allModels as the full set.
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

public class VodSeriesListAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A focused card is scaled by this factor in both axes and returned to NORMAL_SCALE when focus
     * moves on, so a card 154 px wide becomes about 179 px wide.
     */
    private static final float FOCUS_SCALE = 1.16f;
    private static final float NORMAL_SCALE = 1.0f;
    private final int defaultColumns = 1;
    private final int maxColumns = 2;
    public boolean useLargeLayout;
    /**
     * These fields are shared with callback: runFavouriteTask sets them off the main thread,
     * getRequestBody reads them when the cloud request is built, and resetFlags clears them.
     */
    private boolean isVod = false;
    private boolean vodFavouriteAdd = false;
    private boolean seriesFavouriteAdd = false;
    /**
     * An empty streamType means no VOD or series item was handled, and onPostExecute skips the
     * cloud sync in that case.
     */
    private String streamType = "";
    private String streamId = "";
    private String seriesId = "";
    private String connectionIdText = "";
    private String sessionId = "";
    /**
     * Every holder's focus listener uses this field and focusedView, so only the most recently
     * focused card stays selected and enlarged.
     */
    public TextView focusedTitle = null;
    private View focusedView;
    /**
     * models is what the RecyclerView shows, while allModels is the full set that filter searches
     * and restores from.
     */
    private List<BaseModel> models;
    private List<BaseModel> allModels;
    private OnItemActionListener listener;
    private Context context;
    public View containerView;
    private LayoutInflater inflater;
    private ConnectionInfoModel connectionInfo;
    private Drawable placeholder;
    private boolean firstBind = true;
    /**
     * Only one popup exists at a time, because showPopupMenu dismisses the previous one before
     * building a new one.
     */
    private PopupWindow popupWindow;
    /**
     * Sort codes are 1 by number, 2 by date, 3 name A-Z and 4 name Z-A. sortList overwrites this
     * default of 2 from preferences whenever the first item is a movie or a series.
     */
    public int sortMode=2;

    private static final String TAG = "VodSeriesListAdapter";
    /**
     * Read once when the adapter is created. onPostExecute checks it for null before syncing, and
     * syncCloudFavourites and getRequestBody rely on that check.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Callback for the cloud favourite upload. Both success and error call resetFlags, so the
     * shared fields start clean for the next task; getHeaders returns null, so the request carries
     * no extra headers.
     */
    private ApiCallback callback = new ApiCallback() {
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetFlags();
        }

        public void onResponse(String response) {

        }

        public void onResponseStream(@Nullable InputStream inputStream) {

        }

        public void onStart() {

        }

        public HashMap<String, String> getHeaders() {
            return null;
        }

        public void onError(String message, int code) {
            Log.e(TAG, "onError: called");
            resetFlags();
        }

        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequestBody() {

                // streamId and seriesId were cleared before the task, so only the one matching the
                // item type is filled. Adding movie stream 42 sends stream_id "favorite_42",
                // series_id "" and reqtype "add". Removing series 7 sends stream_id "favorite_",
                // series_id "favorite_7" and reqtype "del".
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("fbname", remoteConfig.getAbout_name())
                                .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                                .addFormDataPart("url", connectionInfo.getDomain_url())
                                .addFormDataPart("user", connectionInfo.getUsername())
                                .addFormDataPart("pass", connectionInfo.getPassword())
                                .addFormDataPart("type", "favorite")
                                .addFormDataPart("fav", "true")
.addFormDataPart("history", "false")
                                .addFormDataPart("stream_type", streamType)
                                .addFormDataPart("connectionId", connectionIdText)
                                .addFormDataPart("stream_id", "favorite_" + streamId)
                                .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
.addFormDataPart("operation", "")
                                .addFormDataPart("id", "")
                                .addFormDataPart("reqtype", (isVod ? !vodFavouriteAdd : !seriesFavouriteAdd) ? "del" : "add")
                                .build();

        }
    };

    /**
     * models is kept by reference, and filter and removeFromRecent change that same list, so the
     * caller's list changes too. allModels is a copy taken here and again by setModels.
     */
    public VodSeriesListAdapter4(Context context, List<BaseModel> models, OnItemActionListener listener, ConnectionInfoModel connectionInfo, Drawable placeholder, boolean useLargeLayout, String sessionId, View containerView) {
        this.context = context;
        this.models = models;
        this.allModels = new ArrayList<>(models);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfo;
        this.placeholder = placeholder;
        this.useLargeLayout = useLargeLayout;
        this.sessionId = sessionId;
        this.containerView = containerView;
    }

    /**
     * An action of "add", in any letter case, marks the item as a favourite, and every other value
     * unmarks it. The database update and the model change run in the background; the icon, the
     * listener, the event and the cloud sync follow on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void runFavouriteTask(String action, BaseModel item, VodViewHolder holder, int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // Clearing first keeps values from an earlier item out of this request. Without
                // it, a series id left over from a previous task would be sent with a movie.
                resetFlags();
                if (item instanceof VodModel) {
                    isVod = true;

                    VodModel model = (VodModel) item;

                    streamId = model.getStream_id();
                    streamType = "movie";
                    connectionIdText = String.valueOf(model.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        vodFavouriteAdd = true;
                        // The database row and the in-memory model are both updated, so a rebind
                        // and a fresh query agree on the favourite state.
                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(), model.getStream_id(), true);

                        model.setFavourite(true);
                    } else {
                        vodFavouriteAdd = false;
                        AppUtils.log("favo1234_eee", "elseee");


                        AppDatabase.getInstance(context).updateVodFavourite(model.getConnection_id(), model.getStream_id(), false);
                        model.setFavourite(false);
                    }

                } else if (item instanceof SeriesModel) {
                    isVod = false;

                    SeriesModel model = (SeriesModel) item;
                    streamType = "series";
                    seriesId = model.getSeries_id();
                    connectionIdText = String.valueOf(model.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        seriesFavouriteAdd = true;

                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(), model.getSeries_id(), true);
                        model.setFavourite(true);
                    } else {
                        seriesFavouriteAdd = false;


                        AppDatabase.getInstance(context).updateSeriesFavourite(model.getConnection_id(), model.getSeries_id(), false);

                        model.setFavourite(false);
                    }

                }



                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // The holder was captured when the menu was opened, so the heart icon changes on
                // that card without a rebind.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);

                }
                // The listener is told the position only on removal, and it decides whether to
                // drop the row, for example from a favourites list.
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // Sync only runs when the remote flag is the string "true", a connection is known
                // and streamType was set. An episode leaves streamType empty, so no request is
                // sent for it.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null
                        && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null
                        && !streamType.equals("")) {
                    syncCloudFavourites();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }

            }
        }.execute();
    }

    /**
     * Reading the player list off the main thread and building the popup in onPostExecute keeps
     * the menu on the UI thread. The list lives in a field of the anonymous task so both steps can
     * reach it.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchPlayersThenMenu(View v, VodViewHolder holder, BaseModel item, int position) {
        new BackgroundTask<Void, Void>() {
            List<ExternalPlayerModel> playerModelList;

            @Override
            public Void doInBackground(Void... params) {
                playerModelList = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(v, playerModelList, holder, item, position);
            }

        }.execute();

    }

    private void showPopupMenu(View v, List<ExternalPlayerModel> playerModelList,VodViewHolder holder, BaseModel item, int position) {
        // Dismissing first keeps long presses in a row from stacking several popups.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The last argument makes the popup focusable, so D-pad keys and Back go to the menu
        // rather than to the grid behind it.
        popupWindow=new PopupWindow(popupView,(int) context.getResources().getDimension(R.dimen.popup_dialog_width),ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ArrayList<String> items = new ArrayList<>();
        // Movie menu order is Play, Movie info, the favourite toggle, Cast when a cast session
        // exists, and Remove from recent on the universal history screen. Series get info and the
        // favourite toggle but no Play, and episodes get only Play and Cast.
        if (item instanceof VodModel){
            items.add(context.getString(R.string.longpressed_popup_play));
            items.add(context.getString(R.string.ongpressed_popup_movie_info));
            items.add(((VodModel) item).isFavourite() ?context.getString(R.string.str_remove_from_favourite):context.getString(R.string.str_add_to_favourite));
            if (CastManager.castSession != null){
                items.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity&&((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")){
                items.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        }else if (item instanceof SeriesModel){
            items.add(context.getString(R.string.ongpressed_popup_series_info));
            items.add(((SeriesModel) item).isFavourite() ?context.getString(R.string.str_remove_from_favourite):context.getString(R.string.str_add_to_favourite));
            if (context instanceof UniversalSearchHistoryLiveActivity&&((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")){
                items.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        }else if (item instanceof SeriesInfoModel.Episodes){
            items.add(context.getString(R.string.longpressed_popup_play));
        if (CastManager.castSession!=null){
            items.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }
        }

        // Each installed external player is added as a menu entry named by its package, except the
        // one already set as the default for this item type, which Play already uses. With players
        // a, b and c and default b, entries a and c are added.
        if ((item instanceof VodModel || item instanceof SeriesInfoModel.Episodes)&&playerModelList != null) {
            String default_player_name = "";

            if (item instanceof VodModel) {
                default_player_name = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                default_player_name = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            }
            for (int i = 0;i<playerModelList.size(); i++) {
                ExternalPlayerModel epm = playerModelList.get(i);
                if (!default_player_name.equals(epm.getPlayer_package_name())) {
                    items.add(epm.getPlayer_package_name());
                }
            }
        }

        // Close is always the last entry. It matches no branch in the click handler, so choosing
        // it only dismisses the popup.
        items.add( context.getString(R.string.popup_close));
        MenuAdapter menuAdapter=new MenuAdapter(context,items, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(MenuAdapter.MenuHolder menuHolder, int menuPosition) {
                    // Menu entries are matched by their label text, not by index, so these checks
                    // must agree with the labels added above. An entry with a dot is an installed
                    // player's package name, played as Play plays (PIN, screens) with that player.
                    String clickedItem=items.get(menuPosition);

                // packageName starts as the preferred player for the item type, which is empty for
                // series. It is replaced by the clicked label when that label is the primary
                // player constant or a package name containing a dot.
                String packageName="";
                if (item instanceof VodModel) {
                    packageName = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                }else if (item instanceof SeriesInfoModel.Episodes){
                    packageName=MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }
                boolean externalPlayer = clickedItem.equals(AppConstants.PLAYER_PRIMARY) || clickedItem.contains(".");
                if (externalPlayer) {
                    packageName = clickedItem;
                }
                if (clickedItem.equals(context.getString(R.string.longpressed_popup_play)) || externalPlayer){
                    // In MovieSeriesActivity a PIN is asked only when the item is locked and the
                    // activity's parental setting is enabled. The dashboard and universal screens
                    // below ask whenever the item is locked.
                    if ( context instanceof MovieSeriesActivity){
                        boolean isLocked = false;
                        if (item instanceof VodModel){
                            isLocked = ((VodModel)item).isParental_control();
                        }else if (item instanceof SeriesModel){
                            isLocked = ((SeriesModel)item).isParental_control();
                        }
                        boolean isParental = AppUtils.isParentalEnabled(((MovieSeriesActivity) context).parentalSetting);
                        if (isLocked&&isParental){
                            // packageName is reassigned above, so it is not effectively final.
                            // Java only lets the anonymous PIN listener capture a final copy like
                            // this one.
                            String lockedPackageName = packageName;
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onVerified(Dialog dialog) {

                                    PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, lockedPackageName, null,false);
                                }
                        
                                @Override
                                public void onCancelled(Dialog dialog) {
                                    // PIN cancelled
                                }
                            });

                        }else {

                            PlayerLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel,item, packageName, null, false);
                        }

                    }
                    if (context instanceof DashBoardActivity){
                        boolean isLocked=false;
                        if (item instanceof VodModel){
                            isLocked= ((VodModel) item).isParental_control();
                        }else if (item instanceof  SeriesModel){
                            isLocked= ((SeriesModel) item).isParental_control();
                        }
                        if (!isLocked){
                            PlayerLauncher.launch(context,DashBoardActivity.connectionInfoModel,item,packageName,null,false);
                        }else {
                            String lockedPackageName = packageName;
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onVerified(Dialog dialog) {

                                    PlayerLauncher.launch(context,
                                            DashBoardActivity.connectionInfoModel,item, lockedPackageName, null, false)
                                    ;
                                }

                                @Override
                                public void onCancelled(Dialog dialog) {
                                    // PIN cancelled
                                }
                            });
                        }

                    }else if (context instanceof UniversalSearchHistoryLiveActivity){
                        boolean isLocked=false;
                        if (item instanceof VodModel){
                            isLocked=(((VodModel)item).isParental_control());
                        }else if (item instanceof SeriesModel){
                            isLocked=(((SeriesModel)item).isParental_control());
                        }
                        if (!isLocked){
                            PlayerLauncher.launch(context,((UniversalSearchHistoryLiveActivity) context).connectionInfoModel,item,packageName,null,false);
                        }else {
                            String lockedPackageName = packageName;
                            ConfirmDialog.show(context, new DialogListeners.OnPinVerifiedListener() {
                                @Override
                                public void onVerified(Dialog dialog) {

                                    PlayerLauncher.launch(context,
                                            ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel,item, lockedPackageName, null, false)
                                    ;
                                }

                                @Override
                                public void onCancelled(Dialog dialog) {
                                    // PIN cancelled
                                }
                            });
                        }
                    }
                }else if (!clickedItem.equals(context.getString(R.string.dialog_start_recording))) {
                    // A new fragment instance is used only to call openDetail with the current
                    // list and this position. On the dashboard, the currently shown fragment type
                    // picks which openDetail runs, and other fragment types open nothing.
                    if (clickedItem.equals(context.getString(R.string.ongpressed_popup_movie_info)) || clickedItem.equals((context.getString(R.string.ongpressed_popup_series_info)))) {

                        if (context instanceof MovieSeriesActivity) {
                            MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                            movieSeriesListFragment.openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, models, position, packageName);
                        } else if (context instanceof DashBoardActivity) {
                            if (((DashBoardActivity) context).currentFragment instanceof DashboardFifteenFragment) {
                                DashboardFifteenFragment dashboardFifteenFragment = new DashboardFifteenFragment();
                                dashboardFifteenFragment.openDetail(context, DashBoardActivity.connectionInfoModel, models, position, packageName);
                            } else if (((DashBoardActivity) context).currentFragment instanceof DashboardFourteenFragment) {
                                DashboardFourteenFragment dashboardFourteenFragment = new DashboardFourteenFragment();
                                dashboardFourteenFragment.openDetail(context, DashBoardActivity.connectionInfoModel, models, position, packageName);
                            }
                        } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                            MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                            movieSeriesListFragment.openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, models, position, packageName);
                        }
                    }else if (clickedItem.equals((context.getString(R.string.str_remove_from_favourite)))){
                        runFavouriteTask("remove", item, holder, position);

                    }
                    else if (clickedItem.equals((context.getString(R.string.str_add_to_favourite)))){
                        runFavouriteTask("add", item, holder, position);
                    }
                    else if (clickedItem.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                        VodSeriesListAdapter3.castAfterPin(context, item);
                    }else if (clickedItem.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                        removeFromRecent(item,position);

                    }
                }
                // Runs after every choice, including Close, so the menu never stays open after a
                // click.
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(menuAdapter);
        if(popupWindow!=null&&v!=null) {
            // The popup's top-left is shifted half the card's width right and half its height up
            // from the card's bottom-left. For a 300 by 450 card, that is 150 px right and 225 px
            // up.
            popupWindow.showAsDropDown(v, v.getWidth() / 2, -v.getHeight() / 2);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(BaseModel item, int position){
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // Types other than movie and series keep connection 0 and empty id and type
                // strings.
                long con_id = 0;
                String strm_id="";
                String strm_type="";
                if (item instanceof VodModel){
                    con_id = ((VodModel)item).getConnection_id();
                    strm_id = ((VodModel)item).getStream_id();
                    strm_type = "movie";
                }else if (item instanceof SeriesModel){
                    con_id = ((SeriesModel)item).getConnection_id();
                    strm_id = ((SeriesModel)item).getSeries_id();
                    strm_type = "series";
                }
                AppDatabase.getInstance(context).removeRecent(con_id,strm_id,strm_type);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // models loses the entry at the captured position, while allModels loses it by
                // object, because the two lists can be in different orders after filtering.
                models.remove(position);
                allModels.remove(item);
                notifyDataSetChanged();
                // When the last entry on the universal history screen is removed, the screen is
                // started again with the same connection and media type, and the current one
                // finishes.
                if (models.isEmpty()){
                    if (context instanceof UniversalSearchHistoryLiveActivity) {
                        if (((UniversalSearchHistoryLiveActivity) context).mediaType.equalsIgnoreCase("universal_history")) {
                            Intent newIntent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                            newIntent.putExtra("connectionInfoModel", connectionInfo);
                            newIntent.putExtra("media_type", "universal_history");
                            context.startActivity(newIntent);
                            ((UniversalSearchHistoryLiveActivity) context).finish();
                        }
                    }
                }
            }
        }.execute();

    }

    /**
     * Called before each favourite task and from both callback outcomes, so no field from one
     * request carries into the next.
     */
    private void resetFlags() {
        isVod = false;
        vodFavouriteAdd = false;
        seriesFavouriteAdd = false;
        seriesId = "";
        streamId = "";
        connectionIdText = "";
        streamType = "";
    }

    private void syncCloudFavourites() {
        String url = remoteConfig.getCloud_recent_fav_url();

        // The request is a REQUEST_POST, and its body comes from callback.getRequestBody().
        new HttpTask(context, HttpTask.REQUEST_POST, url, null, callback).execute();
    }

    /**
     * The sort mode comes from the movie or series preference chosen by the list's first element.
     * A list headed by anything else, such as episodes, is returned unsorted. A null list reaches
     * Collections.sort, and the catch below prints its exception.
     */
    private void sortList(List<BaseModel> models) {
        if (models != null && !models.isEmpty()) {
            if (models.get(0) instanceof VodModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getMovieSortType();
            } else if (models.get(0) instanceof SeriesModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortType();
            }else {
                return;
            }
        }
        try {
            Collections.sort(models, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel o1, BaseModel o2) {
                    // 1: by number, 2: by date, 3: name A-Z, 4: name Z-A
                    switch (sortMode) {
                        // Sorting by number subtracts the two nums, so nums 3 and 10 give -7 and 3
                        // sorts first.
                        case 1:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                return (int) (((VodModel) o1).getNum() - ((VodModel) o2).getNum());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return (int) (((SeriesModel) o1).getNum() - ((SeriesModel) o2).getNum());
                            }
                            break;
                        // Both dates go through AppUtils.formatDate, are parsed with the same
                        // pattern and locale, and are compared o1 to o2, so older items come
                        // first. A parse failure is printed and the pair falls to return 0, which
                        // treats them as equal.
                        case 2:
                            if(o1 instanceof  VodModel && o2 instanceof VodModel){
                                SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                Date date1;try {
                                date1=sdf.parse(AppUtils.formatDate(((VodModel) o2).getAdded()));
                                return sdf.parse(AppUtils.formatDate(((VodModel) o1).getAdded())).compareTo(date1);
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                            }
                            }else if (o1 instanceof  SeriesModel && o2 instanceof SeriesModel){
                                SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.getDefault());
                                Date date2;try{
                                date2=sdf.parse(AppUtils.formatDate(((SeriesModel) o2).getLast_modified()));
                                return sdf.parse(AppUtils.formatDate(((SeriesModel) o1).getLast_modified())).compareTo(date2);
                            }catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                            }
                            break;
                        // Comparison ignores case, and swapping the operands in case 4 reverses
                        // the order. Pairs of mixed types compare as 0.
                        case 3:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                return ((VodModel) o1).getName().compareToIgnoreCase(((VodModel) o2).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o1).getName().compareToIgnoreCase(((SeriesModel) o2).getName());
                            }
                        case 4:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                return ((VodModel) o2).getName().compareToIgnoreCase(((VodModel) o1).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o2).getName().compareToIgnoreCase(((SeriesModel) o1).getName());
                            }
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            // Any exception from sorting is printed and the list is left in whatever order it
            // reached.
            e.printStackTrace();
        }
    }

    /**
     * models is cleared and refilled in place rather than replaced. An empty or null query sorts
     * allModels and shows all of it. Any other query keeps items whose name or episode title
     * contains the query in any letter case, in allModels order. For example, "man" matches
     * "Batman" and "MANIAC".
     */
    public void filter(String query) {
        models.clear();

        if (query == null || query.isEmpty()) {
            sortList(allModels);
            models.addAll(allModels);
        } else {
            query = query.toLowerCase();
            String name = null;
            for (BaseModel item : allModels) {
                name = null;
                // Items of other types keep a null name and are always left out of search results.
                if (item instanceof VodModel) {
                    name = ((VodModel) item).getName();
                } else if (item instanceof SeriesModel) {
                    name = ((SeriesModel) item).getName();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    name = ((SeriesInfoModel.Episodes) item).getTitle();
                }

                if (name != null && name.toLowerCase().contains(query.toLowerCase())) {
                    models.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Cards split the container width, less the margin in dp, into columns + 1 parts, with height
     * at 231/154 of the width. For a 1000 px container, a 10 dp margin at density 2 (20 px) and 5
     * columns, width is 980 / 6 = 163 and height 163 * 231 / 154 = 244. This needs containerView
     * to be laid out already.
     */
    public void setItemSize(View view, int columns, int margin) {
        int width = containerView.getWidth() - AppUtils.dpToPx(margin);
        view.getLayoutParams().width = width / (columns + 1);
        view.getLayoutParams().height = view.getLayoutParams().width * 231 / 154;
    }

    /**
     * Unlike filter, the new list is taken by reference without sorting, and allModels is recopied
     * from it.
     */
    public void setModels(List<BaseModel> models) {
        this.models = models;
        this.allModels = new ArrayList<>(models);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never hands a
     * holder built for one position to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Each branch below fills title, description, image and flags by item type. Only episodes
        // show the bottom view, a "Season N" description and the watched frame.
        BaseModel item = models.get(pos);


        if (holder instanceof VodViewHolder) {
            VodViewHolder vodHolder = (VodViewHolder) holder;

            String title = "";
            String description = "";
            String imageUrl = "";
            boolean isFavourite = false;
            boolean isParentalLocked = false;
boolean isWatched=false;


            if (item instanceof VodModel) {
                vodHolder.bottomView.setVisibility(View.GONE);
                VodModel model = (VodModel) item;
                title = model.getName();
                description = model.getCategory_name();
                imageUrl = model.getStream_icon();
                isFavourite = model.isFavourite();
                isParentalLocked=model.isParental_control();
            } else if (item instanceof SeriesModel) {
                vodHolder.bottomView.setVisibility(View.GONE);

                SeriesModel model = (SeriesModel) item;
                title = model.getName();
                description = model.getCategory_name();
                imageUrl = model.getStream_icon();
                isFavourite = model.isFavourite();
                isParentalLocked=model.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else if (item instanceof SeriesInfoModel.Episodes) {
                vodHolder.bottomView.setVisibility(View.VISIBLE);

                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) item;

                title = episodes.getTitle();
                description = "Season " + episodes.getSeason();
                imageUrl = episodes.getMovie_image();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                isWatched =episodes.isWatched();

                if (isWatched) {
                    vodHolder.watchedFrame.setVisibility(View.VISIBLE);
                }else{
                    vodHolder.watchedFrame.setVisibility(View.GONE);

                }

            }
            vodHolder.titleText.setText(title);
            vodHolder.descriptionText.setText(description);

            if (isFavourite) {
                vodHolder.favouriteIcon.setVisibility(View.VISIBLE);
            }else {
                vodHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (isParentalLocked) {
                vodHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.lockIcon.setVisibility(View.GONE);
            }
            // Clearing the image first stops the previous picture from showing while the new one
            // loads.
            vodHolder.mediaImage.setImageDrawable(null);
            Drawable drawable=null;
            // For episodes and seasons, an empty URL shows the cover drawable directly. Otherwise
            // the card loads the backdrop held in MovieSeriesDetailFragment.backdropUrl rather
            // than the episode's own image, falls back to the cover when there is none, and is
            // dimmed to 80% opacity.
            if (item instanceof SeriesInfoModel.Episodes || item instanceof SeriesInfoModel.Seasons) {
                if (imageUrl != null && (imageUrl.isEmpty())) {
                    // Both branches load the same cover drawable, through whichever helper the
                    // running SDK level uses.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable= ContextCompat.getDrawable(context, com.matrix.reborn.player.R.drawable.cover_vod);
                        vodHolder.mediaImage.setImageDrawable(drawable);
                    } else {
                        drawable= ResourcesCompat.getDrawable(context.getResources(), com.matrix.reborn.player.R.drawable.cover_vod, null);
                        vodHolder.mediaImage.setImageDrawable(drawable);
                    }

                } else {
                    if (MovieSeriesDetailFragment.backdropUrl != null && !MovieSeriesDetailFragment.backdropUrl.isEmpty()) {
                        Glide.with(context)
                                .load(MovieSeriesDetailFragment.backdropUrl)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(com.matrix.reborn.player.R.drawable.cover_vod)
                                .placeholder(com.matrix.reborn.player.R.drawable.cover_vod)
                                .into(vodHolder.mediaImage);
                    } else {
                        Glide.with(context)
                                .load(com.matrix.reborn.player.R.drawable.cover_vod)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(com.matrix.reborn.player.R.drawable.cover_vod)
                                .placeholder(com.matrix.reborn.player.R.drawable.cover_vod)
                                .into(vodHolder.mediaImage);
                    }
                    vodHolder.mediaImage.setAlpha(0.8f);

                }
            } else {
                // For movies and series, an empty URL sets the cover directly, a null URL loads
                // the cover through Glide with corners rounded by 20 px, and a real URL shows the
                // cover while loading and on error.
                if (imageUrl != null && (imageUrl.isEmpty())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable= ContextCompat.getDrawable(context, com.matrix.reborn.player.R.drawable.cover_vod);
                        vodHolder.mediaImage.setImageDrawable(drawable);
                    } else {
                        drawable= ResourcesCompat.getDrawable(context.getResources(), com.matrix.reborn.player.R.drawable.cover_vod, null);
                        vodHolder.mediaImage.setImageDrawable(drawable);
                    }

                } else if (imageUrl == null) {
                    Glide.with(context)
                            .load(com.matrix.reborn.player.R.drawable.cover_vod)
                            .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                            .error(com.matrix.reborn.player.R.drawable.cover_vod)
                            .placeholder(com.matrix.reborn.player.R.drawable.cover_vod)
                            .into(vodHolder.mediaImage);
                } else {
                    Glide.with(context)
                            .load(imageUrl)
                            .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                            .error(com.matrix.reborn.player.R.drawable.cover_vod)
                            .placeholder(com.matrix.reborn.player.R.drawable.cover_vod)
                            .into(vodHolder.mediaImage);
                }

            }

            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    AppUtils.log("click123_", "click123");
                    if (listener != null) {
                        // The holder, item and position are the ones captured at bind time, which
                        // matches the row because holders are not recycled.
                        listener.onItemClick(holder, item, pos);
                    }

                }

            });
            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v1) {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    fetchPlayersThenMenu(v1,vodHolder,item,pos);
                    return true;

                }

            });
            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    // The previous title and card are reset on every focus change. When focus
                    // leaves the last card, that card is the one shrunk back.
                    if (focusedTitle != null) {
                        focusedTitle.setSelected(false);
                    }
                    if (focusedView != null) {
                        FocusScaleHelper.setScaleX(focusedView, NORMAL_SCALE);
                        FocusScaleHelper.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        focusedTitle = vodHolder.titleText;
                        focusedTitle.setSelected(true);
                        focusedView = vodHolder.itemView;

                        FocusScaleHelper.setScaleX(focusedView, FOCUS_SCALE);
                        FocusScaleHelper.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);

                    }

                }
            });
            // drawable is set only in the empty-URL branches, so this reapplies the cover only for
            // movies and series with no image URL.
            if(!(item instanceof SeriesInfoModel.Episodes)&&!(item instanceof  SeriesInfoModel.Seasons)&&drawable!=null) {
                vodHolder.mediaImage.setImageDrawable(drawable);
            }

            if (firstBind && pos == 0) {

                firstBind = false;
            }



        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // On TV the column count comes from MovieSeriesListFragment.columnCount, and elsewhere it
        // is 5, so six cards fit across the container because setItemSize divides by columns + 1.
        View v = inflater.inflate(com.matrix.reborn.player.R.layout.cardview_dashboard_vod_item, parent, false);
        setItemSize(v, (PlayerLauncher.isTv(MyApplication.getContext())) ? MovieSeriesListFragment.columnCount : 5, 10);

        return new VodViewHolder(v);
    }

    /**
     * onItemClick receives taps and onItemRemoved receives the position after a favourite is
     * removed.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);
        void onItemRemoved(int position);

        void onItemLongPressed(int position);
    }

    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText, descriptionText;

        private final ImageView mediaImage;
        private final View frameVod;
        public final LinearLayout bottomLayout;
        private final ImageView favouriteIcon, lockIcon;
        private final FrameLayout watchedFrame;
        private final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(com.matrix.reborn.player.R.id.text_name);
            descriptionText = itemView.findViewById(com.matrix.reborn.player.R.id.text_description);
            bottomLayout = itemView.findViewById(com.matrix.reborn.player.R.id.linear_bottom);
            mediaImage = itemView.findViewById(com.matrix.reborn.player.R.id.media_image);
            frameVod=itemView.findViewById(com.matrix.reborn.player.R.id.frame_vod);
            favouriteIcon = itemView.findViewById(com.matrix.reborn.player.R.id.img_favourite);
            lockIcon=itemView.findViewById(com.matrix.reborn.player.R.id.img_lock);
            watchedFrame=itemView.findViewById(com.matrix.reborn.player.R.id.flwatched);
            bottomView=itemView.findViewById(com.matrix.reborn.player.R.id.rl_bottomview);
            PlayerLauncher.isTv(context);
            // Together with one view type per position, this keeps each holder bound to a single
            // row, so the listeners and the holder captured in the menu never point at another
            // item.
            setIsRecyclable(false);
        }



    }
}
