/*
 * Binds a list of live channels, each either a plain LiveChannelModel or a LiveChannelWithEpgModel
 * wrapper, to classic channel rows, and marks each row's favourite, archive, lock, recording,
 * catch-up and selected state. A long press reads the external players from the database in the
 * background, then builds a popup menu. Its entries depend on remote config, the host activity,
 * the cast session and the connection type, and a click is dispatched by matching the entry's
 * text. Database writes run in a BackgroundTask's doInBackground, and view changes run in its
 * onPostExecute. Favourite and default-channel changes can also be posted to a cloud URL through
 * HttpTask. Those request bodies read the shared fields selectedChannel and isFavouriteAdd, so
 * each sync method sets them before it starts the request.
 */
package app.vod.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import app.network.callback.ApiCallback;
import app.common.report.ReportHelper;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;
import app.vod.database.AppDatabase;
import app.vod.events.ChannelSelectedEvent;
import app.vod.event.FavouriteChangedEvent;
import app.vod.common.ConfirmDialog;
import app.vod.helpers.PermissionHelper;
import app.vod.common.PlayerLauncher;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Entries in items are told apart with LiveTVActivity.isChannelWithEpg. A wrapper is unwrapped to
 * its LiveChannelModel for display. The raw entry is kept for the archive and catch-up paths,
 * which need its EPG list.
 */
public class ClassicChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = "ClassicChannelAdapter";
    /**
     * Static, so every adapter instance shares one popup. buildPopupMenu dismisses whatever popup
     * this field holds before it replaces it, and dismissPopup can close a menu opened by another
     * instance.
     */
    public static PopupWindow popupWindow;
    /**
     * Chooses reqtype "add" or "del" in favouriteCallback's request body. syncFavourite sets it
     * before each request, and both callbacks put it back to false on success or error.
     */
    public boolean isFavouriteAdd;
    /**
     * A copy of the preference set of current recordings, taken once in the constructor. Later
     * changes to that preference do not reach the catch-up icon until a new adapter is built.
     */
    public List<String> recordingChannelNames;

    private Context mContext;
    private List<BaseModel> items;
    private boolean showProgress;
    private LayoutInflater inflater;
    private ChannelActionListener listener;
    /**
     * The model whose row is drawn as selected. Rows are matched to it by channel number in
     * onBindViewHolder, and a row click replaces it.
     */
    private BaseModel selectedModel;
    /**
     * The last row view marked selected, so that the next click can clear it before it marks the
     * new row.
     */
    private View selectedView;
    /**
     * The position that most recently gained focus. It is written only in onItemFocused and read
     * through getSelectedPosition.
     */
    private int selectedPosition;
    /**
     * The channel that the cloud request bodies describe. syncFavourite and syncDefaultChannel set
     * it right before they start HttpTask.
     */
    private LiveChannelModel selectedChannel;
    /**
     * Used for the portal check on the reporting entry and for the cloud request bodies. When
     * reporting is enabled, buildPopupMenu calls getType on it, so it must be non-null then.
     */
    private ConnectionInfoModel connectionInfo;


    private final int primaryViewType = 1;
    private final int secondaryViewType = 2;
    /**
     * Read once when the adapter is built, and used by the cloud sync and catch-up paths.
     * buildPopupMenu calls MyApplication.getRemoteConfig() again on each call instead of reading
     * this field.
     */
    private RemoteConfigModel remoteConfig =  MyApplication.getRemoteConfig();

    /**
     * Lets the host react to row clicks, to play-with choices from the popup, and to favourite and
     * recent removals. Each callback gets the position that was bound to the row.
     */
    public interface ChannelActionListener {
        void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position);

        void onPlayWith(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String clickText, boolean isExternalPlayer);

        void onFavouriteRemoved(int position);

        void onRecentRemoved(int position);

    }

    /**
     * Holds the views of cardview_channel_classic, looked up once per holder so that binding does
     * no findViewById calls.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        public final TextView textChannelName;
        private final TextView textCurrentProgramme;
        private final ImageView imgChannelLogo;
        private final ImageView imgCatchUp;
        private final ImageView imgFavourite;
        private final ImageView imgLock;
        private final ImageView imgRecording;
        private final ImageView imgArchive;
        private final ProgressBar progressEpg;
        private final TextView textNum;
        private final RelativeLayout relativeEpgDetail;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            textChannelName = itemView.findViewById(R.id.text_channel_name);
            textCurrentProgramme = itemView.findViewById(R.id.text_current_epg_programme);
            progressEpg = itemView.findViewById(R.id.progressBar_epg);
            textNum = itemView.findViewById(R.id.text_num);
            relativeEpgDetail = itemView.findViewById(R.id.relative_epg_detail);
            imgChannelLogo = itemView.findViewById(R.id.channel_logo);
            imgCatchUp = itemView.findViewById(R.id.img_catch_up);
            imgFavourite = itemView.findViewById(R.id.img_favourite);
            imgLock = itemView.findViewById(R.id.img_lock);
            imgRecording = itemView.findViewById(R.id.img_recording);
            imgArchive = itemView.findViewById(R.id.img_archive);

            // Keeps this holder from being reused for another row. The programme, recording-icon
            // and archive tasks write into the holder after binding has returned, so those late
            // writes stay on the row that started them.
            setIsRecyclable(false);
        }
    }

    /**
     * The list is stored by reference, so updateArchive's items.set changes the caller's list too.
     * The context is used for Glide, for inflating and for starting activities. The reporting
     * branch casts it to Activity, and the menu entries check for LiveTVActivity or
     * UniversalSearchHistoryLiveActivity.
     */
    public ClassicChannelAdapter(Context context, List<BaseModel> liveOrEpgModels, BaseModel selectedModel, boolean showProgress, ChannelActionListener listener,  ConnectionInfoModel connectionInfoModel) {
        Log.e(TAG, "ClassicChannelAdapter: called:"+context.getClass());

        this.mContext = context;
        this.items = liveOrEpgModels;
        this.listener = listener;
        this.showProgress = showProgress;
        this.selectedModel = selectedModel;
        this.inflater = LayoutInflater.from(context);
        // The stored set is turned into an ArrayList because the catch-up check in
        // onBindViewHolder walks the names by index.
        Set<String> recordings = MyApplication.getInstance().getPrefManager().getCurrentRecordings();
        this.recordingChannelNames = new ArrayList<>(recordings);
        AppUtils.log("currentRecording123_", Arrays.asList(recordingChannelNames).toString());
        this.connectionInfo = connectionInfoModel;
    }
    public ClassicChannelAdapter() {

    }

    @Override
    public int getItemCount() {
        // items must be non-null, since the count comes straight from its size.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids follow positions and not channels.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type. RecyclerView pools holders per view type, so a
        // holder made for one position is not offered to another. onCreateViewHolder ignores
        // viewType and inflates the same layout for all of them.
        return position;
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // onCreateViewHolder only creates ChannelViewHolder, so this check passes for every holder
        // this adapter makes.
        if (holder instanceof ChannelViewHolder) {
            final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            LiveChannelModel liveChannelModel;
            // For a wrapper, the channel comes from getLiveTVModel and liveChannelWithEpgModel
            // stays set. For a plain channel it stays null, and that null later decides whether
            // the current programme is looked up or the EPG views are hidden.
            if (LiveTVActivity.isChannelWithEpg(items.get(position))) {
                liveChannelWithEpgModel = (LiveChannelWithEpgModel) items.get(position);
                liveChannelModel = liveChannelWithEpgModel.getLiveTVModel();
            }else{
                liveChannelModel = (LiveChannelModel) items.get(position);
            }
            // Final copies let the click, long-click and focus listeners below capture the model.
            final LiveChannelModel finalLiveChannelModel = liveChannelModel;

            viewHolder.textChannelName.setText(finalLiveChannelModel.getName());
            viewHolder.textNum.setText(String.valueOf(finalLiveChannelModel.getNum()));

            // Starts a background database lookup. The recording icon changes only after that
            // task's onPostExecute, so it can show after the rest of the row.
            loadRecordingIcon(finalLiveChannelModel, viewHolder);

            AppUtils.log("stream_icon123", String.valueOf(finalLiveChannelModel.getStream_icon()));
            // Only icon strings that contain "http" go to Glide. A null or other value leaves the
            // logo view as the layout sets it. Glide shows ic_smart_tv_svg both while loading and
            // when the load fails.
            if (finalLiveChannelModel.getStream_icon() != null && finalLiveChannelModel.getStream_icon().contains("http")) {
                AppUtils.log("stream_icon123", String.valueOf(finalLiveChannelModel.getStream_icon()));
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
                requestOptions.placeholder(R.drawable.ic_smart_tv_svg);
                requestOptions.error(R.drawable.ic_smart_tv_svg);
                Log.e(TAG, "onBindViewHolder: mContext instance:"+mContext.getClass());
                // The Glide request is scoped to mContext, so the load follows that context's
                // lifecycle.
                com.bumptech.glide.Glide.with(mContext).load(finalLiveChannelModel.getStream_icon()).apply(requestOptions).into(viewHolder.imgChannelLogo);
            }

            // The icon marks a channel whose name is one of the stored recording names.
            if (recordingChannelNames.size() > 0) {
                // The icon is hidden first and shown only on an exact, case-sensitive name match.
                // For example, the stored names ["News 24"] match a channel named "News 24" but
                // not one named "news 24".
                viewHolder.imgCatchUp.setVisibility(View.GONE);
                for (int i = 0; i < recordingChannelNames.size(); i++) {
                    if (recordingChannelNames.get(i).equals(finalLiveChannelModel.getName())) {
                        viewHolder.imgCatchUp.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            else {
                viewHolder.imgCatchUp.setVisibility(View.GONE);
            }

            // These flags come straight from the model. updateFavourite and updateArchive set
            // them, and after a rebind these lines show the new state.
            if (finalLiveChannelModel.isFavourite()) {
                viewHolder.imgFavourite.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgFavourite.setVisibility(View.GONE);
            }

            if (finalLiveChannelModel.isChannelarchive()) {
                viewHolder.imgArchive.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgArchive.setVisibility(View.GONE);
            }

            if (finalLiveChannelModel.isParental_control()) {
                viewHolder.imgLock.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgLock.setVisibility(View.GONE);
            }

            // Only wrappers carry an EPG list to search. Plain channels hide both the programme
            // text and the EPG detail block.
            if (liveChannelWithEpgModel != null) {
                loadCurrentProgramme(liveChannelWithEpgModel, viewHolder);
            } else {
                viewHolder.relativeEpgDetail.setVisibility(View.GONE);
                viewHolder.textCurrentProgramme.setVisibility(View.GONE);
            }

            // Selection is matched by channel number, not by object. selectedModel is unwrapped
            // the same way as the row. If two channels share num 7, both rows are drawn selected,
            // and selectedView ends up as whichever of them was bound last.
            if (selectedModel != null && (LiveTVActivity.isChannelWithEpg(selectedModel)
                    ? ((LiveChannelWithEpgModel) selectedModel).getLiveTVModel()
                    : (LiveChannelModel) selectedModel).getNum() == finalLiveChannelModel.getNum()) {
                viewHolder.itemView.setSelected(true);
                selectedView = viewHolder.itemView;
            } else {
                viewHolder.itemView.setSelected(false);
            }

            final LiveChannelWithEpgModel finalLiveChannelWithEpgModel = liveChannelWithEpgModel;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only one view is tracked, so the previous row is cleared here and the click
                    // listener needs no list of selected rows.
                    if (selectedView != null)
                        selectedView.setSelected(false);

                    selectedView = viewHolder.itemView;

                    // The clicked row is the selection, kept when the rows are bound again.
                    selectedModel = (finalLiveChannelWithEpgModel == null) ? finalLiveChannelModel : finalLiveChannelWithEpgModel;

                    selectedView.setSelected(true);

                    // The listener may be null. position is the index captured when the row was
                    // bound, and it is passed on unchanged.
                    if (listener != null) {
                        listener.onChannelClick(holder, finalLiveChannelModel, position);
                    }
                }
            });

            // Returning true consumes the long press, so Android does not also deliver a click to
            // the row.
            viewHolder.itemView.setOnLongClickListener(view -> {
                showPopup(viewHolder, finalLiveChannelModel, position,view);
                return true;
            });

            // Only a gain of focus is acted on, such as D-pad moves on TV. Losing focus does
            // nothing.
            viewHolder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                onItemFocused(position, finalLiveChannelModel, view, hasFocus);
            });

        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the view itself while the parent's
        // layout params still apply.
        View v = inflater.inflate(R.layout.cardview_channel_classic, parent, false);

        return new ChannelViewHolder(v);
    }

    private void clearState() {
    }

    @SuppressLint("StaticFieldLeak")
    private void loadCurrentProgramme(LiveChannelWithEpgModel liveChannelWithEpgModel, final ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {

            EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... params) {
                if (liveChannelWithEpgModel.getEpg_list() != null) {
                    for (int i = 0; i < liveChannelWithEpgModel.getEpg_list().size(); i++) {
                        EPGModel epg = liveChannelWithEpgModel.getEpg_list().get(i);
                        // End times are compared with System.currentTimeMillis, so they are epoch
                        // milliseconds.
                        if (epg.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = epg;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (currentEpg != null) {
                    channelViewHolder.textCurrentProgramme.setText(currentEpg.getProgramme_title());

                    // The programme title is shown only when the host is a LiveTVActivity whose
                    // current fragment is LiveFullScreenFragment. Other hosts set the title but
                    // keep it hidden.
                    if (mContext instanceof LiveTVActivity && ((LiveTVActivity) mContext).currentFragment instanceof LiveFullScreenFragment) {
                        channelViewHolder.textCurrentProgramme.setVisibility(View.VISIBLE);
                    } else {
                        channelViewHolder.textCurrentProgramme.setVisibility(View.GONE);
                    }

                    // For a programme from 10:00 to 11:00 viewed at 10:15, duration is 3,600,000
                    // ms and elapsed is 900,000 ms, so the bar shows 25%. An upcoming programme
                    // gives a negative elapsed value, which ProgressBar clamps to 0. When
                    // showProgress is false, relativeEpgDetail keeps its layout visibility.
                    if (showProgress) {
                        long startTime = currentEpg.getStart_time();
                        long endTime = currentEpg.getEnd_time();
                        long duration = endTime - startTime;
                        long elapsed = System.currentTimeMillis() - startTime;

                        channelViewHolder.progressEpg.setMax((int) duration);
                        channelViewHolder.progressEpg.setProgress((int) elapsed);
                        channelViewHolder.relativeEpgDetail.setVisibility(View.VISIBLE);
                    }

                } else {
                    // If the list is null or every programme has ended, both the text and the
                    // detail block are hidden.
                    channelViewHolder.relativeEpgDetail.setVisibility(View.GONE);
                    channelViewHolder.textCurrentProgramme.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadRecordingIcon(LiveChannelModel liveChannelModel, final ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {

            boolean recording = false;
            @Override
            public Void doInBackground(Void... params) {
                recording = AppDatabase.getInstance(mContext).isRecording(liveChannelModel.getConnection_id(), liveChannelModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (recording) {
                    channelViewHolder.imgRecording.setVisibility(View.VISIBLE);
                } else {
                    channelViewHolder.imgRecording.setVisibility(View.GONE);
                }

            }
        }.execute();
    }

    /**
     * Passes on the raw item at the position, which may be an EPG wrapper, so that the archive and
     * catch-up entries get the full model. Returns true in every case.
     */
    private boolean showPopup(ChannelViewHolder channelViewHolder, LiveChannelModel channelModel, int position, View view) {
        loadExternalPlayersThenShow(view,channelViewHolder, channelModel, items.get(position), position);
        return true;
    }

    /**
     * Records the focused position and posts a ChannelSelectedEvent on the default EventBus, so
     * that any subscriber can follow focus moves.
     */
    private void onItemFocused(int position, LiveChannelModel channelModel, View view, boolean hasFocus) {
        if (hasFocus) {
            selectedPosition = position;
            org.greenrobot.eventbus.EventBus.getDefault().post(new ChannelSelectedEvent(position, channelModel));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadExternalPlayersThenShow(View view,ChannelViewHolder channelViewHolder, LiveChannelModel channelModel, BaseModel model, int position) {
        new BackgroundTask<Void, Void>() {

            List<ExternalPlayerModel> externalPlayerModelList;

            @Override
            public Void doInBackground(Void... params) {

                externalPlayerModelList = AppDatabase.getInstance(mContext).getExternalPlayers();

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                buildPopupMenu(view,externalPlayerModelList, channelViewHolder, model, channelModel, position);
            }
        }.execute();
    }

    /**
     * Builds menuList as display strings, and the click handler dispatches by comparing the
     * clicked string with the same resources. The order of entries therefore has no effect on
     * behaviour. When two branches could match a text, the earlier else-if branch wins.
     */
    private void buildPopupMenu(View view,List<ExternalPlayerModel> externalPlayerModels, ChannelViewHolder channelViewHolder, BaseModel finalModel,  LiveChannelModel channelModel, int position) {
        View popupView;
        // Dismisses the previous popup, which may come from any adapter instance, before the
        // static field is pointed at a new one.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.layout_popup, null);
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Width comes from the popup_dialog_width dimension and height wraps the content.
        // focusable is true, so the popup takes key input from the window beneath it, as D-pad
        // navigation needs.
        popupWindow = new PopupWindow(popupView, (int) mContext.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);


        List<String> menuList = new ArrayList<>();

        // The recording entry is added only when the remote "recording" value is "true", with case
        // ignored.
        if (remoteConfigModel != null && remoteConfigModel.getRecording() != null && remoteConfigModel.getRecording().equalsIgnoreCase("true")) {
            menuList.add(mContext.getString(R.string.dialog_start_recording));
        }

        // The archive and favourite entries show the opposite of the channel's current state. For
        // example, a channel that is already a favourite offers "remove".
        if (channelModel != null) {
            menuList.add(channelModel.isChannelarchive()
                    ? mContext.getString(R.string.str_removearchive)
                    : mContext.getString(R.string.str_addarchive));

            menuList.add(channelModel.isFavourite()
                    ? mContext.getString(R.string.str_remove_from_favourite)
                    : mContext.getString(R.string.str_add_to_favourite));
        }

        // Both cloud entries need LiveTVActivity as the host, because their branches below act
        // only on that activity.
        if (remoteConfigModel != null && remoteConfigModel.isCloudTimeShift() && mContext instanceof LiveTVActivity) {
            menuList.add(mContext.getString(R.string.str_cloud_time_shift));
        }

        if (remoteConfigModel != null && remoteConfigModel.isCloudcatchup() && mContext instanceof LiveTVActivity) {
            menuList.add(mContext.getString(R.string.str_cloud_catchup));
        }

        // Offered only for the L4, L5 and L6 layouts. getTheme_default_layout must be non-null
        // here, since equals is called on it.
        if (remoteConfigModel != null && remoteConfigModel.isDefault_play() &&
        (remoteConfigModel.getTheme_default_layout().equals("L4")
                ||remoteConfigModel.getTheme_default_layout().equals("L5")
                ||remoteConfigModel.getTheme_default_layout().equals("L6"))) {
            menuList.add(mContext.getString(R.string.str_default_channel));
        }

        // "Remove from recent" shows only when the search activity is in its "universal_history"
        // mode.
        if (mContext instanceof UniversalSearchHistoryLiveActivity) {
            if (((UniversalSearchHistoryLiveActivity) mContext).mediaType.equals("universal_history")) {
                menuList.add(mContext.getString(R.string.longpressed_popup_remove_from_recent));
            }
        }

        // The cast entry follows the static CastManager.castSession, so it appears only while a
        // session exists.
        if (CastManager.castSession != null) {
            menuList.add(mContext.getString(R.string.longpressed_popup_play_with_cast));
        }

        // Each stored external player is listed by its package name, except the one saved as the
        // selected player. getSelectedPlayerPackage must be non-null, since equals is called on
        // it.
        if (externalPlayerModels != null) {
            String selectedPlayer = MyApplication.getInstance().getPrefManager().getSelectedPlayerPackage();

            for (int i = 0; i < externalPlayerModels.size(); i++) {
                ExternalPlayerModel epm = externalPlayerModels.get(i);

                if (!selectedPlayer.equals(epm.getPlayer_package_name())) {
                    menuList.add(epm.getPlayer_package_name());
                }
            }
        }

        // Reporting is offered only for "portal" connections (case ignored). With reporting
        // enabled, connectionInfo must be non-null.
        if (AppUtils.isChannelReportingEnabled(remoteConfigModel) && connectionInfo.getType().equalsIgnoreCase("portal")) {
            menuList.add(mContext.getString(R.string.channel_reporting));
        }

        // Close is always last. No branch below matches it, so it reaches only the dismiss at the
        // end of the handler.
        menuList.add(mContext.getString(R.string.popup_close));

        // position1 indexes menuList, so the clicked text is the exact string that was added
        // above.
        MenuAdapter adapter = new MenuAdapter(mContext, menuList, (holder, position1) -> {
            String clickText = menuList.get(position1);
            String path_url = null;
            ConnectionInfoModel con = null;
            // A stream id that already holds a full URL (a playlist entry) is used as-is; other URLs
            // are built from the connection. Recording and cast below both require con.
            if (mContext instanceof LiveTVActivity) {
                con = ((LiveTVActivity) mContext).connectionInfoModel;
            } else if (mContext instanceof UniversalSearchHistoryLiveActivity) {
                con = ((UniversalSearchHistoryLiveActivity) mContext).connectionInfoModel;
            }
            // path_url stays null when the stream id is not a URL and the host is neither of the
            // two activities, so that con is null.
            if (channelModel.getStream_id().contains("http")){
                path_url = channelModel.getStream_id();
            }else{
                if (con != null) {
                    path_url = PlayerLauncher.buildStreamUrl(mContext, con, "live", channelModel.getStream_id(), "m3u8");
                }
            }


            //PLAY action
            if (clickText.equals(mContext.getString(R.string.longpressed_popup_play))) {

            }

            //START Recording
            else if (clickText.equals(mContext.getString(R.string.dialog_start_recording))) {
                // Needs both a URL and a connection.
                if (path_url != null && con != null) {
                    startRecording(channelModel, channelModel.getName(), path_url, con, mContext);
                }
            }

            else if (clickText.equals(mContext.getString(R.string.str_remove_from_favourite))) {
                updateFavourite("remove", channelModel, channelViewHolder, position);
            }

            else if (clickText.equals(mContext.getString(R.string.str_add_to_favourite))) {
                updateFavourite("add",channelModel, channelViewHolder, position);
            }

            else if (clickText.equals(AppConstants.PLAYER_PRIMARY)
                    || clickText.contains(".")
                    || clickText.equals(AppConstants.PLAYER_SECONDARY)
                    || clickText.equals(AppConstants.PLAYER_TERTIARY)) {
                Log.e(TAG, "onClick: clickText:"+clickText);
                if (listener != null) {

                    // Only the three built-in names clear the flag. A package name from
                    // externalPlayerModels keeps it true.
                    boolean isExternalPlayer = true;

                    if (clickText.equals(AppConstants.PLAYER_PRIMARY)) {
                        isExternalPlayer = false;
                    }else if (clickText.equals(AppConstants.PLAYER_SECONDARY)) {
                        isExternalPlayer = false;
                    }else if (clickText.equals(AppConstants.PLAYER_TERTIARY)) {
                        isExternalPlayer = false;
                    }else {
                        isExternalPlayer = true;
                    }

                    // This adapter does not start the player. The listener gets the clicked text
                    // and decides how to play it.
                    listener.onPlayWith(channelViewHolder, channelModel, position, clickText, isExternalPlayer);
                }
            }
            //PLAY WITH CAST
            else if (clickText.equals(mContext.getString(R.string.longpressed_popup_play_with_cast))) {
                // Cast needs both a URL and a connection, though playWithCast itself is given the
                // connection and the channel model.
                if (path_url != null && con != null) {
                    PlayerLauncher.playWithCast(mContext,con, channelModel);
                }
            }

            //REMOVE FROM RECENT
            else if (clickText.equals(mContext.getString(R.string.longpressed_popup_remove_from_recent))) {
                // Deletes the recent entry in the background, then asks the listener to drop the
                // row.
                removeFromRecent(channelModel, position);
            }

            //CLOUD TIME SHIFT
            else if (clickText.equals(mContext.getString(R.string.str_cloud_time_shift))) {

                // finalModel is the raw item, so a wrapper's EPG list can be reused by the
                // catch-up path without another query.
                if (mContext instanceof LiveTVActivity) {
                    alertUserToInstallPlugin(con, finalModel);
                }
            }

              //PLAY WITH CATCH UP
            else if (clickText.equals(mContext.getString(R.string.str_cloud_catchup))) {

                if (mContext instanceof LiveTVActivity) {
                    // The static flag is set before openCatchup(1), so it is already in place when
                    // the catch-up screen opens.
                    LiveTVActivity.isCloudCatchup = true;
                    ((LiveTVActivity) mContext).openCatchup(1);
                }
            } else if (clickText.equals(mContext.getString(R.string.str_addarchive))) {
                updateArchive("add",channelModel, channelViewHolder, position, finalModel);
            }
            else if (clickText.equals(mContext.getString(R.string.str_removearchive))) {
                updateArchive("remove",channelModel, channelViewHolder, position, finalModel);
            }
            else if (clickText.equals(mContext.getString(R.string.str_default_channel))) {
                // sets the channel as default
                setDefaultChannel(channelModel);
            }
            else if (clickText.equals(mContext.getString(R.string.channel_reporting))) {
                // The popup is dismissed before the report starts. Reporting needs a connection
                // and a host activity that is not destroyed. Otherwise a generic error toast is
                // shown. The cast to Activity requires mContext to be one.
                popupWindow.dismiss();
                if(con!=null && !(((Activity) mContext).isDestroyed())){
                    ReportHelper reportHelper = new ReportHelper();
                    reportHelper.reportChannel(channelModel,con,mContext);
                }else{
                    Toast.makeText(MyApplication.getContext(),""+ MyApplication.getContext().getResources().getString(R.string.str_error_unknown),Toast.LENGTH_SHORT)
                            .show();
                }
            }

            // Runs after every branch, Close included, so a click always closes the menu.
            popupWindow.dismiss();
            }

        );
        // The menu adapter is attached before the popup is shown. Without an anchor view, the
        // popup is built but never shown.
        recyclerView.setAdapter(adapter);

        if (popupWindow != null) {
            if (view != null)
                popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * With the recording plugin installed, this opens the share chooser, checks the URL and
     * storage permissions, and may reset the recording path before it shows the confirm dialog.
     * Without storage permissions it stops after the chooser. Without the plugin it opens the
     * plugins settings page. activity must be an Activity for PermissionHelper.
     */
    public static void startRecording(LiveChannelModel liveChannelModel, String channelName, String path_url, ConnectionInfoModel connectionInfoModel, Context activity) {
        if (PlayerLauncher.isPackageInstalled(activity, CastManager.recordingPluginPackage)) {

            // The chooser is started before the URL check, so it opens even when path_url is null
            // and the "Url null" toast follows.
            showAppChooser(activity);
            if (path_url != null) {

                PermissionHelper pHelper = PermissionHelper.with((Activity) activity);
                if (pHelper.hasPermissions(SplashActivity.STORAGE_PERMISSIONS)) {

                    // A path containing "emulated" is kept unchanged. Any other path, such as one
                    // on a removable volume, is probed with canWriteExternalStorage. If the probe
                    // fails, the path is reset to the default folder under external storage.
                    if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                        if (!canWriteExternalStorage(activity)) {
                            MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getString(R.string.defaultrecordpath));
                        }
                    }

                    // Shown only after the path has been settled, so the dialog reads the final
                    // recording path.
                    ConfirmDialog.showRecordingDialog(activity,liveChannelModel, channelName, path_url, connectionInfoModel);
                }
            } else {
                Toast.makeText(activity, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            // Opens the plugins settings page with the connection and the "Recording Plugin"
            // request, so the user can install the missing plugin.
            Intent intent = new Intent(activity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.SETTINGS_PLUGINS);
            intent.putExtra("req_tag", SettingsFragmentActivity.PAGE_PLUGINS);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            activity.startActivity(intent);
        }
    }

    /**
     * The same flow as startRecording. Only the model type passed to
     * ConfirmDialog.showRecordingDialog differs.
     */
    public static void startRecording247(LiveChannelModel247 liveChannelModel247, String channelName, String path_url, ConnectionInfoModel connectionInfoModel, Context activity) {

        if (PlayerLauncher.isPackageInstalled(activity, CastManager.recordingPluginPackage)) {

            showAppChooser(activity);
            if (path_url != null) {

                PermissionHelper pHelper = PermissionHelper.with((Activity) activity);
                if (pHelper.hasPermissions(SplashActivity.STORAGE_PERMISSIONS)) {

                    if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                        if (!canWriteExternalStorage(activity)) {
                            MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getString(R.string.defaultrecordpath));
                        }
                    }

                    ConfirmDialog.showRecordingDialog(activity,liveChannelModel247, channelName, path_url, connectionInfoModel);
                }
            } else {
                Toast.makeText(activity, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(activity, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.SETTINGS_PLUGINS);
            intent.putExtra("req_tag", SettingsFragmentActivity.PAGE_PLUGINS);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            activity.startActivity(intent);
        }
    }

    /**
     * clickText is passed to PlayerLauncher.openExternalPlayer as the player to use. A null URL is
     * skipped without any message.
     */
    private void playOnExternalPlayer(String path_url, String clickText) {

        Log.e(TAG, "playOnExternalPlayer: has url:"+(path_url != null));
        if (path_url != null) {
            PlayerLauncher.openExternalPlayer(mContext, clickText, path_url);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(LiveChannelModel liveChannelModel, int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(mContext).removeRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), "live");
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null){
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onRecentRemoved(position);
                }else{
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute();

        
    }

    // sends the default channel to the cloud
    private void syncDefaultChannel(LiveChannelModel liveChannelModel) {
        // Set before HttpTask is created, because defaultPlayCallback.getRequestBody reads
        // selectedChannel to build the form.
        selectedChannel = liveChannelModel;
        String cloudUrl = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;

        // Skipped when no cloud URL is configured, when it is empty, or when there is no
        // connection, since the body needs both remoteConfig and connectionInfo.
        if (cloudUrl != null && !cloudUrl.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url "+cloudUrl);
            // Logging calls getRequestBody, which builds a full form body only to print it.
            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: "+defaultPlayCallback.getRequestBody());

            new HttpTask(mContext,HttpTask.REQUEST_POST,cloudUrl,null, defaultPlayCallback).execute();

        }
    }

    // sends the favourite add or removal to the cloud
    private void syncFavourite(boolean add, LiveChannelModel liveChannelModel) {
        // Both shared fields are set before the request starts, so the form reflects this call's
        // channel and action.
        selectedChannel = liveChannelModel;
        isFavouriteAdd = add;
        String cloudUrl = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;

        if (cloudUrl != null && !cloudUrl.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url "+cloudUrl);
            Log.e(TAG, "sendtoserver:checkAccountStatus "+favouriteCallback.getRequestBody());

            new HttpTask(mContext,HttpTask.REQUEST_POST,cloudUrl,null, favouriteCallback).execute();

        }
    }

    /**
     * Success and error both reset isFavouriteAdd to false. Each call must therefore set it again,
     * as syncFavourite does, before a request is built.
     */
    private ApiCallback favouriteCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            isFavouriteAdd = false;
        }

        @Override
        public void onResponse(String responseXml) {
        }

        @Override
        public void onResponseStream(@org.jetbrains.annotations.Nullable InputStream is) {

        }

        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String response, int errorCode) {
            Log.e(TAG, "onError: called");
            isFavouriteAdd = false;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public okhttp3.RequestBody getRequestBody() {
            // Posts a multipart form. The stream id gets the prefix "favorite_", so stream 123
            // becomes "favorite_123", and reqtype is "add" or "del" from isFavouriteAdd. fav is
            // "true" for both actions. remoteConfig, connectionInfo and selectedChannel must all
            // be non-null here.
            return new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", selectedChannel.getStream_type())
                    .addFormDataPart("connectionId", String.valueOf(selectedChannel.getConnection_id()))
                    .addFormDataPart("stream_id", "favorite_"+ selectedChannel.getStream_id())
                    .addFormDataPart("series_id", "")
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", isFavouriteAdd ? "add" : "del")
                    .build();

        }
    };
    /**
     * Answers the default-channel request. On success or error it also sets isFavouriteAdd back to
     * false, the same way the favourite callback does.
     */
    private ApiCallback defaultPlayCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            isFavouriteAdd = false;
        }

        @Override
        public void onResponse(String responseXml) {
        }

        @Override
        public void onResponseStream(@org.jetbrains.annotations.Nullable InputStream is) {

        }

        @Override
        public void onStart() {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String response, int errorCode) {
            Log.e(TAG, "onError: called");
            isFavouriteAdd = false;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public okhttp3.RequestBody getRequestBody() {
            // Same form as the favourite body, but with type "defaultplay", fav "false", the
            // "defaultplay_" prefix (stream 123 becomes "defaultplay_123") and reqtype always
            // "add".
            return new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "defaultplay")
                    .addFormDataPart("fav", "false")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", selectedChannel.getStream_type())
                    .addFormDataPart("connectionId", String.valueOf(selectedChannel.getConnection_id()))
                    .addFormDataPart("stream_id", "defaultplay_"+selectedChannel.getStream_id())
                    .addFormDataPart("series_id", "")
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", "add")
                    .build();

        }
    };

    // marks the channel as default and syncs it
    @SuppressLint("StaticFieldLeak")
    private void setDefaultChannel(LiveChannelModel liveChannelModel) {
        // Writes the default channel for this connection and stream id in the background.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(mContext).setDefaultChannel(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();

        // Runs right after execute and does not wait for the task, so the cloud request may go out
        // before the local write has finished.
        syncDefaultChannel(liveChannelModel);
    }

    /**
     * Opens the plugins settings page with the same extras as startRecording's fallback, but with
     * a different reqfor value.
     */
    private void openPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
        intent.putExtra("req_name", AppConstants.SETTINGS_PLUGINS);
        intent.putExtra("req_tag", SettingsFragmentActivity.PAGE_PLUGINS);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        mContext.startActivity(intent);
    }

    /**
     * If CastManager.mxPluginPackage is missing, a full-screen warning is shown only until the
     * plugin-warning flag is set. Both buttons set the flag: cancel plays catch-up in-app and ok
     * opens the plugin settings. After that, catch-up plays in-app with no dialog. If the plugin
     * is installed, playback goes to it as an external player.
     */
    private void alertUserToInstallPlugin(ConnectionInfoModel connectionInfoModel, BaseModel model) {


        if (!PlayerLauncher.isPackageInstalled(mContext, CastManager.mxPluginPackage)) {

            Log.e(TAG, "AlertUserToInstallMXplugin: if");

            final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView textMessage = dialog.findViewById(R.id.text_instruction);
            TextView btn_ok = dialog.findViewById(R.id.btn_ok);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

            textMessage.setText(mContext.getResources().getString(R.string.external_plugin_warning));

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    playCatchup(connectionInfoModel, model);
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    openPluginSettings(connectionInfoModel);
                }
            });

            // Must follow setContentView, so that the layout applies to the window that now holds
            // the dialog content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);


            if (!MyApplication.getInstance().getPrefManager().isPluginWarningShown()) {
                dialog.show();
            } else {

                playCatchup(connectionInfoModel, model);
            }
        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");

            playCatchupExternal(connectionInfoModel, model, CastManager.mxPluginPackage);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void updateArchive(final String type,LiveChannelModel liveChannelModel, ChannelViewHolder channelViewHolder, int position, BaseModel model) {

        new BackgroundTask<Void, Void>() {
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            @Override
            public Void doInBackground(Void... params) {

                if (type.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel"+liveChannelModel);
                    AppDatabase.getInstance(mContext).setArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    // The model's flag changes on the background thread, and the row reads it when
                    // notifyItemChanged rebinds it.
                    liveChannelModel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(mContext).setArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(false);
                }

                if (model != null) {

                    if (!LiveTVActivity.isChannelWithEpg(model)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) model;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel"+liveTVModel.toString());

                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);

                        liveChannelWithEpgModel.setEpg_list(AppDatabase.getInstance(mContext).
                                getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) model;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // With a null model the database and the channel flag still change, but the icon
                // and items stay as they are until the next bind.
                if (liveChannelWithEpgModel != null) {

                    if (type.equalsIgnoreCase("add")) {
                        channelViewHolder.imgArchive.setVisibility(View.VISIBLE);
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(true);
                        // The raw model is put back at its position, and notifyItemChanged below
                        // rebinds the row so that the archive icon shows the new flag.
                        items.set(position,(model));
                    } else {
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(false);
                        items.set(position,(model));
                        channelViewHolder.imgArchive.setVisibility(View.GONE);
                    }

                    notifyItemChanged(position);

                }
            }
        }.execute();

    }

    /**
     * Returns the last focused position. It is 0 until some row has gained focus.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressLint("StaticFieldLeak")
    private void updateFavourite(String action, LiveChannelModel liveChannelModel, ChannelViewHolder channelViewHolder, int position) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel"+liveChannelModel);
                    AppDatabase.getInstance(mContext).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);

                } else {
                    AppDatabase.getInstance(mContext).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);

                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (action.equalsIgnoreCase("add")){
                    channelViewHolder.imgFavourite.setVisibility(View.VISIBLE);
                }else {
                    channelViewHolder.imgFavourite.setVisibility(View.GONE);
                }

                if (listener!=null && !action.equalsIgnoreCase("add")){
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteRemoved(position);
                }else{
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                // Posted after the database write has finished, so subscribers that reload
                // favourites see the new state.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FavouriteChangedEvent());
            }
        }.execute();
            
        // The cloud sync starts right after the task is queued and does not wait for it. It needs
        // the remote value to equal "true" exactly, with case checked.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            syncFavourite(action.equalsIgnoreCase("add"), liveChannelModel);
        }

    }

    /**
     * Closes whatever popup the static field holds, even one opened by another adapter instance.
     */
    public void dismissPopup(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchup(ConnectionInfoModel connectionInfoModel, BaseModel model) {

        new BackgroundTask<Void, Void>() {

            private XstreamUserInfoModel xstreamInfo;
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            String playUrl = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... params) {
                if (PlayerLauncher.useParentProfile(remoteConfig)) {
                    // PlayerLauncher.useParentProfile decides whose stored user info is used, and
                    // so which timezone formats the start time below.
                    xstreamInfo = AppDatabase.getInstance(mContext).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamInfo = AppDatabase.getInstance(mContext).getXstreamUserInfo(connectionInfoModel.getUid());
                }

                AppUtils.log("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamInfo));
                if (model != null) {

                    if (!LiveTVActivity.isChannelWithEpg(model)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) model;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel"+liveTVModel.toString());

                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);

                        liveChannelWithEpgModel.setEpg_list(AppDatabase.getInstance(mContext).
                                getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) model;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (liveChannelWithEpgModel != null
                        && xstreamInfo != null) {

                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");

                    LiveChannelModel liveChannelModel = liveChannelWithEpgModel.getLiveTVModel();

                    int playedCount = 0;
                    if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size()>0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        for (int i = 0; i < liveChannelWithEpgModel.getEpg_list().size(); i++) {

                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModel epgModel = liveChannelWithEpgModel.getEpg_list().get(i);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                // only the first programme that has not ended yet is played
                                if (playedCount == 0) {
                                    // The loop keeps going after a match, but later programmes
                                    // only log, so at most one player is started.
                                    playedCount = 1;

                                    long startTime = -1;
                                    long endTime = -1;
                                    long duration = -1;
                                    String startTimeStr = "";

                                    startTime = epgModel.getStart_time();
                                    endTime = epgModel.getEnd_time();
                                    // The duration is sent in whole minutes, with the remainder
                                    // truncated. For example, 5,400,000 ms gives 90 and 5,459,999
                                    // ms also gives 90.
                                    if (startTime != -1 && endTime != -1) {
                                        duration = (endTime - startTime) / 60000L;
                                        // The start time is formatted in the stream account's
                                        // timezone from xstreamInfo, not in the device's timezone.
                                        startTimeStr = AppUtils.formatTime(startTime, xstreamInfo.getTimezone());
                                        AppUtils.log("catchplay12_start_milli", String.valueOf(startTime));
                                        AppUtils.log("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        AppUtils.log("catchplay12_duration", String.valueOf(duration));
                                        AppUtils.log("catchplay12_startTime", String.valueOf(startTimeStr));
                                        String player = MyApplication.getInstance().getPrefManager().getCatchupPlayer();
                                        if (connectionInfoModel != null) {

                                            Log.e(TAG, "onPostExecute: 123" + player);
                                            // The URL is joined from the connection's domain,
                                            // username, password, stream id, formatted start and
                                            // duration in minutes, for the server's timeshift.php
                                            // endpoint.
                                            playUrl = connectionInfoModel.getDomain_url()
                                                    + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername()
                                                    + "&password=" + connectionInfoModel.getPassword()
                                                    + "&stream=" + liveChannelModel.getStream_id()
                                                    + "&start=" + startTimeStr
                                                    + "&duration=" + duration;

                                            // The saved catch-up player picks the route. Only the
                                            // three built-in names open VideoPlayerActivity, and
                                            // any other value is passed on as an external player.
                                            if (player.equals(AppConstants.PLAYER_PRIMARY) || player.equals(AppConstants.PLAYER_SECONDARY) || player.equals(AppConstants.PLAYER_TERTIARY)) {

                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(liveChannelModel.getName());
                                                playerModel.setMedia_url(playUrl);
                                                playerModel.setWhat(player);
                                                playerModel.setUser_agent(liveChannelModel.getUser_agent());

                                                Intent i2player = new Intent(mContext, VideoPlayerActivity.class);
                                                i2player.putExtra("player_model", playerModel);
                                                i2player.putExtra("whatfrom", "catchup");

                                                Bundle bundle = new Bundle();
                                                // The connection goes in as a Gson JSON string
                                                // inside a bundle, beside the player model, the
                                                // "catchup" origin and the stream id.
                                                bundle.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                i2player.putExtra("bundledata", bundle);


                                                i2player.putExtra("Stream_ids", liveChannelModel.getStream_id());
                                                mContext.startActivity(i2player);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(playUrl, player);
                                            }
                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }
                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");

                                    }

                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");

                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");

                            }
                        }
                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");

                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");

                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupExternal(ConnectionInfoModel connectionInfoModel, BaseModel model, String clickText) {

        new BackgroundTask<Void, Void>() {
            private XstreamUserInfoModel xstreamInfo;
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            String playUrl = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... params) {

                if (PlayerLauncher.useParentProfile(remoteConfig)) {
                    xstreamInfo = AppDatabase.getInstance(mContext).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamInfo = AppDatabase.getInstance(mContext).getXstreamUserInfo(connectionInfoModel.getUid());
                }

                AppUtils.log("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamInfo));
                if (model != null) {

                    if (!LiveTVActivity.isChannelWithEpg(model)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) model;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel"+liveTVModel.toString());

                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);

                        liveChannelWithEpgModel.setEpg_list(AppDatabase.getInstance(mContext).
                                getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) model;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (liveChannelWithEpgModel != null
                        && xstreamInfo != null) {

                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");

                    LiveChannelModel liveChannelModel = liveChannelWithEpgModel.getLiveTVModel();

                    int playedCount = 0;
                    if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size()>0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        for (int i = 0; i < liveChannelWithEpgModel.getEpg_list().size(); i++) {

                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModel epgModel = liveChannelWithEpgModel.getEpg_list().get(i);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                // only the first programme that has not ended yet is played
                                if (playedCount == 0) {
                                    playedCount = 1;

                                    long startTime = -1;
                                    long endTime = -1;
                                    long duration = -1;
                                    String startTimeStr = "";

                                    startTime = epgModel.getStart_time();
                                    endTime = epgModel.getEnd_time();
                                    if (startTime != -1 && endTime != -1) {
                                        duration = (endTime - startTime) / 60000L;
                                        startTimeStr = AppUtils.formatTime(startTime, xstreamInfo.getTimezone());
                                        AppUtils.log("catchplay12_start_milli", String.valueOf(startTime));
                                        AppUtils.log("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        AppUtils.log("catchplay12_duration", String.valueOf(duration));
                                        AppUtils.log("catchplay12_startTime", String.valueOf(startTimeStr));
                                        String player = MyApplication.getInstance().getPrefManager().getCatchupPlayer();
                                        if (connectionInfoModel != null) {

                                            Log.e(TAG, "onPostExecute: 123" + player);
                                            playUrl = connectionInfoModel.getDomain_url()
                                                    + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername()
                                                    + "&password=" + connectionInfoModel.getPassword()
                                                    + "&stream=" + liveChannelModel.getStream_id()
                                                    + "&start=" + startTimeStr
                                                    + "&duration=" + duration;


                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                            // clickText is the package passed in by
                                            // alertUserToInstallPlugin, so the timeshift URL opens
                                            // in that app.
                                            playOnExternalPlayer(playUrl, clickText);

                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }
                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");

                                    }

                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");

                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");

                            }
                        }
                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");

                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");

                }
            }
        }.execute();
    }

    /**
     * Tests the storage tree URI saved in preferences by creating a probe file named "aaa" with
     * MIME type video/MP2T, then deleting it. Returns true only when the file was created and
     * deleting it threw nothing. A null URI, a null DocumentFile or any exception gives false.
     */
    public static boolean canWriteExternalStorage(Context context) {

        boolean writeable = false;
        String external_url = MyApplication.getInstance().getPrefManager().getExternalStorageUri();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:"+external_url);
        if (external_url != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");

            androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, Uri.parse(external_url));
            AppUtils.log("app1234_document", String.valueOf(documentFile));
            AppUtils.log("app1234_external_url", String.valueOf(external_url));
            if (documentFile != null) {
                try {

                    // createFile returns null when the provider refuses the write, and that null
                    // is treated as not writable.
                    androidx.documentfile.provider.DocumentFile probeFile = documentFile.createFile("video/MP2T", "aaa");
                    AppUtils.log("app1234_apkFile", String.valueOf(probeFile));
                    if (probeFile != null) {
                        writeable = true;
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            // delete the test file
                            Log.e(TAG, "delete: 2");

                            Log.e(TAG, "delete: 3");

                            // The probe is deleted so the check leaves no file behind. An
                            // exception here turns the result back to false, even though creation
                            // succeeded.
                            if (probeFile != null && probeFile.exists()) {
                                probeFile.delete();
                            }
                        }catch (Exception e){
                            Log.e(TAG, "delete: 4 catch:"+e.getMessage());
                            writeable = false;
                        }
                    } else {
                        Log.e(TAG, "onRequestPermissionsResult: file not created");
                        Log.e(TAG, "backgroundTask: apkfile is null");
                        writeable = false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onRequestPermissionsResult: catch:"+e.getMessage());
                    AppUtils.log("app1234_ee1111", String.valueOf(e));
                    writeable = false;
                }
            } else {
                writeable = false;
            }
        } else {
            writeable = false;
        }


        return writeable;
    }

    public static void showAppChooser(Context context) {

        ArrayList<Intent> targetShareIntents = new ArrayList<Intent>();
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        List<ResolveInfo> resInfos = pm.queryIntentActivities(sendIntent, 0);
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo resolveInfo = resInfos.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            Log.e("Package Name", packageName);

            if (packageName.contains(CastManager.recordingPluginPackage)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                intent.putExtra("pkgname", context.getPackageName());
                intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                intent.setPackage(packageName);
                targetShareIntents.add(intent);
            }
        }
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // remove(0) makes the first intent the chooser's main one and drops it from the
                // list, so EXTRA_INITIAL_INTENTS holds only the rest. With two matching
                // activities, one is the main intent and one is an initial intent.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
    }
}
