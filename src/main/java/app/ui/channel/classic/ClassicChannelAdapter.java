/*
 * Backs a RecyclerView list of 24/7 live channels. Each row shows a channel's name, number, logo
 * and status icons, and for channels that carry EPG data it also shows the programme now airing,
 * with an optional progress bar. Binding starts small BackgroundTask jobs that read the app
 * database off the main thread and update the row in onPostExecute. A long press loads the
 * external players and then builds a popup menu whose text entries lead to recording, favourite,
 * archive, default-channel, catch-up, cast and reporting actions. Favourite and default-channel
 * changes are also posted to a cloud endpoint through two ApiCallback objects that share the
 * selectedChannel field, and results return to the host through ChannelActionListener.
 */
package app.ui.channel.classic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.vod.adapter.MenuAdapter;
import app.vod.database.AppDatabase;
import app.vod.event.FavouriteChangedEvent;
import app.vod.common.ConfirmDialog;
import app.vod.helpers.PermissionHelper;
import app.vod.common.PlayerLauncher;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import app.network.callback.ApiCallback;
import com.common.dialogs.ChannelReportDialog;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;
import com.google.gson.Gson;
import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

/**
 * A row may hold either a LiveChannelModel247 or a LiveChannel247WithEpgModel that wraps one.
 * LiveTVActivity247.isChannelWithEpg decides which, and every method here unwraps to the inner
 * channel before it reads channel fields, so the list can mix both kinds.
 */
public class ClassicChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ClassicChannelAdapter";
    /**
     * Static, so at most one channel menu or report popup is open at a time across every adapter
     * instance and the static report method. Each show method dismisses the previous popup before
     * it replaces this reference.
     */
    public static PopupWindow popupWindow;
    public static String pendingUrl = "";
    public static String pendingName = "";
    public static String pendingType = "";
    public static ProgressDialog progressDialog;
    private final int firstItemType = 1;
    private final int secondItemType = 2;
    /**
     * Sets the reqtype form value that favouriteCallback sends. sendFavouriteStatus sets it just
     * before the request starts, and the success and error paths of both callbacks set it back to
     * false.
     */
    public boolean favouriteAdding = false;
    private Context context;
    private List<BaseModel> channelList;
    private LayoutInflater inflater;
    private ChannelActionListener listener;
    /**
     * Read once when the adapter is built and used for the cloud requests and catch-up profile
     * choice, while showChannelMenu reads MyApplication.getRemoteConfig() again each time it
     * opens.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * The row shown as selected. It starts as the model passed to the constructor and is replaced
     * on each click, and binding marks a row as selected when its channel number equals this
     * model's inner channel number.
     */
    private BaseModel selectedModel;
    /**
     * When true, loadCurrentEpg also fills the progress bar and shows the EPG detail block for the
     * programme now airing.
     */
    private boolean showProgress;
    /**
     * Snapshot of the current recording names taken from preferences in the constructor. A row
     * shows the catch-up icon when its channel name is in this list, so later preference changes
     * appear only if this public list is changed.
     */
    public List<String> recordingChannelNames;
    /**
     * Connection whose account details fill both cloud request bodies and whose type decides
     * whether channel reporting is offered in the menu.
     */
    private ConnectionInfoModel connectionInfo;
    /**
     * Channel that the next cloud request is about. Both callbacks read it inside getRequestBody,
     * so sendFavouriteStatus and sendDefaultChannelToServer set it before they log or start their
     * request.
     */
    private LiveChannelModel247 selectedChannel;
    /**
     * Callback for the cloud favourite request. getRequestBody builds a multipart form from the
     * remote config, the adapter's connection and selectedChannel. Success and error do nothing
     * except clear favouriteAdding, and the response bodies are ignored.
     */
    private ApiCallback favouriteCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            favouriteAdding = false;
        }

        @Override
        public void onResponse(final String result) {

        }

        @Override
        public void onResponseStream(@Nullable final InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error, final int failureType) {
            Log.e(TAG, "onError: called");
            favouriteAdding = false;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
            // The stream_id is prefixed with favorite_, and reqtype is add or del depending on
            // favouriteAdding. A channel with stream id 42 being removed is therefore sent as
            // favorite_42 with reqtype del, fav true and history false.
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

                    .addFormDataPart("stream_type", selectedChannel.getStream_type())

                    .addFormDataPart("connectionId", String.valueOf(selectedChannel.getConnection_id()))

                    .addFormDataPart("stream_id", "favorite_" + selectedChannel.getStream_id())

                    .addFormDataPart("series_id", "")

                    .addFormDataPart("operation", "").addFormDataPart("id", "")
                    .addFormDataPart("reqtype", favouriteAdding ? "add" : "del").build();
        }
    };
    /**
     * Callback for the cloud default-channel request. It differs from favouriteCallback only in
     * its form values, and it also clears favouriteAdding when the request succeeds or fails.
     */
    private ApiCallback defaultCallback = new ApiCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            favouriteAdding = false;
        }

        @Override
        public void onResponse(final String result) {

        }

        @Override
        public void onResponseStream(@Nullable final InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String error, final int failureType) {
            Log.e(TAG, "onError: called");
            favouriteAdding = false;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
            // Always sends type defaultplay with fav false and reqtype add, and the stream_id is
            // prefixed with defaultplay_. Stream id 42 is sent as defaultplay_42.
            return new MultipartBody.Builder()

                    .setType(MultipartBody.FORM)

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

                    .addFormDataPart("stream_id", "defaultplay_" + selectedChannel.getStream_id())

                    .addFormDataPart("series_id", "")

                    .addFormDataPart("operation", "").addFormDataPart("id", "").addFormDataPart("reqtype", "add").build();
        }
    };
    /**
     * The item view currently marked selected. It is kept so that a click can unselect the
     * previous row directly instead of rebinding the list.
     */
    private View selectedView;

    /**
     * Stores the collaborators and copies the recording names from preferences into a list.
     * onBindViewHolder then checks membership against this fixed snapshot rather than reading
     * preferences on every bind.
     */
    public ClassicChannelAdapter(Context context, List<BaseModel> dataModelList, BaseModel selectedModel, boolean showProgress, ChannelActionListener listener, ConnectionInfoModel connectionInfoModel) {
        this.context = context;
        this.channelList = dataModelList;
        this.listener = listener;
        this.showProgress = showProgress;
        this.selectedModel = selectedModel;
        this.inflater = LayoutInflater.from(context);
        Set<String> recordingNames = MyApplication.getInstance().getPrefManager().getCurrentRecordings();
        recordingChannelNames = new ArrayList<>(recordingNames);
        AppUtils.log("currentRecording123_", Arrays.toString(new List[]{recordingChannelNames}));
        connectionInfo = connectionInfoModel;
    }

    // Checks the chosen external folder by creating a test file and deleting it again.
    public static boolean isExternalStorageWritable(final Context context) {
        // A null stored folder URI means no external folder was chosen, and the method falls
        // through to return false without touching storage.
        String uriString = MyApplication.getInstance().getPrefManager().getExternalStorageUri();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + uriString);
        if (uriString != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(uriString));
            AppUtils.log("app1234_document", String.valueOf(documentFile));
            AppUtils.log("app1234_external_url", String.valueOf(uriString));
            if (documentFile != null) {
                try {

                    // Creating a small file is the real write test. Any exception the document
                    // provider throws falls to the outer catch and counts as not writable.
                    DocumentFile probeFile = documentFile.createFile("video/MP2T", "aaa");
                    AppUtils.log("app1234_apkFile", String.valueOf(probeFile));

                    if (probeFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            Log.e(TAG, "delete: 3");
                            if (probeFile != null) {
                                if (probeFile.exists()) {
                                    // The probe file is removed so the check leaves nothing
                                    // behind. An exception while deleting also yields false, even
                                    // though the file was created.
                                    probeFile.delete();
                                }
                            }

                        } catch (final Exception e) {
                            Log.e(TAG, "delete: 4 catch:" + e.getMessage());
                            return false;
                        }
                        return true;
                    } else {
                        Log.e(TAG, "onRequestPermissionsResult: file not created");
                        Log.e(TAG, "backgroundTask: apkfile is null");
                        return false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onRequestPermissionsResult: catch:" + e.getMessage());
                    AppUtils.log("app1234_ee1111", String.valueOf(e));
                    return false;
                }
            }

        }
        // Reached when there is no stored URI or DocumentFile.fromTreeUri returned null.
        return false;
    }

    // Hands the recording path to the recording plugin through a share chooser.
    public static void shareRecordingPathToPlugin(final Context context) {

        // Every activity that accepts an ACTION_SEND of any type is queried. Only activities whose
        // package name contains the recording plugin package are kept, and each one is addressed
        // by its explicit component.
        final List<Intent> targetedShareIntents = new ArrayList<Intent>();
        PackageManager pm = context.getPackageManager();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
        for (int j = 0; j < resInfo.size(); j++) {
            ResolveInfo info = resInfo.get(j);
            String packageName = info.activityInfo.packageName;
            Log.e("Package Name", packageName);

            if (packageName.contains(CastManager.recordingPluginPackage)) {

                Intent targetedShare = new Intent();
                targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                targetedShare.setAction(Intent.ACTION_SEND);
                targetedShare.setType("*/*");
                // The plugin receives three extras: whether an OTG path is selected, this app's
                // package name, and the stored recording path.
                targetedShare.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                targetedShare.putExtra("pkgname", context.getPackageName());
                targetedShare.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                targetedShare.setPackage(packageName);
                targetedShareIntents.add(targetedShare);
            }
        }
            // With no matching activity nothing is launched. Otherwise the first target heads the
            // chooser and the rest become its initial intents, so a single match gives a chooser
            // with one entry.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
    }

    private void reset() {
    }

    /**
     * Sets or clears a channel's favourite flag. The action add means favourite and any other
     * value means remove. The database write and model update run in the background, and then the
     * row icon, a FavouriteChangedEvent and listener.onItemChanged follow on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateFavourite(String action, LiveChannelModel247 liveChannelModel, ChannelViewHolder viewHolder, int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(final Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + String.valueOf(liveChannelModel));
                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);
                } else {

                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);
                }
                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                if (action.equalsIgnoreCase("add")) {
                    viewHolder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.favouriteIcon.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new FavouriteChangedEvent());

                if (listener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onItemChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute(new Void[]{});


        // The cloud update starts at once rather than after the database task finishes. It runs
        // only when the remote config's cloud recent/favourite value is the string true.
        RemoteConfigModel remoteConfigModel = remoteConfig;
        if (remoteConfigModel != null) {
            if (remoteConfigModel.getCloud_recent_fav().equals("true")) {
                if (action.equalsIgnoreCase("add")) {
                    sendFavouriteStatus(true, liveChannelModel);
                } else {
                    sendFavouriteStatus(false, liveChannelModel);
                }
            }
        }
    }

    /**
     * Finds the first EPG entry, in list order, whose end time is still in the future and treats
     * it as the programme now airing before updating the row.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCurrentEpg(LiveChannel247WithEpgModel liveChannel247WithEpgModel, ChannelViewHolder viewHolder) {
        new BackgroundTask<Void, Void>() {

            public EPGModel currentProgramme;

            @Override
            public Void doInBackground(final Void... voids) {

                // A null EPG list leaves currentProgramme null, and onPostExecute then hides both
                // EPG views.
                if (liveChannel247WithEpgModel.getEpg_list() != null) {
                    for (int i = 0; i < liveChannel247WithEpgModel.getEpg_list().size(); i++) {
                        EPGModel epgModel = liveChannel247WithEpgModel.getEpg_list().get(i);
                        if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                            currentProgramme = epgModel;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                if (currentProgramme != null) {
                    viewHolder.epgProgramme.setText(currentProgramme.getProgramme_title());
                    // The title line is shown only when the host is LiveTVActivity247 with its
                    // full-screen fragment active. In any other host it stays hidden, even when a
                    // programme is found.
                    if (context instanceof LiveTVActivity247 && ((LiveTVActivity247) context).currentFragment instanceof LiveFullScreenFragment247) {
                        viewHolder.epgProgramme.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.epgProgramme.setVisibility(View.GONE);
                    }
                    if (showProgress) {
                        // Progress is elapsed time over programme length, both in milliseconds.
                        // For a programme from 10:00 to 11:00 viewed at 10:15, max is 3,600,000
                        // and progress is 900,000, which fills a quarter of the bar.
                        long start = currentProgramme.getStart_time();
                        long end = currentProgramme.getEnd_time();
                        long epgLength = end - start;
                        long current = System.currentTimeMillis() - start;
                        viewHolder.epgProgress.setMax((int) epgLength);
                        viewHolder.epgProgress.setProgress((int) current);
                        viewHolder.epgDetail.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When no programme is still running, both the detail block and the title are
                    // hidden.
                    viewHolder.epgDetail.setVisibility(View.GONE);
                    viewHolder.epgProgramme.setVisibility(View.GONE);
                }
            }
        }.execute(new Void[]{});
    }

    /**
     * Looks up whether this channel is being recorded, keyed by connection id and channel name,
     * and toggles the recording icon once the query returns.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadRecordingStatus(LiveChannelModel247 liveChannelModel, ChannelViewHolder viewHolder) {
        new BackgroundTask<Void, Void>() {
            public boolean recording = false;

            @Override
            public Void doInBackground(final Void... voids) {
                recording = AppDatabase.getInstance(context).isRecording(liveChannelModel.getConnection_id(), liveChannelModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                if (recording) {
                    viewHolder.recordingIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.recordingIcon.setVisibility(View.GONE);
                }
            }
        }.execute(new Void[]{});
    }

    /**
     * Reads the configured external players off the main thread, because showChannelMenu needs
     * them to list one menu entry per player.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExternalPlayersAndShowMenu(View view, ChannelViewHolder viewHolder, LiveChannelModel247 liveChannelModel, BaseModel baseModel, int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayerModelList;

            @Override
            public Void doInBackground(final Void... voids) {
                externalPlayerModelList = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                showChannelMenu(view, externalPlayerModelList, viewHolder, baseModel, liveChannelModel, position);
            }
        }.execute(new Void[]{});
    }

    /**
     * Builds the long-press menu as a list of display strings. Entries are added conditionally,
     * and the click handler later recognises an action by comparing the tapped text with the same
     * strings, so labels must stay distinct.
     */
    private void showChannelMenu(View view, List<ExternalPlayerModel> externalPlayerModelList, ChannelViewHolder viewHolder, BaseModel baseModel, LiveChannelModel247 liveChannelModel, int position) {
        // Dismissing first keeps a single popup on screen, because the reference is static and
        // about to be replaced.
        if (popupWindow != null) popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.layout_popup, null);
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        RecyclerView recyclerView = popupLayout.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A focusable popup with a fixed width from the popup_dialog_width dimension and a height
        // that wraps its content.
        popupWindow = new PopupWindow(
                popupLayout, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        List<String> menuList = new ArrayList<>();

        // Recording is offered only when the remote config's recording value is true, ignoring
        // case.
        if (remoteConfigModel != null && remoteConfigModel.getRecording() != null && remoteConfigModel.getRecording().equalsIgnoreCase("true")) {
            menuList.add(context.getString(R.string.dialog_start_recording));
        }
        // The archive and favourite entries toggle: the label added depends on the channel's
        // current flag, and the click handler maps each label back to add or remove.
        if (liveChannelModel != null) {
            if (!liveChannelModel.isChannelarchive()) {
                menuList.add(context.getString(R.string.str_addarchive));
            } else {
                menuList.add(context.getString(R.string.str_removearchive));
            }
            if (liveChannelModel.isFavourite()) {
                menuList.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuList.add(context.getString(R.string.str_add_to_favourite));
            }
        }

        // Cloud time shift and cloud catch-up appear only inside LiveTVActivity247, and their
        // click branches check the same host again.
        if (remoteConfigModel != null && remoteConfigModel.isCloudTimeShift()) {
            if (context instanceof LiveTVActivity247) {
                menuList.add(context.getString(R.string.str_cloud_time_shift));
            }
        }

        if (remoteConfigModel != null && remoteConfigModel.isCloudcatchup()) {
            if (context instanceof LiveTVActivity247) {
                menuList.add(context.getString(R.string.str_cloud_catchup));
            }
        }

        // Default channel is offered only when the config enables it and the theme's default
        // layout is L4, L5 or L6.
        if (remoteConfigModel != null && remoteConfigModel.isDefault_play()) {
            if (remoteConfigModel.getTheme_default_layout().equals("L4")
                    || remoteConfigModel.getTheme_default_layout().equals("L5")
                    || remoteConfigModel.getTheme_default_layout().equals("L6")) {
                menuList.add(context.getString(R.string.str_default_channel));
            }
        }

        // Remove from recent appears only in the universal search activity, and only when it is
        // showing history.
        if (context instanceof UniversalSearchHistoryLiveActivity &&
                ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
            menuList.add(context.getString(R.string.longpressed_popup_remove_from_recent));
        }

        // Casting is offered only while a CastManager session exists.
        if (CastManager.castSession != null) {
            menuList.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }
        // Each external player except the one already chosen in preferences is listed by its
        // package name. The click handler picks these entries out because they contain a dot.
        if (externalPlayerModelList != null) {
            String player_packagename = MyApplication.getInstance().getPrefManager().getSelectedPlayerPackage();
            for (int i = 0; i < externalPlayerModelList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = externalPlayerModelList.get(i);
                if (!player_packagename.equals(externalPlayerModel.getPlayer_package_name())) {

                    menuList.add(externalPlayerModel.getPlayer_package_name());
                }
            }
        }
        // Reporting is offered only for portal connections, and only when the remote config
        // enables it.
        if (remoteConfigModel != null && remoteConfigModel.getChannel_reporting().equalsIgnoreCase("true") && connectionInfo.getType().equalsIgnoreCase("portal")) {
            menuList.add(context.getString(R.string.channel_reporting));
        }


        // Close is always last and has no branch of its own; tapping it simply reaches the final
        // dismiss.
        menuList.add(context.getString(R.string.popup_close));

        recyclerView.setAdapter(new MenuAdapter(context, menuList, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(final MenuAdapter.MenuHolder menuHolder, final int menuPosition) {
                String clickText = menuList.get(menuPosition);
                // A stream id containing http is played as given. Otherwise a URL is built from
                // the host activity's connection with stream kind 247 and extension m3u8, and the
                // URL stays null in any other host.
                boolean isFullUrl = liveChannelModel.getStream_id().contains("http");
                String playerUrl = null;
                // The connection used by menu actions comes from the hosting activity, not from
                // the adapter's connectionInfo field.
                ConnectionInfoModel connectionInfoModel = null;
                if (context instanceof LiveTVActivity247) {
                    connectionInfoModel = ((LiveTVActivity247) context).connectionInfoModel;
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel;
                }
                if (isFullUrl) {
                    playerUrl = liveChannelModel.getStream_id();
                } else {
                    if (connectionInfoModel != null) {
                        playerUrl = PlayerLauncher.buildStreamUrl(context, connectionInfoModel, "247", liveChannelModel.getStream_id(), "m3u8");
                    }
                }


                if (!clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (clickText.equals(context.getString(R.string.dialog_start_recording))) {
                        // Recording and casting need a connection, so they do nothing outside
                        // LiveTVActivity247 and UniversalSearchHistoryLiveActivity.
                        if (playerUrl != null && connectionInfoModel != null) {
                            startRecording(liveChannelModel, liveChannelModel.getName(), playerUrl, connectionInfoModel);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                        updateFavourite("remove", liveChannelModel, viewHolder, position);
                    } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                        updateFavourite("add", liveChannelModel, viewHolder, position);
                    } else if (clickText.equals(AppConstants.PLAYER_PRIMARY) || clickText.contains(".") || clickText.equals(AppConstants.PLAYER_SECONDARY)) {
                        Log.e(TAG, "onClick: clickText:" + clickText);
                        if (listener != null) {
                            if (clickText.equals(AppConstants.PLAYER_PRIMARY) || clickText.equals(AppConstants.PLAYER_SECONDARY) || clickText.equals(AppConstants.PLAYER_TERTIARY)) {
                                listener.onChannelAction(viewHolder, liveChannelModel, position, clickText, false);
                            } else {
                                listener.onChannelAction(viewHolder, liveChannelModel, position, clickText, true);
                            }
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                        if (playerUrl != null && connectionInfoModel != null) {
                            PlayerLauncher.playWithCast(context, connectionInfoModel, liveChannelModel);
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                        removeFromRecent(liveChannelModel, position);
                    } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                        // Time shift either asks about the plugin or uses it. Catch-up sets the
                        // activity's static flag and opens its fragment 1.
                        if (context instanceof LiveTVActivity247) {
                            alertUserToInstallPlugin(connectionInfoModel, baseModel);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                        if (context instanceof LiveTVActivity247) {
                            LiveTVActivity247.cloudCatchupOpened = true;
                            ((LiveTVActivity247) context).openFragment(1);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                        setDefaultChannel(liveChannelModel);
                    } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                        archiveChannel("add", liveChannelModel, viewHolder, position, baseModel);
                    } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                        archiveChannel("remove", liveChannelModel, viewHolder, position, baseModel);
                    } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                        popupWindow.dismiss();
                        ChannelReportDialog reportChannelDialog = new ChannelReportDialog();
                        reportChannelDialog.show(liveChannelModel, connectionInfoModel, context);
                    }
                }
                // Every selection, including close and unmatched text, ends by dismissing the
                // popup.
                popupWindow.dismiss();


            }
        }));

        if (popupWindow != null && view != null)
            popupWindow.showAsDropDown(view, 0, 0);

    }

    /**
     * Static popup for choosing a report issue. The caller's labels plus close are listed, and a
     * tapped known label is written into the anchor view when that view is a TextView.
     */
    public static void showReportIssuePopup(View view, List<String> menuList, Context context) {
        if (popupWindow != null) popupWindow.dismiss();

        // Inflates through the application context, while the popup list still uses the given
        // context for its layout manager and adapter.
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popupLayout.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        popupWindow = new PopupWindow(
                popupLayout,
                ((int) context.getResources()
                        .getDimension(R.dimen.popup_dialog_width)),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);


        List<String> menuItems = new ArrayList<>();
        // A null list still yields a menu that contains only close.
        if (menuList != null) menuItems.addAll(menuList);

        menuItems.add(context.getString(R.string.popup_close));

        recyclerView.setAdapter(new MenuAdapter(context, menuItems, new MenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onItemClick(final MenuAdapter.MenuHolder menuHolder, final int position) {
                String clickText = menuItems.get(position);
                if (view instanceof TextView) {
                    Log.e(TAG, "onClick: clickText:" + clickText);
                    // Matching uses these exact English labels. Any other text, close included,
                    // falls to the default branch and only dismisses the popup.
                    switch (clickText) {
                        case "Wrong program is playing":
                            ((TextView) view).setText("Wrong program is playing");
                            break;
                        case "-- Select Issue --":
                            ((TextView) view).setText("-- Select Issue --");
                            break;
                        case "Channel takes a very long time to load":
                            ((TextView) view).setText("Channel takes a very long time to load");
                            break;
                        case "Channel is not loading":
                            ((TextView) view).setText("Channel is not loading");
                            break;
                        case "Channel is buffering and/or freezing":
                            ((TextView) view).setText("Channel is buffering and/or freezing");
                            break;
                        case "Audio sync is off":
                            ((TextView) view).setText("Audio sync is off");
                            break;
                        case "Channel is skipping":
                            ((TextView) view).setText("Channel is skipping");
                            break;
                        default:
                            popupWindow.dismiss();
                            break;
                    }
                }
                popupWindow.dismiss();
            }
        }));

        if (popupWindow != null && view != null)
            popupWindow.showAsDropDown(view, 0, 0);

    }

    /**
     * Requires the recording plugin. Without it, the plugins page of the settings screen opens
     * instead, carrying the connection and a request label, and no recording starts.
     */
    private void startRecording(LiveChannelModel247 model, String name, String url, ConnectionInfoModel connectionInfoModel) {
        boolean isSpecificPlayerInstalled = PlayerLauncher.isPackageInstalled(context, CastManager.recordingPluginPackage);
        if (isSpecificPlayerInstalled) {
            // The recording path is shared with the plugin before any other check, so the chooser
            // opens even if the URL is null or permission is missing.
            shareRecordingPathToPlugin(context);

            if (url != null) {
                // The context is cast to an Activity here, so the adapter must be hosted by one.
                // Without storage permission nothing further happens.
                PermissionHelper permissionHelper = PermissionHelper.with((Activity) context);
                if (permissionHelper.hasPermissions(SplashActivity.STORAGE_PERMISSIONS)) {
                    // A path that does not contain emulated is treated as a chosen external
                    // folder. If probing that folder fails, the path falls back to the default
                    // folder under external storage before the dialog opens.
                    if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                        if (!isExternalStorageWritable(context)) {
                            MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.defaultrecordpath));
                        }
                    }
                    ConfirmDialog.showRecordingDialog(context, model, name, url, connectionInfoModel);
                }

            } else {
                Toast.makeText(context, "Url null", Toast.LENGTH_LONG).show();
            }

        } else {
            Intent intent = new Intent(context, SettingsFragmentActivity.class);
            intent.putExtra("req_name", AppConstants.SETTINGS_PLUGINS);
            intent.putExtra("req_tag", SettingsFragmentActivity.PAGE_PLUGINS);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            context.startActivity(intent);
        }
    }

    /**
     * Opens the URL in the player whose package is given; a null URL is ignored.
     */
    private void playOnExternalPlayer(String streamURL, String packagename) {
        Log.e(TAG, "playOnExternalPlayer: url:" + streamURL);
        if (streamURL != null) {
            PlayerLauncher.openExternalPlayer(context, packagename, streamURL);
        }
    }

    /**
     * Deletes the channel's recent entry of type 24_7 in the background, then asks the listener to
     * refresh that row.
     */
    @SuppressLint("StaticFieldLeak")
    private void removeFromRecent(LiveChannelModel247 liveChannelModel, int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(final Void... voids) {
                AppDatabase.getInstance(context).removeRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), "24_7");
                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onItemChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute(new Void[]{});
    }

    /**
     * Posts the default channel to the cloud URL from the remote config. It is skipped when the
     * URL is null or empty or when there is no connection.
     */
    private void sendDefaultChannelToServer(LiveChannelModel247 liveChannelModel) {
        // Set first because defaultCallback.getRequestBody reads it, both in the log line below
        // and again when the task builds the request.
        selectedChannel = liveChannelModel;
        String auth_url = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + defaultCallback.getRequestBody());

            new HttpTask(context, HttpTask.REQUEST_POST, auth_url, null, defaultCallback).execute();
        }

    }

    /**
     * Posts the favourite change to the same cloud URL and skips under the same empty-URL and
     * missing-connection conditions.
     */
    private void sendFavouriteStatus(boolean isFav, LiveChannelModel247 liveChannelModel) {
        selectedChannel = liveChannelModel;
        // Set before any body is built, so isFav becomes reqtype add or del.
        favouriteAdding = isFav;
        String auth_url = remoteConfig != null ? remoteConfig.getCloud_recent_fav_url() : null;
        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:checkAccountStatus " + favouriteCallback.getRequestBody());

            new HttpTask(context, HttpTask.REQUEST_POST, auth_url, null, favouriteCallback).execute();
        }

    }

    /**
     * Stores the default channel in the database on a background thread and starts the cloud post
     * at once, so the two run independently of each other.
     */
    @SuppressLint("StaticFieldLeak")
    private void setDefaultChannel(LiveChannelModel247 liveChannelModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(final Void... voids) {
                AppDatabase.getInstance(context).setDefaultChannel(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute(new Void[]{});
        sendDefaultChannelToServer(liveChannelModel);
    }


    /**
     * Opens the plugins page of the settings screen for this connection, labelled with the plugin
     * being requested.
     */
    private void openMxPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", AppConstants.SETTINGS_PLUGINS);
        intent.putExtra("req_tag", SettingsFragmentActivity.PAGE_PLUGINS);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }

    /**
     * Decides how catch-up is played. With the plugin installed, its package plays the timeshift
     * URL directly. Otherwise the warning dialog is shown once, and afterwards playCatchup runs
     * without asking.
     */
    private void alertUserToInstallPlugin(ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        boolean isSpecificPlayerInstalled = PlayerLauncher.isPackageInstalled(context, CastManager.mxPluginPackage);
        if (!isSpecificPlayerInstalled) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView text_instruction = dialog.findViewById(R.id.text_instruction);
            TextView btn_ok = dialog.findViewById(R.id.btn_ok);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            text_instruction.setText(context.getResources().getString(R.string.external_plugin_warning));
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either button records that the warning was shown. Cancel goes on to play
                    // with the configured catch-up player, and ok opens the plugin settings.
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    playCatchup(connectionInfoModel, baseModel);
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    openMxPluginSettings(connectionInfoModel);

                }
            });
            // The dialog is built and sized even when it will not be shown.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!MyApplication.getInstance().getPrefManager().isPluginWarningShown()) {
                dialog.show();
            } else {
                playCatchup(connectionInfoModel, baseModel);
            }
        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");
            // With the plugin installed no dialog is built, and the plugin's package is used for
            // playback.
            playCatchupWithPlayer(connectionInfoModel, baseModel, CastManager.mxPluginPackage);
        }
    }

    /**
     * Sets or clears the archive flag in the same way as updateFavourite, then wraps the row's
     * model with its EPG list so the row can be refreshed.
     */
    @SuppressLint("StaticFieldLeak")
    private void archiveChannel(String action, LiveChannelModel247 liveChannelModel, ChannelViewHolder viewHolder, int position, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {

            public LiveChannel247WithEpgModel epgModel = null;

            @Override
            public Void doInBackground(final Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + String.valueOf(liveChannelModel));
                    AppDatabase.getInstance(context).setArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(context).setArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(false);
                }
                if (baseModel != null) {
                    if (!LiveTVActivity247.isChannelWithEpg(baseModel)) {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        // A plain channel gets an EPG list loaded by its EPG channel id, with -1
                        // for both bounds.
                        epgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // Without a base model, epgModel stays null and the row is not refreshed, even
                // though the database and the channel object were already updated.
                if (epgModel != null) {
                    if (action.equalsIgnoreCase("add")) {
                        viewHolder.archiveIcon.setVisibility(View.VISIBLE);
                        epgModel.getLiveTVModel().setChannelarchive(true);
                        // The same object is put back into the list, and notifyItemChanged rebinds
                        // the row so every icon reflects the new flag.
                        channelList.set(position, baseModel);
                    } else {
                        epgModel.getLiveTVModel().setChannelarchive(false);
                        channelList.set(position, baseModel);
                        viewHolder.archiveIcon.setVisibility(View.GONE);
                    }
                    notifyItemChanged(position);
                }
            }
        }.execute(new Void[]{});
    }

    /**
     * Lets the host close the shared popup; it does nothing when none was created.
     */
    public void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * Plays the programme now airing on the channel through the timeshift URL, using the catch-up
     * player chosen in preferences.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchup(ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {

            public LiveChannel247WithEpgModel epgModel = null;
            public String timeshiftUrl = null;
            private XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public Void doInBackground(final Void... voids) {

                // The user info, whose timezone is used to format the start time, comes from the
                // parent profile or from the connection's own uid, as
                // PlayerLauncher.useParentProfile decides.
                xstreamUserInfoModel = PlayerLauncher.useParentProfile(remoteConfig) ? AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id()) : AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                AppUtils.log("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                if (baseModel != null) {
                    if (!LiveTVActivity247.isChannelWithEpg(baseModel)) {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    }

                }


                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // Playback needs both the EPG wrapper and the user info; otherwise nothing plays.
                if (epgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpg_list() != null && epgModel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        int matchedCount = 0;
                        for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            final EPGModel epgModelCatch = epgModel.getEpg_list().get(i);
                            if (epgModelCatch.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                // Only the programme that is currently running is played.
                                if (matchedCount == 0) {
                                    matchedCount = matchedCount + 1;
                                    long startTimeMillisecond = epgModelCatch.getStart_time();
                                    long endTimeMillisecond = epgModelCatch.getEnd_time();
                                    // -1 marks an unknown time. Such an entry ends the search
                                    // without playing, because matchedCount has already been
                                    // raised and later entries are skipped.
                                    if (startTimeMillisecond != -1 && endTimeMillisecond != -1) {
                                        // Duration is sent in whole minutes. A programme from
                                        // 20:00 to 21:30 spans 5,400,000 ms, which divided by
                                        // 60000 gives 90.
                                        long durationTime = (endTimeMillisecond - startTimeMillisecond) / 60000;
                                        String startTime = AppUtils.formatTime(startTimeMillisecond, xstreamUserInfoModel.getTimezone());

                                        AppUtils.log("catchplay12_start_milli", String.valueOf(startTimeMillisecond));
                                        AppUtils.log("catchplay12_getProgramme_title", String.valueOf(epgModelCatch.getProgramme_title()));
                                        AppUtils.log("catchplay12_duration", String.valueOf(durationTime));
                                        AppUtils.log("catchplay12_startTime", String.valueOf(startTime));
                                        String catchupPlayer = MyApplication.getInstance().getPrefManager().getCatchupPlayer();

                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + catchupPlayer);
                                            // The timeshift URL is the connection domain plus
                                            // streaming/timeshift.php, with the account, stream
                                            // id, formatted start and minute duration as query
                                            // values.
                                            timeshiftUrl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username="
                                                    + connectionInfoModel.getUsername() + "&password="
                                                    + connectionInfoModel.getPassword()
                                                    + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + durationTime;

                                            // The three player constants mean the in-app
                                            // VideoPlayerActivity. Any other preference value is
                                            // treated as a package name for an external player.
                                            if (catchupPlayer.equals(AppConstants.PLAYER_PRIMARY) || catchupPlayer.equals(AppConstants.PLAYER_SECONDARY) || catchupPlayer.equals(AppConstants.PLAYER_TERTIARY)) {
                                                AppUtils.log("catchplay12_url", String.valueOf(timeshiftUrl));
                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(liveTVModel.getName());
                                                playerModel.setMedia_url(timeshiftUrl);
                                                playerModel.setWhat(catchupPlayer);
                                                playerModel.setUser_agent(liveTVModel.getUser_agent());
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);

                                                intent.putExtra("player_model", playerModel);
                                                intent.putExtra("whatfrom", "catchup");

                                                Bundle args = new Bundle();
                                                // The connection is sent as Gson JSON inside a
                                                // nested bundle under bundledata, next to the player
                                                // model and the stream id.
                                                args.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                intent.putExtra("bundledata", args);
                                                intent.putExtra("Stream_ids", liveTVModel.getStream_id());
                                                context.startActivity(intent);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(timeshiftUrl, catchupPlayer);
                                            }
                                        } else
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                    } else
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");

                                } else
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");

                            } else
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");
                        }
                    } else
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");
                } else
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");

            }
        }.execute(new Void[]{});
    }

    /**
     * Performs the same lookup and builds the same URL as playCatchup, but always hands the URL to
     * the external player package passed in and ignores the catch-up player preference.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupWithPlayer(ConnectionInfoModel connectionInfoModel, BaseModel baseModel, String package_name) {
        new BackgroundTask<Void, Void>() {

            public LiveChannel247WithEpgModel epgModel = null;
            public String timeshiftUrl = null;
            private XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public Void doInBackground(final Void... voids) {

                xstreamUserInfoModel = PlayerLauncher.useParentProfile(remoteConfig) ? AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id()) : AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                AppUtils.log("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                if (baseModel != null) {
                    if (!LiveTVActivity247.isChannelWithEpg(baseModel)) {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpg_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    }

                }


                return null;
            }

            @Override
            public void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // As in playCatchup, both the EPG wrapper and the user info must be present, and
                // only the first entry still running is considered.
                if (epgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpg_list() != null && epgModel.getEpg_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        int matchedCount = 0;
                        for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            final EPGModel epgModelCatch = epgModel.getEpg_list().get(i);
                            if (epgModelCatch.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                if (matchedCount == 0) {
                                    matchedCount = matchedCount + 1;
                                    long startTimeMillisecond = epgModelCatch.getStart_time();
                                    long endTimeMillisecond = epgModelCatch.getEnd_time();
                                    if (startTimeMillisecond != -1 && endTimeMillisecond != -1) {
                                        long durationTime = (endTimeMillisecond - startTimeMillisecond) / 60000;
                                        String startTime = AppUtils.formatTime(startTimeMillisecond, xstreamUserInfoModel.getTimezone());

                                        AppUtils.log("catchplay12_start_milli", String.valueOf(startTimeMillisecond));
                                        AppUtils.log("catchplay12_getProgramme_title", String.valueOf(epgModelCatch.getProgramme_title()));
                                        AppUtils.log("catchplay12_duration", String.valueOf(durationTime));
                                        AppUtils.log("catchplay12_startTime", String.valueOf(startTime));
                                        String catchupPlayer = MyApplication.getInstance().getPrefManager().getCatchupPlayer();

                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + catchupPlayer);
                                            timeshiftUrl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username="
                                                    + connectionInfoModel.getUsername() + "&password="
                                                    + connectionInfoModel.getPassword()
                                                    + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + durationTime;

                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                            playOnExternalPlayer(timeshiftUrl, package_name);
                                        } else
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                    } else
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");

                                } else
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");

                            } else
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");
                        }
                    } else
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");
                } else
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");

            }
        }.execute(new Void[]{});
    }


    @Override
    public int getItemCount() {
        return channelList.size();
    }

    /**
     * Ids are positions, so they stay stable only while the list order does not change.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    /**
     * Unwraps the row's model to its inner channel and sets every view from it. Each icon is set
     * both ways, because a rebind must clear state left by earlier data.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChannelViewHolder) {
            LiveChannelModel247 liveChannelModel = null;
            LiveChannel247WithEpgModel withEpgModel = null;
            final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            if (LiveTVActivity247.isChannelWithEpg(channelList.get(position))) {
                withEpgModel = (LiveChannel247WithEpgModel) channelList.get(position);
                liveChannelModel = withEpgModel.getLiveTVModel();
            } else {
                liveChannelModel = (LiveChannelModel247) channelList.get(position);
            }
            // Final copies are needed because the click and long-click listeners below capture
            // them.
            final LiveChannel247WithEpgModel epgHolderModel = withEpgModel;
            final LiveChannelModel247 channel = liveChannelModel;
            viewHolder.channelName.setText(channel.getName());
            viewHolder.numText.setText(String.valueOf(channel.getNum()));
            // Recording state arrives later from the database, so that icon can change after the
            // rest of the row is drawn.
            loadRecordingStatus(liveChannelModel, viewHolder);
            AppUtils.log("stream_icon123", String.valueOf(channel.getStream_icon()));
            // Logos are loaded only for icon values containing http, and the same drawable serves
            // as both the placeholder and the error image. Other values leave the logo view
            // unchanged here.
            if (channel.getStream_icon() != null) {
                if (channel.getStream_icon().contains("http")) {
                    AppUtils.log("stream_icon123", String.valueOf(channel.getStream_icon()));
                    BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_smart_tv_svg);
                    requestOptions.error(R.drawable.ic_smart_tv_svg);
                    Glide.with(context).load(channel.getStream_icon()).apply(requestOptions).into(viewHolder.channelLogo);

                }
            }
            // The catch-up icon shows when the channel name exactly matches one of the names in
            // the recording snapshot; an empty snapshot hides it.
            if (recordingChannelNames.size() > 0) {
                viewHolder.catchUpIcon.setVisibility(View.GONE);
                for (int i = 0; i < recordingChannelNames.size(); i++) {
                    if (recordingChannelNames.get(i).equals(channel.getName())) {
                        viewHolder.catchUpIcon.setVisibility(View.VISIBLE);


                        break;
                    }
                }
            } else {
                viewHolder.catchUpIcon.setVisibility(View.GONE);
            }

            if (channel.isFavourite()) {
                viewHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (channel.isChannelarchive()) {
                viewHolder.archiveIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.archiveIcon.setVisibility(View.GONE);
            }

            if (channel.isParental_control()) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }

            // Only wrapped models carry EPG data. Plain channels hide the EPG views at once,
            // without starting a task.
            if (epgHolderModel != null) {
                loadCurrentEpg(epgHolderModel, viewHolder);
            } else {
                viewHolder.epgDetail.setVisibility(View.GONE);
                viewHolder.epgProgramme.setVisibility(View.GONE);
            }

            // Selection compares channel numbers, not object identity, and the matching row's view
            // is remembered in selectedView for the next click.
            if (selectedModel != null) {
                LiveChannelModel247 selectedInnerModel = LiveTVActivity247.isChannelWithEpg(selectedModel) ? ((LiveChannel247WithEpgModel) selectedModel).getLiveTVModel() : ((LiveChannelModel247) selectedModel);
                if (selectedInnerModel.getNum() == channel.getNum()) {
                    viewHolder.itemView.setSelected(true);
                    selectedView = viewHolder.itemView;
                } else {
                    viewHolder.itemView.setSelected(false);
                }
            } else {
                viewHolder.itemView.setSelected(false);
            }


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Only the last selected view is unselected directly, without a rebind.
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = viewHolder.itemView;
                    // The wrapper is stored when there is one, so later binds unwrap it the same
                    // way as the constructor's model.
                    selectedModel = epgHolderModel != null ? epgHolderModel : channel;
                    selectedView.setSelected(true);
                    if (listener != null) {
                        // The listener receives the inner channel, not the wrapper.
                        listener.onItemClick(holder, channel, position);
                    }
                }


            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    loadExternalPlayersAndShowMenu(v, viewHolder, channel, channelList.get(position), position);
                    return true;
                }
            });
        }
    }

    /**
     * Every view type gets the same classic card layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.cardview_channel_classic, parent, false);
        return new ChannelViewHolder(view);

    }


    /**
     * Host callbacks: onItemChanged after a favourite or recent-list change, onChannelAction when
     * a player is chosen from the menu (with external true for a package name), and onItemClick on
     * a plain tap.
     */
    public interface ChannelActionListener {
        void onItemChanged(final int position);

        void onChannelAction(final RecyclerView.ViewHolder holder, final LiveChannelModel247 channel, final int position, final String type, final boolean external);

        void onItemClick(final RecyclerView.ViewHolder holder, final LiveChannelModel247 channel, final int position);
    }

    /**
     * Holds the row's views, looked up once when the holder is created. The adapter reaches the
     * private fields directly because it is the enclosing class.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private final TextView epgProgramme;
        private final ProgressBar epgProgress;
        private final RelativeLayout epgDetail;
        public final TextView channelName;
        private final TextView numText;
        private final ImageView channelLogo;
        private final ImageView catchUpIcon;
        private final ImageView favouriteIcon;
        private final ImageView lockIcon;
        private final ImageView recordingIcon;
        private final ImageView archiveIcon;

        public ChannelViewHolder(final View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            epgProgramme = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgress = itemView.findViewById(R.id.progressBar_epg);
            numText = itemView.findViewById(R.id.text_num);
            epgDetail = itemView.findViewById(R.id.relative_epg_detail);
            channelLogo = itemView.findViewById(R.id.channel_logo);
            catchUpIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);


        }
    }
}
