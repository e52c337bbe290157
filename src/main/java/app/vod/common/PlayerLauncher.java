/*
 * Turns a playable model into a stream URL and starts playback. launch unwraps guide wrappers and
 * picks the name, URL and recent-list key by model type. It writes the recent entry, and an
 * episode's watched flag, on the background worker, then starts either VideoPlayerActivity with a
 * PlayerModel or an external app through a video intent. The other helpers answer device, package
 * and config questions and load config-named images with Glide.
 */
package app.vod.common;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import org.jetbrains.annotations.Nullable;

import app.network.task.BackgroundTask;
import app.vod.database.AppDatabase;
import app.vod.utils.AppConstants;
import app.vod.utils.AppUtils;
import app.vod.utils.CastManager;

/** Plays items: builds their stream URLs, records them as recent and opens the built-in or an external player. */
public final class PlayerLauncher {
    private static final String TAG = "PlayerLauncher";

    private PlayerLauncher() {
    }

    /**
     * Plays a movie, an episode or a live/24-7 channel of the connection with the player (empty or a built-in
     * name: VideoPlayerActivity; else the external player's package) and records it in the recent list. A
     * series itself has no stream (its episodes do). {@code extra} and {@code flag} are unused (null/false).
     */
    public static void launch(Context context, ConnectionInfoModel connectionInfoModel, BaseModel item, String playerPackage,
                              @Nullable String extra, boolean flag) {
        if (item instanceof LiveChannelWithEpgModel) {
            // Guide wrappers are replaced by the channel they carry, so they play and count as
            // that channel.
            item = ((LiveChannelWithEpgModel) item).getLiveTVModel();
        } else if (item instanceof LiveChannel247WithEpgModel) {
            item = ((LiveChannel247WithEpgModel) item).getLiveTVModel();
        }
        String name;
        String url;
        String userAgent = "";
        String recentType;
        String recentId;
        long connectionId;
        String episodeId = null;
        if (item instanceof VodModel) {
            VodModel vod = (VodModel) item;
            name = vod.getName();
            // Movies use the "movie" path; a missing container extension falls back to mp4.
            url = streamUrl(connectionInfoModel, "movie", vod.getStream_id(), extension(vod.getContainer_extension()));
            recentType = "movie";
            recentId = vod.getStream_id();
            connectionId = vod.getConnection_id();
        } else if (item instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) item;
            name = episode.getTitle();
            url = streamUrl(connectionInfoModel, "series", episode.getId(), extension(episode.getContainer_extension()));
            recentType = "series";
            // The recent row is keyed by the series, so the series shows in the recent list; an
            // episode with an empty series id is keyed by its own id.
            recentId = episode.getSeries_id().isEmpty() ? episode.getId() : episode.getSeries_id();
            connectionId = episode.getConnection_id();
            episodeId = episode.getId();
            // Flags the in-memory episode at once, ahead of the background database write.
            episode.setWatched(true);
        } else if (item instanceof BaseChannelModel) {
            BaseChannelModel channel = (BaseChannelModel) item;
            name = channel.getName();
            // Channels always ask for m3u8, and a channel's user agent is passed on to the
            // built-in player.
            url = streamUrl(connectionInfoModel, "live", channel.getStream_id(), "m3u8");
            userAgent = channel.getUser_agent();
            // These type strings match the kind column, which getRecentChannels joins on.
            recentType = item instanceof LiveChannelModel247 ? "24_7" : "live";
            recentId = channel.getStream_id();
            connectionId = channel.getConnection_id();
        } else {
            // Anything else, such as a series model, is only logged: it gets no recent entry and
            // no player.
            AppUtils.log(TAG, "nothing to play: " + item);
            return;
        }
        // Items without a positive connection id of their own are filed under the current
        // connection.
        long recentConnection = connectionId > 0 ? connectionId : connectionInfoModel.getUid();
        // Effectively final copies for the anonymous class.
        String watchedEpisode = episodeId;
        Context appContext = context.getApplicationContext();
        // The database write runs on the serial worker and is not awaited; playback starts at
        // once.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(appContext);
                db.insertRecent(recentConnection, recentId, recentType);
                if (watchedEpisode != null) {
                    db.setEpisodeWatched(recentConnection, watchedEpisode);
                }
                return null;
            }
        }.execute();

        // Null, empty or a built-in player name opens the in-app player; any other string is taken
        // as an external app's package.
        if (playerPackage == null || playerPackage.isEmpty() || isBuiltInPlayer(playerPackage)) {
            PlayerModel playerModel = new PlayerModel();
            playerModel.setMedia_name(name);
            playerModel.setMedia_url(url);
            // An empty name selects the primary built-in player; a built-in name is passed on as
            // given.
            playerModel.setWhat(playerPackage == null || playerPackage.isEmpty() ? AppConstants.PLAYER_PRIMARY : playerPackage);
            playerModel.setUser_agent(userAgent);
            context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("player_model", playerModel));
        } else {
            openExternalPlayer(context, playerPackage, url);
        }
    }

    /** Stand-in: casting needs a cast session, and without the Cast framework there is none, so nothing is cast. */
    public static void playWithCast(Context context, ConnectionInfoModel connectionInfoModel, BaseModel item) {
        if (CastManager.castSession == null) {
            AppUtils.log(TAG, "no cast session");
        }
    }

    /** Whether the device is a TV (television UI mode or the leanback feature). */
    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * The Xtream stream URL of a live ("live") or 24/7 ("247") channel: {@code <domain>/live/<user>/<pass>/<id>.<ext>};
     * a stream id that already is a URL (playlist entries) is returned as it is.
     */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connectionInfoModel, String kind, String streamId,
                                        String ext) {
        return streamUrl(connectionInfoModel, "live", streamId, ext);
    }

    private static String streamUrl(ConnectionInfoModel connection, String path, String streamId, String ext) {
        if (streamId.contains("://")) {
            return streamId;
        }
        // For example, user "u", password "p", stream "42" and ext "m3u8" give formatUrl(domain) +
        // "/live/u/p/42.m3u8"; the password is part of the path.
        return AppUtils.formatUrl(connection.getDomain_url()) + "/" + path + "/" + connection.getUsername() + "/"
                + connection.getPassword() + "/" + streamId + "." + ext;
    }

    private static String extension(String containerExtension) {
        // Null or empty gives "mp4", so a movie without an extension plays as <id>.mp4.
        return containerExtension == null || containerExtension.isEmpty() ? "mp4" : containerExtension;
    }

    private static boolean isBuiltInPlayer(String name) {
        // Exact match against the three built-in names.
        return name.equals(AppConstants.PLAYER_PRIMARY) || name.equals(AppConstants.PLAYER_SECONDARY)
                || name.equals(AppConstants.PLAYER_TERTIARY);
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks for basic info only; NameNotFoundException means the package is not
            // installed.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the URL as video in the app of the package (any video app when the package is empty). */
    public static void openExternalPlayer(Context context, String playerPackage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (playerPackage != null && !playerPackage.isEmpty()) {
            intent.setPackage(playerPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app matches or the package is not installed, a toast appears instead of a
            // crash.
            Toast.makeText(context, R.string.core_no_player, Toast.LENGTH_LONG).show();
        }
    }

    /** Whether the config turns on parent profiles (sub-profiles use the parent's account info). */
    public static boolean useParentProfile(RemoteConfigModel config) {
        // A missing config counts as disabled.
        return config != null && config.isParent_profile();
    }

    public static boolean isSubProfileEnabled(RemoteConfigModel config) {
        return config != null && config.isSub_profile();
    }

    /** Loads the image whose URL the remote config holds under {@code remoteKey}; the placeholder when none or on failure. */
    public static void loadImage(Context context, String remoteKey, ImageView imageView, @DrawableRes int placeholder) {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        // The config is serialised by Gson and the key is read as a JSON field name, so remoteKey
        // must be the field's serialised name. A null field is left out of the tree and so gives
        // the placeholder.
        JsonElement url = config == null ? null : new Gson().toJsonTree(config).getAsJsonObject().get(remoteKey);
        if (url == null || url.getAsString().isEmpty()) {
            imageView.setImageResource(placeholder);
            return;
        }
        // Glide shows the placeholder while loading, and again if the load fails.
        Glide.with(context).load(url.getAsString()).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
