/*
 * Answers IPTV provider requests from the data JSON files, which are reread through
 * StubServer.data on every call, so edits to them take effect without a restart. handle looks up
 * the account by its exact username and password, or for the /live paths by the "maxx-USER-PASS"
 * file name. A missing or non-Active account gets the failed-login JSON from player_api.php and
 * 401 elsewhere, except that a player_api.php call without an action still logs in an inactive
 * account. The XMLTV guide lines its 30-minute slots up on epoch half hours and picks each title
 * by slot index modulo the channel's list, so the same slot keeps its title across requests. For
 * example, with three titles, the slot starting at 1800 s is index 1 and gets the second title.
 * The "gap" channel simply has no programmes in the slots that start inside its window.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in stub server (see StubServer): plays the Xtream-style IPTV provider from
 * data/accounts.json, live.json, vod.json, series.json and epg.json: player_api.php (login and the
 * catalogue actions), get.php (M3U), /live/maxx-USER-PASS.m3u, /live/xml/maxx-USER-PASS.xml and
 * xmltv.php (a guide around the current time).
 */
final class Provider {
    private static final String FAILED_LOGIN = "{\"user_info\":{\"auth\":0}}";
    private static final long SLOT = 30 * 60;
    private static final DateTimeFormatter XMLTV_TIME =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(ZoneOffset.UTC);

    private final StubServer stub;

    Provider(StubServer stub) {
        this.stub = stub;
    }

    /** Answers a provider path; false when the path is not one of the provider's. */
    boolean handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        Map<String, Object> account = account(params.get("username"), params.get("password"));
        if (path.equals("/player_api.php")) {
            playerApi(exchange, account, params);
        } else if (path.equals("/get.php")) {
            sendIfActive(exchange, account, "audio/x-mpegurl", true);
        } else if (path.equals("/xmltv.php")) {
            sendIfActive(exchange, account, "application/xml", false);
        } else if (path.startsWith("/live/xml/") && path.endsWith(".xml")) {
            sendIfActive(exchange, accountNamed(path.substring(10, path.length() - 4)), "application/xml", false);
        } else if (path.startsWith("/live/") && path.endsWith(".m3u")) {
            sendIfActive(exchange, accountNamed(path.substring(6, path.length() - 4)), "audio/x-mpegurl", true);
        } else {
            return false;
        }
        return true;
    }

    private void playerApi(HttpExchange exchange, Map<String, Object> account, Map<String, String> params)
            throws IOException {
        String action = params.get("action");
        if (account == null || action != null && !isActive(account)) {
            StubServer.send(exchange, 200, "application/json", FAILED_LOGIN);
            return;
        }
        Object reply;
        if (action == null) {
            Map<String, Object> server = new LinkedHashMap<>(Json.map(json("accounts.json").get("server_info")));
            ZonedDateTime now = ZonedDateTime.now(ZoneId.of((String) server.get("timezone")));
            server.put("timestamp_now", now.toEpochSecond());
            server.put("time_now", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("user_info", account);
            login.put("server_info", server);
            reply = login;
        } else {
            reply = action(action, params);
        }
        if (reply == null) {
            StubServer.send(exchange, 400, "application/json", "{\"error\":\"unknown action\"}");
        } else {
            StubServer.send(exchange, 200, "application/json", Json.write(reply));
        }
    }

    private Object action(String action, Map<String, String> params) throws IOException {
        switch (action) {
            case "get_live_categories": return json("live.json").get("categories");
            case "get_live_streams": return json("live.json").get("streams");
            case "get_vod_categories": return json("vod.json").get("categories");
            case "get_vod_streams": return json("vod.json").get("streams");
            case "get_series_categories": return json("series.json").get("categories");
            case "get_series": return json("series.json").get("series");
            case "get_series_info": return seriesInfo(String.valueOf(params.get("series_id")));
            default: return null;
        }
    }

    /** info (the series' entry), seasons and episodes (by season number); empty for an unknown id. */
    private Map<String, Object> seriesInfo(String seriesId) throws IOException {
        Map<String, Object> data = json("series.json");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("seasons", new ArrayList<>());
        reply.put("info", new LinkedHashMap<>());
        reply.put("episodes", new LinkedHashMap<>());
        for (Object series : Json.list(data.get("series"))) {
            if (String.valueOf(Json.map(series).get("series_id")).equals(seriesId)) {
                Map<String, Object> details = Json.map(Json.map(data.get("details")).get(seriesId));
                reply.put("seasons", details.get("seasons"));
                reply.put("info", series);
                reply.put("episodes", details.get("episodes"));
            }
        }
        return reply;
    }

    /** The M3U or XMLTV of the account; 401 unless the account exists and is active. */
    private void sendIfActive(HttpExchange exchange, Map<String, Object> account, String type, boolean m3u)
            throws IOException {
        if (!isActive(account)) {
            StubServer.send(exchange, 401, "text/plain", "Unknown or inactive account");
            return;
        }
        String user = (String) account.get("username");
        String pass = (String) account.get("password");
        StubServer.send(exchange, 200, type, m3u ? m3u(user, pass) : xmltv());
    }

    private String m3u(String user, String pass) throws IOException {
        Map<String, Object> live = json("live.json");
        Map<Object, Object> groups = new HashMap<>();
        for (Object category : Json.list(live.get("categories"))) {
            groups.put(Json.map(category).get("category_id"), Json.map(category).get("category_name"));
        }
        String base = stub.getBaseUrl();
        StringBuilder b = new StringBuilder("#EXTM3U url-tvg=\"" + base + "/xmltv.php?username=" + user
                + "&password=" + pass + "\"\n");
        for (Object item : Json.list(live.get("streams"))) {
            Map<String, Object> s = Json.map(item);
            b.append("#EXTINF:-1 tvg-id=\"").append(s.get("epg_channel_id")).append("\" tvg-name=\"")
                    .append(s.get("name")).append("\" tvg-logo=\"").append(s.get("stream_icon"))
                    .append("\" group-title=\"").append(groups.get(s.get("category_id"))).append("\",")
                    .append(s.get("name")).append('\n')
                    .append(base).append("/live/").append(user).append('/').append(pass).append('/')
                    .append(s.get("stream_id")).append(".m3u8\n");
        }
        return b.toString();
    }

    /**
     * Consecutive 30-minute programmes from two hours before now to six hours after, for each
     * channel with an epg_channel_id; titles cycle through epg.json's list for the channel. epg.json's
     * "gap" leaves one channel without programmes for a while (minutes counted from the start of the
     * current half hour).
     */
    private String xmltv() throws IOException {
        Map<String, Object> epg = json("epg.json");
        Map<String, Object> titles = Json.map(epg.get("titles"));
        Map<String, Object> gap = Json.map(epg.get("gap"));
        long now = System.currentTimeMillis() / 1000;
        long halfHour = now - now % SLOT;
        long gapStart = halfHour + 60 * (Long) gap.get("from_minutes");
        long gapEnd = gapStart + 60 * (Long) gap.get("minutes");
        StringBuilder channels = new StringBuilder();
        StringBuilder programmes = new StringBuilder();
        Set<String> seen = new HashSet<>();
        for (Object item : Json.list(json("live.json").get("streams"))) {
            String id = (String) Json.map(item).get("epg_channel_id");
            String name = (String) Json.map(item).get("name");
            if (id.isEmpty() || !seen.add(id)) {
                continue;
            }
            channels.append("  <channel id=\"").append(xml(id)).append("\"><display-name>").append(xml(name))
                    .append("</display-name></channel>\n");
            List<Object> names = titles.containsKey(id) ? Json.list(titles.get(id)) : List.of(name);
            for (long start = halfHour - 4 * SLOT; start < now + 6 * 3600; start += SLOT) {
                if (id.equals(gap.get("channel")) && start >= gapStart && start < gapEnd) {
                    continue;
                }
                String title = (String) names.get((int) (start / SLOT % names.size()));
                programmes.append("  <programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(start)))
                        .append("\" stop=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(start + SLOT)))
                        .append("\" channel=\"").append(xml(id)).append("\"><title>").append(xml(title))
                        .append("</title><desc>").append(xml(title + " on " + name)).append("</desc></programme>\n");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stub\">\n"
                + channels + programmes + "</tv>\n";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Map<String, Object> json(String file) throws IOException {
        return Json.map(Json.parse(stub.data(file)));
    }

    /** The account with these credentials, or null. */
    private Map<String, Object> account(String user, String pass) throws IOException {
        for (Object account : Json.list(json("accounts.json").get("accounts"))) {
            Map<String, Object> a = Json.map(account);
            if (a.get("username").equals(user) && a.get("password").equals(pass)) {
                return a;
            }
        }
        return null;
    }

    /** The account of a playlist file name "maxx-USER-PASS", or null. */
    private Map<String, Object> accountNamed(String fileName) throws IOException {
        for (Object account : Json.list(json("accounts.json").get("accounts"))) {
            Map<String, Object> a = Json.map(account);
            if (fileName.equals("maxx-" + a.get("username") + "-" + a.get("password"))) {
                return a;
            }
        }
        return null;
    }

    private static boolean isActive(Map<String, Object> account) {
        return account != null && "Active".equalsIgnoreCase(String.valueOf(account.get("status")));
    }
}
