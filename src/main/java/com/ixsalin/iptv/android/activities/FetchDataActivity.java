/*
 * Drives a chain of HTTP requests that refill the database for one connection, one request at a
 * time. onCreate resets the connection's data, then either fetches a playlist or walks fetchPortal
 * through six player_api actions, each request's next callback starting the following one. Each
 * reply is parsed and stored by a Step on the request's worker thread. Category steps fill the
 * shared categories map that the next stream step reads, so the order of the arrays in fetchPortal
 * matters. The chain ends in fetchGuide and done, which saves the connection as fresh, while the
 * static openConnection decides whether this screen is needed at all.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.network.callback.ApiCallback;
import app.network.task.BackgroundTask;
import app.network.task.HttpTask;
import app.vod.database.AppDatabase;
import app.vod.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.matrix.reborn.player.R;

import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

/**
 * Fetches a connection's lists into AppDatabase: for a portal the Xtream player_api.php categories and streams
 * (live, 24/7, movies, series), for a playlist its M3U; then the XMLTV guide. Marks the connection fresh and
 * online and opens DashBoardActivity; a failed fetch says so and stays.
 */
public class FetchDataActivity extends FragmentActivity {
    /**
     * One shared instance; it maps JSON keys onto fields of the same name, such as category_id.
     */
    private static final Gson GSON = new Gson();
    /**
     * Matched as a substring of the category name, not of the category id.
     */
    private static final String CATEGORY_24_7 = "24/7";
    /** A connection fetched within this time is fresh (the login fragments' rule). */
    private static final long FRESH_MILLIS = 43200000L;

    private ConnectionInfoModel connectionInfoModel;
    /**
     * Shows the label of the running request, then the failure text when a required request fails.
     */
    private TextView statusText;
    /** category_id -> category_name of the list being fetched (read by the step after its categories). */
    private final Map<String, String> categories = new HashMap<>();

    /** Parses a reply and stores it (on the request's worker thread). */
    private interface Step {
        void store(String body) throws Exception;
    }

    private static class Category {
        /**
         * The "" defaults stay when a key is absent from the JSON, so a category without an id or
         * name maps "" instead of null.
         */
        String category_id = "";
        String category_name = "";
    }

    /**
     * Opens a saved connection as the logins do: the dashboard when it was fetched within 12 hours, else (its cached
     * data reset) this screen; then closes the calling screen.
     */
    @SuppressLint("StaticFieldLeak")
    public static void openConnection(Activity activity, ConnectionInfoModel connection) {
        long updated = connection.getLast_live_updated_time();
        // -1 marks a connection that was never fetched, which is never fresh; otherwise fresh
        // means fetched less than FRESH_MILLIS ago.
        connection.setOnline(updated != -1 && System.currentTimeMillis() - updated < FRESH_MILLIS);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // A fresh connection is only saved with its online flag; a stale one has its
                // cached data reset before this screen opens, and resetAndFetch resets it once
                // more.
                if (connection.isOnline()) {
                    AppDatabase.getInstance(activity).updateConnection(connection);
                } else {
                    AppDatabase.getInstance(activity).resetConnectionData(connection);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                Class<?> next = connection.isOnline() ? DashBoardActivity.class : FetchDataActivity.class;
                activity.startActivity(new Intent(activity, next).putExtra("connectionInfoModel", connection));
                // The caller is closed, so Back from the next screen does not return to it.
                activity.finish();
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_data);
        statusText = findViewById(R.id.text_fetch_status);
        connectionInfoModel = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        resetAndFetch();
    }

    @SuppressLint("StaticFieldLeak")
    private void resetAndFetch() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The reset runs off the main thread, and the first request starts only after it
                // finishes, so the stores never race the reset.
                AppDatabase.getInstance(FetchDataActivity.this).resetConnectionData(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // For a playlist, domain_url is the M3U itself and the guide comes only from
                // epg_url; every other type is treated as a portal.
                if ("playlist".equals(connectionInfoModel.getType())) {
                    fetch(R.string.fetch_playlist, connectionInfoModel.getDomain_url(), FetchDataActivity.this::storePlaylist,
                            () -> fetchGuide(connectionInfoModel.getEpg_url()));
                } else {
                    fetchPortal(0);
                }
            }
        }.execute();
    }

    /** The portal's lists in order: the categories of each kind, then its items. */
    private void fetchPortal(int index) {
        // Three parallel arrays share one index. Every categories action sits just before its
        // streams action because readCategories fills the map the next store step reads. For
        // example, index 1 fetches get_live_streams with storeLive, using the live categories read
        // at index 0.
        String[] actions = {"get_live_categories", "get_live_streams", "get_vod_categories", "get_vod_streams",
                "get_series_categories", "get_series"};
        int[] labels = {R.string.fetch_live, R.string.fetch_live, R.string.fetch_movies, R.string.fetch_movies,
                R.string.fetch_series, R.string.fetch_series};
        Step[] steps = {this::readCategories, this::storeLive, this::readCategories, this::storeVod,
                this::readCategories, this::storeSeries};
        // Each next runs fetchPortal(index + 1) only after the previous request has been stored,
        // so the six requests never overlap.
        if (index < actions.length) {
            fetch(labels[index], api(actions[index]), steps[index], () -> fetchPortal(index + 1));
        } else if (connectionInfoModel.getEpg_url().isEmpty()) {
            fetchGuide(AppUtils.buildUrlWithParams(connectionInfoModel.getDomain_url() + "/xmltv.php",
                    connectionInfoModel.getUsername(), connectionInfoModel.getPassword()));
        } else {
            fetchGuide(connectionInfoModel.getEpg_url());
        }
    }

    private String api(String action) {
        // Insertion order is kept, so the query lists username, password, then action.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", connectionInfoModel.getUsername());
        params.put("password", connectionInfoModel.getPassword());
        params.put("action", action);
        return AppUtils.buildUrlWithParams(connectionInfoModel.getDomain_url() + "/player_api.php", params);
    }

    /** The guide is optional: without a URL, or when it cannot be had, the fetched lists still open. */
    private void fetchGuide(String url) {
        if (url == null || url.isEmpty()) {
            done();
            return;
        }
        // Passing optional as true means a failure of the guide request, or of storeGuide, still
        // reaches done.
        fetch(R.string.fetch_guide, url, this::storeGuide, this::done, true);
    }

    private void fetch(int label, String url, Step step, Runnable next) {
        fetch(label, url, step, next, false);
    }

    /**
     * A failed required step stops the chain: its next never runs and the status shows the
     * message.
     */
    private void fetch(int label, String url, Step step, Runnable next, boolean optional) {
        new HttpTask(this, HttpTask.REQUEST_GET, url, null, new ApiCallback() {
            // Set by onResponse when the step throws; it belongs to this request only, as every
            // fetch builds its own callback.
            private String failure;

            @Override
            public void onStart() {
                statusText.setText(label);
            }

            @Override
            public void onResponse(@Nullable String body) {
                try {
                    step.store(body);
                } catch (Exception e) {
                    // Some exceptions carry no message, so their toString at least names the type.
                    failure = e.getMessage() != null ? e.getMessage() : e.toString();
                }
            }

            @Override
            public void onResponseStream(@Nullable InputStream in) {
            }

            @Override
            public void onSuccess() {
                // A reply that arrived but could not be stored counts as an error, routed through
                // onError with code 0 so optional requests still continue.
                if (failure == null) {
                    next.run();
                } else {
                    onError(failure, 0);
                }
            }

            @Override
            public void onError(@Nullable String message, int code) {
                AppUtils.log("FetchDataActivity", url + ": " + message);
                if (optional) {
                    next.run();
                } else {
                    statusText.setText(getString(R.string.fetch_failed, message));
                }
            }

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Nullable
            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        }).execute();
    }

    /** The reply as a JSON array; a refused account gets an object ({"user_info":{"auth":0}}) instead. */
    private JsonArray array(String body) throws IOException {
        // Any result that is not an array, whether an object, a primitive or null, fails with
        // fetch_refused, which stops the chain.
        JsonElement json = JsonParser.parseString(body);
        if (!json.isJsonArray()) {
            throw new IOException(getString(R.string.fetch_refused));
        }
        return json.getAsJsonArray();
    }

    private void readCategories(String body) throws IOException {
        // Cleared first so each kind looks up only its own categories; a repeated category_id
        // keeps the last name.
        categories.clear();
        for (JsonElement item : array(body)) {
            Category category = GSON.fromJson(item, Category.class);
            categories.put(category.category_id, category.category_name);
        }
    }

    private String categoryName(String categoryId) {
        String name = categories.get(categoryId);
        // An unknown or missing category id yields "", which never contains the 24/7 marker, so
        // such streams stay live.
        return name == null ? "" : name;
    }

    /** Live streams; those of a category whose name contains "24/7" are stored as 24/7 channels. */
    private void storeLive(String body) throws IOException {
        List<LiveChannelModel> live = new ArrayList<>();
        List<LiveChannelModel247> allDay = new ArrayList<>();
        for (JsonElement item : array(body)) {
            LiveChannelModel channel = GSON.fromJson(item, LiveChannelModel.class);
            String category = categoryName(channel.getCategory_id());
            if (category.contains(CATEGORY_24_7)) {
                // The same JSON item is parsed a second time into the 24/7 model, so both models
                // read the same keys.
                LiveChannelModel247 channel247 = GSON.fromJson(item, LiveChannelModel247.class);
                channel247.setCategory_name(category);
                allDay.add(channel247);
            } else {
                channel.setCategory_name(category);
                live.add(channel);
            }
        }
        AppDatabase db = AppDatabase.getInstance(this);
        // Both lists are stored under one connection uid and told apart by the type strings "live"
        // and "24_7", which the live screens read back.
        db.insertLiveChannels(connectionInfoModel.getUid(), "live", live);
        db.insertLiveChannels(connectionInfoModel.getUid(), "24_7", allDay);
    }

    private void storeVod(String body) throws IOException {
        List<VodModel> items = new ArrayList<>();
        for (JsonElement item : array(body)) {
            VodModel vod = GSON.fromJson(item, VodModel.class);
            vod.setCategory_name(categoryName(vod.getCategory_id()));
            items.add(vod);
        }
        AppDatabase.getInstance(this).insertVod(connectionInfoModel.getUid(), items);
    }

    private void storeSeries(String body) throws IOException {
        List<SeriesModel> items = new ArrayList<>();
        for (JsonElement item : array(body)) {
            SeriesModel series = GSON.fromJson(item, SeriesModel.class);
            series.setCategory_name(categoryName(series.getCategory_id()));
            items.add(series);
        }
        AppDatabase.getInstance(this).insertSeries(connectionInfoModel.getUid(), items);
    }

    /**
     * An M3U: each #EXTINF line (tvg-id, tvg-logo, group-title, then the name after the comma) and its URL, stored as
     * the channel's stream id (a stream id that holds a full URL is played as it is).
     */
    private void storePlaylist(String body) throws IOException {
        List<LiveChannelModel> channels = new ArrayList<>();
        LiveChannelModel channel = null;
        // Splitting on \n and then trimming also removes the \r of Windows line ends.
        for (String raw : body.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF")) {
                channel = new LiveChannelModel();
                // The name starts after the first comma that follows the last double quote, so
                // commas inside attribute values are skipped. In #EXTINF:-1 group-title="News,
                // Local",Channel One the name is Channel One. Without quotes the first comma is
                // used; with no comma at all, indexOf gives -1 and the whole line becomes the
                // name.
                channel.setName(line.substring(line.indexOf(',', Math.max(line.lastIndexOf('"'), 0)) + 1).trim());
                channel.setEpg_channel_id(attribute(line, "tvg-id"));
                channel.setStream_icon(attribute(line, "tvg-logo"));
                channel.setCategory_id(attribute(line, "group-title"));
                // A playlist has no category ids of its own, so group-title serves as both id and
                // name.
                channel.setCategory_name(channel.getCategory_id());
            } else if (channel != null && !line.isEmpty() && !line.startsWith("#")) {
                // Numbers are 1-based in playlist order and count only channels that got a URL.
                channel.setNum(channels.size() + 1);
                channel.setStream_id(line);
                channel.setStream_type("live");
                channels.add(channel);
                channel = null;
            }
        }
        // A playlist that yields no channels is treated as a failed download, not as an empty
        // list.
        if (channels.isEmpty()) {
            throw new IOException(getString(R.string.fetch_no_channels));
        }
        AppDatabase.getInstance(this).insertLiveChannels(connectionInfoModel.getUid(), "live", channels);
    }

    private static String attribute(String line, String name) {
        // Only a double-quoted value counts; an attribute written without quotes, or one that is
        // absent, yields "".
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : "";
    }

    /** XMLTV programmes (channel, start, stop, title, desc); times "yyyyMMddHHmmss Z" to epoch milliseconds. */
    private void storeGuide(String body) throws Exception {
        // Created on every call because SimpleDateFormat is not thread-safe; Z reads an offset
        // such as +0100.
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(body));
        List<EPGModel> programmes = new ArrayList<>();
        EPGModel programme = null;
        // programme is non-null only between a programme start tag and its end tag, so a title or
        // desc outside a programme is ignored.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("programme")) {
                programme = new EPGModel();
                programme.setEpg_channel_id(parser.getAttributeValue(null, "channel"));
                // A missing or malformed start or stop attribute makes withZone or parse throw,
                // which fails the whole guide; because the guide is optional, the fetch still
                // continues to done.
                programme.setStart_time(time.parse(withZone(parser.getAttributeValue(null, "start"))).getTime());
                programme.setEnd_time(time.parse(withZone(parser.getAttributeValue(null, "stop"))).getTime());
            } else if (event == XmlPullParser.START_TAG && programme != null && parser.getName().equals("title")) {
                // nextText reads the element's text; when a programme has several titles, the last
                // one wins.
                programme.setProgramme_title(parser.nextText());
            } else if (event == XmlPullParser.START_TAG && programme != null && parser.getName().equals("desc")) {
                programme.setDescription(parser.nextText());
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("programme") && programme != null) {
                programmes.add(programme);
                programme = null;
            }
        }
        // Programmes are stored only after the whole document has parsed, so a parse error stores
        // none of them.
        AppDatabase.getInstance(this).insertEpg(connectionInfoModel.getUid(), programmes);
    }

    /** XMLTV times without an offset are UTC. */
    private static String withZone(String value) {
        // A 14-digit time gets " +0000" appended; a longer value, such as one ending in " +0100",
        // already carries its offset and is kept, trimmed.
        return value.trim().length() > 14 ? value.trim() : value.trim() + " +0000";
    }

    @SuppressLint("StaticFieldLeak")
    private void done() {
        // Stamped before saving, so openConnection counts the 12-hour freshness from this moment.
        connectionInfoModel.setLast_live_updated_time(System.currentTimeMillis());
        connectionInfoModel.setOnline(true);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(FetchDataActivity.this).updateConnection(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                Intent intent = new Intent(FetchDataActivity.this, DashBoardActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                // Closed so Back from the dashboard does not return to the finished fetch.
                finish();
            }
        }.execute();
    }
}
