/*
 * Keeps the app's persistent state in one SQLite file. This covers saved connections and their
 * account info, each connection's fetched channels, movies, series, episodes and guide, and the
 * user's own data: recent plays, recordings and reminders. Rows and models convert both ways
 * through Gson, so values() and read() serve every table, and a model gains a column only through
 * a field of the same name. One shared instance serves the process, and writes that must stay
 * together run in transactions. Before a refetch, resetConnectionData copies the user's flags into
 * kept_flags, and insertAll copies them back onto the new rows by item id.
 */
package app.vod.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's local database (platform SQLite), one instance per process. Every method blocks: call it from
 * BackgroundTask.doInBackground or ApiCallback.onResponse. List getters never return null.
 *
 * <p>Schema. Column names are the models' field names, so a model row maps to and from a table through
 * {@link #values(Object)} and {@link #read(Cursor, Class)}; all per-connection rows carry {@code connection_id}
 * (= connections.uid). Flags are 0/1, times epoch milliseconds.
 * <ul>
 * <li>connections: uid (key), ConnectionInfoModel's fields, last_used (when the connection was last opened,
 * 0 = never; orders {@link #getRecentConnections()})</li>
 * <li>xstream_user_info: XstreamUserInfoModel, one row per connection_id</li>
 * <li>external_players: ExternalPlayerModel (player_name, player_package_name)</li>
 * <li>live_channels: live and 24/7 channels (kind 'live' or '24_7'), BaseChannelModel's fields with category
 * id/name and the favourite, channelarchive, default_channel, parental_control flags</li>
 * <li>vod, series: VodModel and SeriesModel rows; series_episodes: SeriesInfoModel.Episodes (watched flag)</li>
 * <li>epg: EPGModel (connection_id, epg_channel_id, start_time, end_time, programme_title, description)</li>
 * <li>recent: connection_id, stream_id (a series' series_id), type ('movie', 'series', 'live', '24_7'),
 * watched_time; one row per item</li>
 * <li>recordings: connection_id, channel_name, programme_title, start_time</li>
 * <li>reminders: LiveChannelModelforsc (uid key, connection_id, channel_name, stream_id, programme_title,
 * start_time, end_time)</li>
 * <li>kept_flags: connection_id, tbl, item_id and the user's flags of the live_channels, vod and series rows, kept
 * by resetConnectionData and set again on the refetched rows</li>
 * </ul>
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "app.db";
    /**
     * Raising the version makes onUpgrade drop and rebuild every table, losing all stored data.
     */
    private static final int DB_VERSION = 1;
    /**
     * Table names, concatenated into the SQL; values go in as ? arguments.
     */
    private static final String CONNECTIONS = "connections", XSTREAM_USER_INFO = "xstream_user_info",
            EXTERNAL_PLAYERS = "external_players", LIVE_CHANNELS = "live_channels", VOD = "vod", SERIES = "series",
            SERIES_EPISODES = "series_episodes", EPG = "epg", RECENT = "recent",
            RECORDINGS = "recordings", REMINDERS = "reminders", KEPT_FLAGS = "kept_flags";
    /** The user's flags on cached rows: table, its item id column, its flag columns. */
    private static final String[][] FLAGGED = {
            {LIVE_CHANNELS, "stream_id", "favourite", "channelarchive", "default_channel", "parental_control"},
            {VOD, "stream_id", "favourite", "parental_control"}, {SERIES, "series_id", "favourite", "parental_control"}};
    /** The tables holding a connection's fetched data: emptied by resetConnectionData. */
    private static final String[] CACHED_TABLES = {LIVE_CHANNELS, VOD, SERIES, SERIES_EPISODES, EPG};
    /**
     * Run in order by onCreate. Column names must equal the models' serialised field names for
     * values() and read() to work. recent's UNIQUE key is what lets insertRecent replace a row
     * instead of adding a duplicate.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE " + CONNECTIONS + " (uid INTEGER PRIMARY KEY AUTOINCREMENT, friendly_name TEXT, domain_url TEXT,"
                    + " epg_url TEXT, vod_url TEXT, type TEXT, epg_mode TEXT, epg_offset TEXT, group_channel_numbering TEXT,"
                    + " username TEXT, password TEXT, resolvebeforedomain TEXT, online INTEGER DEFAULT 0,"
                    + " is_default_login_profile INTEGER DEFAULT 0, is_main_profile INTEGER DEFAULT 0, expire_date INTEGER DEFAULT 0,"
                    + " last_live_updated_time INTEGER DEFAULT -1, parent_profile_id INTEGER DEFAULT 0, last_used INTEGER DEFAULT 0)",
            "CREATE TABLE " + XSTREAM_USER_INFO + " (connection_id INTEGER PRIMARY KEY, user_name TEXT, account_status TEXT,"
                    + " expiry_date TEXT, is_trial TEXT, active_connection TEXT, created_at TEXT, max_connection TEXT, timezone TEXT,"
                    + " url TEXT, port TEXT, https_port TEXT, server_protocol TEXT, rtmp_port TEXT, timestamp_now TEXT, time_now TEXT)",
            "CREATE TABLE " + EXTERNAL_PLAYERS + " (player_name TEXT, player_package_name TEXT UNIQUE)",
            "CREATE TABLE " + LIVE_CHANNELS + " (connection_id INTEGER, kind TEXT, num INTEGER, name TEXT, stream_type TEXT,"
                    + " stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, added TEXT, category_id TEXT, category_name TEXT,"
                    + " user_agent TEXT, favourite INTEGER DEFAULT 0, channelarchive INTEGER DEFAULT 0,"
                    + " default_channel INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)",
            "CREATE INDEX live_channels_stream ON " + LIVE_CHANNELS + " (connection_id, stream_id)",
            "CREATE TABLE " + VOD + " (connection_id INTEGER, num INTEGER, name TEXT, stream_type TEXT, stream_id TEXT,"
                    + " stream_icon TEXT, added TEXT, category_id TEXT, category_name TEXT, container_extension TEXT,"
                    + " favourite INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)",
            "CREATE INDEX vod_stream ON " + VOD + " (connection_id, stream_id)",
            "CREATE TABLE " + SERIES + " (connection_id INTEGER, num INTEGER, name TEXT, series_id TEXT, stream_icon TEXT,"
                    + " category_id TEXT, category_name TEXT, last_modified TEXT, favourite INTEGER DEFAULT 0,"
                    + " parental_control INTEGER DEFAULT 0)",
            "CREATE INDEX series_id ON " + SERIES + " (connection_id, series_id)",
            "CREATE TABLE " + SERIES_EPISODES + " (connection_id INTEGER, series_id TEXT, id TEXT, episode_num TEXT, title TEXT,"
                    + " container_extension TEXT, season TEXT, movie_image TEXT, added TEXT, watched INTEGER DEFAULT 0)",
            "CREATE TABLE " + EPG + " (connection_id INTEGER, epg_channel_id TEXT, start_time INTEGER, end_time INTEGER,"
                    + " programme_title TEXT, description TEXT)",
            "CREATE INDEX epg_channel ON " + EPG + " (epg_channel_id, start_time)",
            "CREATE TABLE " + RECENT + " (connection_id INTEGER, stream_id TEXT, type TEXT, watched_time INTEGER,"
                    + " UNIQUE (connection_id, stream_id, type))",
            "CREATE TABLE " + RECORDINGS + " (connection_id INTEGER, channel_name TEXT, programme_title TEXT, start_time INTEGER)",
            "CREATE TABLE " + REMINDERS + " (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, channel_name TEXT,"
                    + " stream_id TEXT, programme_title TEXT, start_time INTEGER, end_time INTEGER)",
            "CREATE TABLE " + KEPT_FLAGS + " (connection_id INTEGER, tbl TEXT, item_id TEXT, favourite INTEGER DEFAULT 0,"
                    + " channelarchive INTEGER DEFAULT 0, default_channel INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0)"
    };

    /** Condition of findVod/findSeries/findChannels: connection, text in the name, favourites only ('1'/'0'). */
    private static final String FIND = " WHERE connection_id = ? AND instr(lower(name), lower(?)) > 0 AND (favourite = 1 OR ? = '0')";

    /** Reads SQLite's 0/1 into boolean fields; writes them as JSON booleans. */
    private static final TypeAdapter<Boolean> FLAG = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            // Null is written as false.
            out.value(value != null && value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            // SQLite integers arrive as numbers, and any non-zero is true: 1 gives true, 0 gives
            // false.
            if (token == JsonToken.NUMBER) {
                return in.nextLong() != 0;
            } else if (token == JsonToken.STRING) {
                // Text "1" or "true" in any case is true; any other text is false.
                String s = in.nextString();
                return s.equals("1") || s.equalsIgnoreCase("true");
            }
            // Otherwise a JSON boolean, as written by write.
            return in.nextBoolean();
        }
    };
    /**
     * Registered for both the primitive and the boxed type, so every flag field goes through FLAG.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(boolean.class, FLAG).registerTypeAdapter(Boolean.class, FLAG).create();

    /**
     * Shared by all callers and replaced only when a different application context is passed in.
     */
    private static AppDatabase instance;
    private final Context appContext;

    private AppDatabase(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context closes the old helper before a new one is opened on it.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new AppDatabase(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created, making tables and indexes in SCHEMA order.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped and rebuilt, so an upgrade keeps no data.
        for (String table : new String[]{CONNECTIONS, XSTREAM_USER_INFO, EXTERNAL_PLAYERS, LIVE_CHANNELS, VOD, SERIES,
                SERIES_EPISODES, EPG, RECENT, RECORDINGS, REMINDERS, KEPT_FLAGS}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // ----- connections -----

    /** All saved connections, oldest first. */
    public List<ConnectionInfoModel> getAllConnections() {
        // uid comes from AUTOINCREMENT, so uid order is creation order.
        return query(ConnectionInfoModel.class, "SELECT * FROM " + CONNECTIONS + " ORDER BY uid");
    }

    /**
     * The connections that were opened before (updateConnection/resetConnectionData stamp last_used), least
     * recently used first: the login screens keep the last entry of the list as the one to log in again.
     */
    public List<ConnectionInfoModel> getRecentConnections() {
        // A last_used of 0 means never opened, so such rows are left out; uid breaks ties between
        // equal stamps.
        return query(ConnectionInfoModel.class,
                "SELECT * FROM " + CONNECTIONS + " WHERE last_used > 0 ORDER BY last_used, uid");
    }

    /**
     * Saves a login. A row with the same friendly name, URL and username is overwritten (it keeps its uid),
     * otherwise a new row is added. Sets the model's uid.
     */
    public void insertConnection(ConnectionInfoModel model) {
        ContentValues values = values(model);
        // uid is dropped so that the insert lets AUTOINCREMENT choose it and the update never
        // rewrites the key.
        values.remove("uid");
        long uid = -1;
        // Matches on name, URL and username; among duplicates the newest row wins.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT uid FROM " + CONNECTIONS
                        + " WHERE friendly_name = ? AND domain_url = ? AND username = ? ORDER BY uid DESC LIMIT 1",
                new String[]{model.getFriendly_name(), model.getDomain_url(), model.getUsername()})) {
            if (c.moveToFirst()) {
                uid = c.getLong(0);
            }
        }
        if (uid == -1) {
            // insert returns the new row id, which here is the uid; on failure it returns -1.
            uid = getWritableDatabase().insert(CONNECTIONS, null, values);
        } else {
            getWritableDatabase().update(CONNECTIONS, values, "uid = ?", args(uid));
        }
        model.setUid(uid);
    }

    /** Writes the model's fields to its row (by uid, else by friendly name and URL) and marks it used now. */
    public void updateConnection(ConnectionInfoModel model) {
        ContentValues values = values(model);
        values.remove("uid");
        // Stamping last_used moves the connection to the end of getRecentConnections.
        values.put("last_used", System.currentTimeMillis());
        // When uidOf finds no row it gives -1, and no row is updated.
        getWritableDatabase().update(CONNECTIONS, values, "uid = ?", args(uidOf(model)));
    }

    /**
     * Before a new fetch: deletes the connection's cached channels, movies, series, episodes and guide, and
     * marks it never updated (last_live_updated_time -1, not online) and used now; the model too.
     */
    public void resetConnectionData(ConnectionInfoModel model) {
        long uid = uidOf(model);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Flags are copied before the deletes and inside the same transaction, so either both
            // happen or nothing changes.
            keepFlags(db, uid);
            // Only the fetched tables are emptied; recent, recordings, reminders and account info
            // stay.
            for (String table : CACHED_TABLES) {
                db.delete(table, "connection_id = ?", args(uid));
            }
            ContentValues values = new ContentValues();
            values.put("last_live_updated_time", -1);
            values.put("online", 0);
            values.put("last_used", System.currentTimeMillis());
            // last_live_updated_time -1 marks the data as never fetched, and last_used makes this
            // the most recent connection.
            db.update(CONNECTIONS, values, "uid = ?", args(uid));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The passed model is updated too, so the caller's copy matches the row.
        model.setLast_live_updated_time(-1);
        model.setOnline(false);
    }

    /** Deletes every connection with all its data. */
    public void clearConnections() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // external_players is not in this list, so saved players survive.
            for (String table : new String[]{CONNECTIONS, XSTREAM_USER_INFO, LIVE_CHANNELS, VOD, SERIES, SERIES_EPISODES,
                    EPG, RECENT, RECORDINGS, REMINDERS, KEPT_FLAGS}) {
                // A delete with no where clause empties the table; the transaction makes the whole
                // clear all or nothing.
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The uid of the (newest) connection with this friendly name and URL, or -1 if none. */
    public long getConnectionUid(String friendlyName, String domainUrl) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT uid FROM " + CONNECTIONS
                + " WHERE friendly_name = ? AND domain_url = ? ORDER BY uid DESC LIMIT 1", new String[]{friendlyName, domainUrl})) {
            // For example, two rows named "Home" at the same URL with uid 3 and 7 give 7.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Sets the connection's default-login flag; setting it clears it on every other connection. */
    public void setDefaultLoginProfile(ConnectionInfoModel model, boolean isDefault) {
        long uid = uidOf(model);
        SQLiteDatabase db = getWritableDatabase();
        if (isDefault) {
            // Clearing the others first keeps at most one default connection; with isDefault
            // false, only this row changes.
            db.execSQL("UPDATE " + CONNECTIONS + " SET is_default_login_profile = 0 WHERE uid != ?", new Object[]{uid});
        }
        db.execSQL("UPDATE " + CONNECTIONS + " SET is_default_login_profile = ? WHERE uid = ?", new Object[]{isDefault ? 1 : 0, uid});
        model.setIs_default_login_profile(isDefault);
    }

    private long uidOf(ConnectionInfoModel model) {
        // A non-positive uid falls back to the lookup by friendly name and URL, which gives -1
        // when no row matches.
        return model.getUid() > 0 ? model.getUid() : getConnectionUid(model.getFriendly_name(), model.getDomain_url());
    }

    // ----- account, players -----

    /** Stores the account info of its connection_id, replacing an older one. */
    public void insertXstreamUserInfo(XstreamUserInfoModel model) {
        // connection_id is the key, so REPLACE removes the older row of the same connection.
        getWritableDatabase().insertWithOnConflict(XSTREAM_USER_INFO, null, values(model), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Nullable
    public XstreamUserInfoModel getXstreamUserInfo(long connectionUid) {
        List<XstreamUserInfoModel> list = query(XstreamUserInfoModel.class,
                "SELECT * FROM " + XSTREAM_USER_INFO + " WHERE connection_id = ?", String.valueOf(connectionUid));
        // At most one row exists per connection_id.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ExternalPlayerModel> getExternalPlayers() {
        // rowid order is the order in which the players were added.
        return query(ExternalPlayerModel.class, "SELECT * FROM " + EXTERNAL_PLAYERS + " ORDER BY rowid");
    }

    // ----- flags of cached items -----

    public void updateVodFavourite(long connectionId, String streamId, boolean fav) {
        setFlag(VOD, "favourite", fav, "stream_id", connectionId, streamId);
    }

    public void updateSeriesFavourite(long connectionId, String seriesId, boolean fav) {
        setFlag(SERIES, "favourite", fav, "series_id", connectionId, seriesId);
    }

    /** Favourite flag of a live or 24/7 channel (channelName: the channel's name, as shown). */
    public void setFavourite(long connectionId, String streamId, boolean fav, String channelName) {
        // The row is found by connection and stream id, which covers both kinds because they share
        // this table.
        setFlag(LIVE_CHANNELS, "favourite", fav, "stream_id", connectionId, streamId);
    }

    /** Archive (catch-up) flag of a live or 24/7 channel. */
    public void setArchive(long connectionId, String streamId, boolean on, String channelName) {
        setFlag(LIVE_CHANNELS, "channelarchive", on, "stream_id", connectionId, streamId);
    }

    /** Makes the channel the connection's only default channel of its kind (live or 24/7). */
    public void setDefaultChannel(long connectionId, String streamId) {
        // (stream_id = ?) gives 1 on the chosen row and 0 on every other row of the same kind, and
        // the subquery picks that kind, so the other kind's default stays. A stream id that is not
        // in the table gives a NULL kind and changes nothing.
        getWritableDatabase().execSQL("UPDATE " + LIVE_CHANNELS + " SET default_channel = (stream_id = ?)"
                        + " WHERE connection_id = ? AND kind = (SELECT kind FROM " + LIVE_CHANNELS
                        + " WHERE connection_id = ? AND stream_id = ? LIMIT 1)",
                new Object[]{streamId, connectionId, connectionId, streamId});
    }

    private void setFlag(String table, String column, boolean on, String idColumn, long connectionId, String id) {
        // table, column and idColumn come only from this class's constants; the flag is stored as
        // 1 or 0.
        getWritableDatabase().execSQL("UPDATE " + table + " SET " + column + " = ? WHERE connection_id = ? AND " + idColumn + " = ?",
                new Object[]{on ? 1 : 0, connectionId, id});
    }

    // ----- recent -----

    /** Records that an item was played now (type "movie", "series", "live" or "24_7"). */
    public void insertRecent(long connectionId, String streamId, String type) {
        ContentValues values = new ContentValues();
        values.put("connection_id", connectionId);
        values.put("stream_id", streamId);
        values.put("type", type);
        values.put("watched_time", System.currentTimeMillis());
        // UNIQUE (connection_id, stream_id, type) makes a replay replace the old row, so each item
        // appears once, with its latest time.
        getWritableDatabase().insertWithOnConflict(RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeRecent(long connectionId, String streamId, String type) {
        getWritableDatabase().delete(RECENT, "connection_id = ? AND stream_id = ? AND type = ?",
                new String[]{String.valueOf(connectionId), streamId, type});
    }

    /** The connection's recently watched movies, latest first. */
    public List<VodModel> getRecentVod(long connectionId) {
        // Only movies still in the vod cache appear; a recent row whose movie is gone after a
        // refetch has no partner in the join.
        return query(VodModel.class, "SELECT v.* FROM " + VOD + " v JOIN " + RECENT + " r ON r.connection_id = v.connection_id"
                + " AND r.stream_id = v.stream_id WHERE v.connection_id = ? AND r.type = ? ORDER BY r.watched_time DESC",
                String.valueOf(connectionId), "movie");
    }

    /** The connection's recently watched series, latest first. */
    public List<SeriesModel> getRecentSeries(long connectionId) {
        // Joined on series_id, the id that launch records when an episode is played.
        return query(SeriesModel.class, "SELECT s.* FROM " + SERIES + " s JOIN " + RECENT + " r ON r.connection_id = s.connection_id"
                + " AND r.stream_id = s.series_id WHERE s.connection_id = ? AND r.type = ? ORDER BY r.watched_time DESC",
                String.valueOf(connectionId), "series");
    }

    /** The connection's recently watched channels of a kind ('live' or '24_7'), latest first. */
    @SuppressWarnings("unchecked")
    public <T extends BaseChannelModel> List<T> getRecentChannels(long connectionId, String kind) {
        // Any kind other than "24_7" is read as LiveChannelModel.
        Class<?> type = "24_7".equals(kind) ? LiveChannelModel247.class : LiveChannelModel.class;
        // r.type = c.kind keeps a live and a 24/7 channel with the same stream id apart.
        return (List<T>) query(type, "SELECT c.* FROM " + LIVE_CHANNELS + " c JOIN " + RECENT + " r ON r.connection_id = c.connection_id"
                + " AND r.stream_id = c.stream_id AND r.type = c.kind WHERE c.connection_id = ? AND c.kind = ?"
                + " ORDER BY r.watched_time DESC", String.valueOf(connectionId), kind);
    }

    /** Marks a cached episode (by its id) as watched. */
    public void setEpisodeWatched(long connectionId, String episodeId) {
        // Matches by episode id within the connection, across all its series.
        setFlag(SERIES_EPISODES, "watched", true, "id", connectionId, episodeId);
    }

    // ----- recordings, guide, reminders -----

    public void insertRecording(long connectionId, String channelName, String programmeTitle, long startTime) {
        ContentValues values = new ContentValues();
        values.put("connection_id", connectionId);
        values.put("channel_name", channelName);
        values.put("programme_title", programmeTitle);
        values.put("start_time", startTime);
        // Plain insert: the table has no key, so repeated recordings of a channel add more rows.
        getWritableDatabase().insert(RECORDINGS, null, values);
    }

    /** Whether a recording of the channel was started. */
    public boolean isRecording(long connectionId, String channelName) {
        // Compares by channel name, the same name startRecording stores.
        return exists("SELECT 1 FROM " + RECORDINGS + " WHERE connection_id = ? AND channel_name = ? LIMIT 1",
                String.valueOf(connectionId), channelName);
    }

    /** Whether the programme (title and start) of the channel is being recorded. */
    public boolean hasRecordingForEvent(long connectionId, String channelName, String title, long startTime) {
        // start_time is compared as passed, so it must be the exact start that was stored.
        return exists("SELECT 1 FROM " + RECORDINGS + " WHERE connection_id = ? AND channel_name = ? AND programme_title = ?"
                + " AND start_time = ? LIMIT 1", String.valueOf(connectionId), channelName, title, String.valueOf(startTime));
    }

    /**
     * The channel's programmes in start order that overlap [from, to) (end after from, start before to); -1 leaves
     * that bound open. An empty channel id has no guide.
     */
    public List<EPGModel> getEpgList(String epgChannelId, long from, long to) {
        // A null or empty id returns a fresh empty list without querying.
        if (epgChannelId == null || epgChannelId.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        args.add(epgChannelId);
        StringBuilder sql = new StringBuilder("SELECT * FROM " + EPG + " WHERE epg_channel_id = ?");
        if (from != -1) {
            // Overlap test: with from 1000 and to 2000, a programme running 900–1100 is kept and
            // one ending at 1000 is dropped.
            sql.append(" AND end_time > ?");
            args.add(String.valueOf(from));
        }
        if (to != -1) {
            sql.append(" AND start_time < ?");
            args.add(String.valueOf(to));
        }
        sql.append(" ORDER BY start_time");
        // Bounds are bound as text; SQLite compares them with the INTEGER columns as numbers.
        return query(EPGModel.class, sql.toString(), args.toArray(new String[0]));
    }

    /**
     * A connection's channels in number order: kind 'live' (LiveChannelModel) or '24_7' (LiveChannelModel247),
     * with their favourite, archive, default and parental flags.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseChannelModel> List<T> getLiveChannels(long connectionId, String kind) {
        Class<?> type = "24_7".equals(kind) ? LiveChannelModel247.class : LiveChannelModel.class;
        // Sorted by num, with NULL first, then by insertion order.
        return (List<T>) query(type, "SELECT * FROM " + LIVE_CHANNELS + " WHERE connection_id = ? AND kind = ? ORDER BY num, rowid",
                String.valueOf(connectionId), kind);
    }

    /** Stores a connection's fetched channels; kind 'live' or '24_7'. */
    public void insertLiveChannels(long connectionId, String kind, List<? extends BaseChannelModel> channels) {
        // kind is written into every row so that both channel lists can share one table.
        insertAll(LIVE_CHANNELS, connectionId, kind, channels);
    }

    /** Stores a connection's fetched movies. */
    public void insertVod(long connectionId, List<VodModel> items) {
        // vod has no kind column, so kind is null and not written.
        insertAll(VOD, connectionId, null, items);
    }

    /** Stores a connection's fetched series. */
    public void insertSeries(long connectionId, List<SeriesModel> items) {
        insertAll(SERIES, connectionId, null, items);
    }

    /** The connection's movies, in the order they were stored. */
    public List<VodModel> getVod(long connectionId) {
        return query(VodModel.class, "SELECT * FROM " + VOD + " WHERE connection_id = ? ORDER BY rowid",
                String.valueOf(connectionId));
    }

    /** The connection's series, in the order they were stored. */
    public List<SeriesModel> getSeries(long connectionId) {
        return query(SeriesModel.class, "SELECT * FROM " + SERIES + " WHERE connection_id = ? ORDER BY rowid",
                String.valueOf(connectionId));
    }

    /** The connection's movies whose name contains the text (any case; empty text: all), or only its favourites. */
    public List<VodModel> findVod(long connectionId, String text, boolean favouritesOnly) {
        // favouritesOnly becomes '1' or '0' for FIND's third argument. For example, text "news"
        // with '1' matches favourite rows whose name contains "News" in any case.
        return query(VodModel.class, "SELECT * FROM " + VOD + FIND + " ORDER BY rowid",
                String.valueOf(connectionId), text, favouritesOnly ? "1" : "0");
    }

    /** The connection's series whose name contains the text (any case; empty text: all), or only its favourites. */
    public List<SeriesModel> findSeries(long connectionId, String text, boolean favouritesOnly) {
        return query(SeriesModel.class, "SELECT * FROM " + SERIES + FIND + " ORDER BY rowid",
                String.valueOf(connectionId), text, favouritesOnly ? "1" : "0");
    }

    /** As findVod, for the channels of a kind ('live' or '24_7'). */
    @SuppressWarnings("unchecked")
    public <T extends BaseChannelModel> List<T> findChannels(long connectionId, String kind, String text, boolean favouritesOnly) {
        Class<?> type = "24_7".equals(kind) ? LiveChannelModel247.class : LiveChannelModel.class;
        // The kind condition is appended after FIND, so kind is the fourth argument.
        return (List<T>) query(type, "SELECT * FROM " + LIVE_CHANNELS + FIND + " AND kind = ? ORDER BY num, rowid",
                String.valueOf(connectionId), text, favouritesOnly ? "1" : "0", kind);
    }

    /** A series' stored episodes (with their watched flags), in the order they were stored. */
    public List<SeriesInfoModel.Episodes> getEpisodes(long connectionId, String seriesId) {
        return query(SeriesInfoModel.Episodes.class, "SELECT * FROM " + SERIES_EPISODES
                + " WHERE connection_id = ? AND series_id = ? ORDER BY rowid", String.valueOf(connectionId), seriesId);
    }

    /** Stores a series' fetched episodes in place of the ones stored before. */
    public void insertEpisodes(long connectionId, String seriesId, List<SeriesInfoModel.Episodes> episodes) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the insert share one transaction, so a failed insert leaves the old
            // episodes in place.
            db.delete(SERIES_EPISODES, "connection_id = ? AND series_id = ?", new String[]{String.valueOf(connectionId), seriesId});
            insertAll(SERIES_EPISODES, connectionId, null, episodes);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a connection's guide programmes in place of those stored before (by any connection) for the channel ids
     * it holds: getEpgList reads a channel id's programmes whichever connection stored them.
     */
    public void insertEpg(long connectionId, List<EPGModel> programmes) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            Set<String> channelIds = new HashSet<>();
            for (EPGModel programme : programmes) {
                // add returns true only the first time an id is seen, so each channel id is
                // cleared once, and before any new row is inserted.
                if (channelIds.add(programme.getEpg_channel_id())) {
                    db.delete(EPG, "epg_channel_id = ?", new String[]{programme.getEpg_channel_id()});
                }
            }
            // insertAll opens a nested transaction; everything commits with the outer one.
            insertAll(EPG, connectionId, null, programmes);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insertAll(String table, long connectionId, @Nullable String kind, List<?> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : items) {
                ContentValues values = values(item);
                // connection_id, and kind when given, override whatever the model carried.
                values.put("connection_id", connectionId);
                if (kind != null) {
                    values.put("kind", kind);
                }
                db.insert(table, null, values);
            }
            // Runs after all inserts and in the same transaction, so the new rows and their
            // restored flags commit together.
            restoreFlags(db, table, connectionId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Keeps the flagged rows' flags of the tables the connection has data in, before that data is deleted. */
    private void keepFlags(SQLiteDatabase db, long uid) {
        for (String[] flagged : FLAGGED) {
            // A table with no rows for the connection is skipped, so flags kept by an earlier
            // reset survive a second reset that follows a failed fetch.
            if (!exists("SELECT 1 FROM " + flagged[0] + " WHERE connection_id = ?", String.valueOf(uid))) {
                continue;
            }
            // Older kept rows of this table are replaced, not added to.
            db.delete(KEPT_FLAGS, "connection_id = ? AND tbl = ?", new String[]{String.valueOf(uid), flagged[0]});
            // The flag columns only, for example "favourite, parental_control" for vod.
            String columns = String.join(", ", Arrays.asList(flagged).subList(2, flagged.length));
            // The replace turns the column list into the filter, for example "favourite = 1 OR
            // parental_control = 1", so only rows with at least one flag set are kept.
            db.execSQL("INSERT INTO " + KEPT_FLAGS + " (connection_id, tbl, item_id, " + columns + ") SELECT connection_id, ?, "
                    + flagged[1] + ", " + columns + " FROM " + flagged[0] + " WHERE connection_id = ? AND ("
                    + columns.replace(", ", " = 1 OR ") + " = 1)", new Object[]{flagged[0], uid});
        }
    }

    /** Sets the kept flags again on a table's refetched rows. */
    private void restoreFlags(SQLiteDatabase db, String table, long connectionId) {
        for (String[] flagged : FLAGGED) {
            // Only the FLAGGED entry of this table applies; episodes and guide have none, so
            // nothing is restored for them.
            if (!flagged[0].equals(table)) {
                continue;
            }
            try (Cursor c = db.rawQuery("SELECT * FROM " + KEPT_FLAGS + " WHERE connection_id = ? AND tbl = ?",
                    new String[]{String.valueOf(connectionId), table})) {
                while (c.moveToNext()) {
                    ContentValues values = new ContentValues();
                    for (int i = 2; i < flagged.length; i++) {
                        values.put(flagged[i], c.getInt(c.getColumnIndexOrThrow(flagged[i])));
                    }
                    // Each kept row sets its flags on the refetched row with the same item id.
                    // Kept rows whose item is gone match nothing, and all kept rows stay until the
                    // next keepFlags of the table.
                    db.update(table, values, "connection_id = ? AND " + flagged[1] + " = ?",
                            new String[]{String.valueOf(connectionId), c.getString(c.getColumnIndexOrThrow("item_id"))});
                }
            }
        }
    }

    /**
     * Stores a reminder of a channel's programme and returns its row (its uid is the alarm's request code), or null
     * when the connection has one for that channel's programme at that start already.
     */
    @Nullable
    public LiveChannelModelforsc insertReminder(long connectionId, String channelName, String streamId, String title,
                                                long startTime, long endTime) {
        // Duplicates are judged by stream id and start only, so a second reminder for the same
        // slot is refused whatever its title.
        if (exists("SELECT 1 FROM " + REMINDERS + " WHERE connection_id = ? AND stream_id = ? AND start_time = ?",
                String.valueOf(connectionId), streamId, String.valueOf(startTime))) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("connection_id", connectionId);
        values.put("channel_name", channelName);
        values.put("stream_id", streamId);
        values.put("programme_title", title);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        long uid = getWritableDatabase().insert(REMINDERS, null, values);
        // Read back so the returned model carries the uid SQLite assigned.
        return query(LiveChannelModelforsc.class, "SELECT * FROM " + REMINDERS + " WHERE uid = ?", String.valueOf(uid)).get(0);
    }

    /** A connection's programme reminders, earliest start first. */
    public List<LiveChannelModelforsc> getReminders(long connectionId) {
        // uid orders reminders that share a start.
        return query(LiveChannelModelforsc.class, "SELECT * FROM " + REMINDERS + " WHERE connection_id = ? ORDER BY start_time, uid",
                String.valueOf(connectionId));
    }

    /** Deletes a reminder row. */
    public void deleteByUid(long uid) {
        // An unknown uid deletes nothing.
        getWritableDatabase().delete(REMINDERS, "uid = ?", args(uid));
    }

    // ----- row mapping -----

    /** The model's fields as column values (booleans 0/1); null fields are left out. */
    private static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        // The model goes through the same Gson as read(), so FLAG writes the booleans and Gson
        // leaves null fields out.
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(model).getAsJsonObject().entrySet()) {
            // Nested objects and arrays have no column and are skipped.
            if (!e.getValue().isJsonPrimitive()) {
                continue;
            }
            JsonPrimitive p = e.getValue().getAsJsonPrimitive();
            if (p.isBoolean()) {
                // Booleans become 1 or 0, so favourite true is stored as 1.
                values.put(e.getKey(), p.getAsBoolean() ? 1 : 0);
            } else if (p.isNumber()) {
                // Numbers are written through getAsLong.
                values.put(e.getKey(), p.getAsLong());
            } else {
                values.put(e.getKey(), p.getAsString());
            }
        }
        return values;
    }

    /** The cursor's current row as a model; NULL columns keep the model's defaults, unknown columns are ignored. */
    private static <T> T read(Cursor c, Class<T> type) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < c.getColumnCount(); i++) {
            // Columns are added to the JSON object by their SQLite type; NULL and BLOB columns are
            // not added, so those fields keep their defaults.
            switch (c.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    o.addProperty(c.getColumnName(i), c.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    o.addProperty(c.getColumnName(i), c.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    o.addProperty(c.getColumnName(i), c.getString(i));
                    break;
                default:
                    break;
            }
        }
        // Gson fills fields by name and ignores properties with no matching field; FLAG turns 0
        // and 1 into booleans.
        return GSON.fromJson(o, type);
    }

    private <T> List<T> query(Class<T> type, String sql, String... args) {
        List<T> list = new ArrayList<>();
        // try-with-resources closes the cursor even if mapping throws.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(read(c, type));
            }
        }
        // Never null: a query with no rows gives an empty list.
        return list;
    }

    private boolean exists(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            // True when the query returns at least one row.
            return c.moveToFirst();
        }
    }

    private static String[] args(long id) {
        // A single id as the String[] that where clauses take.
        return new String[]{String.valueOf(id)};
    }
}
