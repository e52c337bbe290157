/*
 * Builds one flat map of fields: the query is decoded first, body fields then replace any of the
 * same name, and within one source a repeated name keeps only its last value.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in stub server (see StubServer): reads a request's parameters from its query and
 * from a urlencoded or multipart/form-data body.
 */
final class Forms {
    private static final Pattern BOUNDARY = Pattern.compile("(?i)multipart/form-data;.*boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"([^\"]*)\"");

    private Forms() {
    }

    /** The query's fields and, when the body holds a form, its fields (these win). Reads the body. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = urlencoded(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return params;
        }
        Matcher boundary = BOUNDARY.matcher(type);
        if (boundary.find()) {
            params.putAll(multipart(body, boundary.group(1)));
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            params.putAll(urlencoded(new String(body, StandardCharsets.UTF_8)));
        }
        return params;
    }

    static Map<String, String> urlencoded(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The text fields of a multipart/form-data body (a part's headers end at the first blank line). */
    static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> fields = new LinkedHashMap<>();
        // ISO-8859-1 maps every byte to one char, so the split keeps UTF-8 bytes intact.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String key = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
