package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;

/**
 * One request as the handlers see it: language, path arguments, the query as a multimap
 * (URL-decoded, repeated keys kept), the body as JSON, form or multipart, the signed-in user, and
 * the shared helpers for DRF-style pagination and ordering.
 */
final class Req {
    /** An error answer (status and JSON body), thrown anywhere in a handler. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final transient JsonElement body;

        ApiError(int status, JsonElement body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }

        static ApiError detail(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("detail", message);
            return new ApiError(status, o);
        }

        static ApiError notFound() {
            return detail(404, "Not found.");
        }

        /** DRF's validation error: 400 {"field": ["message"]}. */
        static ApiError field(String field, String message) {
            JsonObject o = new JsonObject();
            JsonArray a = new JsonArray();
            a.add(message);
            o.add(field, a);
            return new ApiError(400, o);
        }
    }

    /** A multipart part; filename is null for a plain text field. */
    record Part(String name, String filename, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange exchange;
    final Store store;
    final String lang, root, pk;
    final byte[] body;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    private JsonObject json;
    private List<Part> parts;

    Req(HttpExchange exchange, Store store, String lang, String pk, byte[] body, String ownRoot) {
        this.exchange = exchange;
        this.store = store;
        this.lang = lang;
        this.pk = pk;
        this.body = body;
        String host = exchange.getRequestHeaders().getFirst("Host");
        this.root = host == null || host.isBlank() ? ownRoot : "http://" + host;
        parseForm(exchange.getRequestURI().getRawQuery(), query);
    }

    static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- query and path ---------------------------------------------------------------------------

    /** First value of a query parameter, trimmed; null when absent or blank. */
    String q(String key) {
        List<String> v = query.get(key);
        return v == null || v.isEmpty() || v.get(0).isBlank() ? null : v.get(0).trim();
    }

    /** The integer value of a query parameter; the fallback when absent or not a number. */
    int qInt(String key, int fallback) {
        try {
            return q(key) == null ? fallback : Integer.parseInt(q(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** All integers under the given keys, repeated (k=1&k=2) or comma-separated (k=1,2); 400 for a non-number. */
    List<Integer> qInts(String... keys) {
        List<Integer> out = new ArrayList<>();
        for (String key : keys) {
            for (String v : query.getOrDefault(key, List.of())) {
                for (String s : v.split(",")) {
                    try {
                        if (!s.isBlank()) out.add(Integer.parseInt(s.trim()));
                    } catch (NumberFormatException e) {
                        throw ApiError.field(key, "Select a valid choice. " + s.trim() + " is not one of the available choices.");
                    }
                }
            }
        }
        return out;
    }

    /** TRUE for true/1/yes/on, FALSE for false/0/no/off, null when absent or anything else. */
    static Boolean flag(String v) {
        String s = v == null ? "" : v.trim().toLowerCase(Locale.ROOT);
        return List.of("true", "1", "yes", "on").contains(s) ? Boolean.TRUE : List.of("false", "0", "no", "off").contains(s) ? Boolean.FALSE : null;
    }

    /** The {pk} of a detail path (digits only, by the route's pattern). */
    int pk() {
        try {
            return Integer.parseInt(pk);
        } catch (NumberFormatException e) {
            throw ApiError.notFound();
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    // ---- body -------------------------------------------------------------------------------------

    private boolean bodyIs(String type) {
        String ct = header("Content-Type");
        return ct != null && ct.toLowerCase(Locale.ROOT).startsWith(type);
    }

    /** The body as a JSON object: parsed JSON, or the text fields of a form / multipart body; {} when empty. */
    JsonObject json() {
        if (json != null) return json;
        if (bodyIs("multipart/") || bodyIs("application/x-www-form-urlencoded")) {
            json = new JsonObject();
            fields().forEach(json::addProperty);
            return json;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return json = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw ApiError.detail(400, "Expected a JSON object.");
            return json = e.getAsJsonObject();
        } catch (JsonParseException ex) {
            throw ApiError.detail(400, "JSON parse error - " + ex.getMessage());
        }
    }

    /** Text fields of the body, whatever its encoding: JSON primitives, form fields or multipart text parts. */
    Map<String, String> fields() {
        Map<String, String> out = new LinkedHashMap<>();
        if (bodyIs("multipart/")) {
            for (Part p : parts()) if (p.filename() == null) out.put(p.name(), p.text());
        } else if (bodyIs("application/x-www-form-urlencoded")) {
            Map<String, List<String>> form = new LinkedHashMap<>();
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            form.forEach((k, v) -> out.put(k, v.get(0)));
        } else {
            json().entrySet().forEach(e -> {
                if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString());
            });
        }
        return out;
    }

    /** multipart/form-data parts, split on the boundary (empty for other bodies). */
    List<Part> parts() {
        if (parts != null) return parts;
        parts = new ArrayList<>();
        String ct = header("Content-Type");
        int b = ct == null ? -1 : ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (!bodyIs("multipart/") || b < 0) return parts;
        byte[] delim = ("--" + ct.substring(b + 9).split(";")[0].trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;  // skip the CRLF after the delimiter
            int next = indexOf(body, delim, start), headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;  // "--boundary--" ends it
            String name = null, filename = null, type = null;
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = param(line, "name");
                    filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));  // minus CRLF
            if (name != null) parts.add(new Part(name, filename, type, data));
            pos = next;
        }
        return parts;
    }

    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (!p.toLowerCase(Locale.ROOT).startsWith(key + "=")) continue;
            String v = p.substring(key.length() + 1).trim();
            return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- auth, currency, images -------------------------------------------------------------------

    /** The user of "Authorization: Token key", else null. An unknown key counts as not signed in. */
    JsonObject user() {
        String[] p = Objects.requireNonNullElse(header("Authorization"), "").trim().split("\\s+", 2);
        return p.length == 2 && p[0].equalsIgnoreCase("Token") ? store.userByToken(p[1].trim()) : null;
    }

    JsonObject requireUser() {
        JsonObject u = user();
        if (u != null) return u;
        String auth = header("Authorization");
        throw ApiError.detail(401, auth == null || auth.isBlank() ? "Authentication credentials were not provided." : "Invalid token.");
    }

    /** The UL-CURRENCY header when the rate table knows it, else null (no conversion). */
    String currency() {
        String c = Objects.requireNonNullElse(header("UL-CURRENCY"), "").trim().toUpperCase(Locale.ROOT);
        return store.rates.containsKey(c) ? c : null;
    }

    /** Makes a stored relative path ("/media/x.png") absolute from this server's root; null or "" gives "". */
    String abs(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("/") ? root + path : path;
    }

    // ---- pagination and ordering ------------------------------------------------------------------

    /**
     * DRF's wrapper {count, next, previous, results} for ?page=&page_size=. Lenient past the end: 200
     * with empty results and next null. A page that is not a number is 404 "Invalid page.", as in DRF.
     */
    JsonObject page(List<? extends JsonElement> rows, int defaultSize) {
        int size = Math.min(Math.max(qInt("page_size", defaultSize), 1), 1000);
        int page;
        try {
            page = q("page") == null ? 1 : Integer.parseInt(q("page"));
        } catch (NumberFormatException e) {
            throw ApiError.detail(404, "Invalid page.");
        }
        page = Math.max(page, 1);
        int count = rows.size(), last = Math.max(1, (count + size - 1) / size);
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(count, page * size); i++) results.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("next", page < last ? new JsonPrimitive(pageUrl(page + 1)) : JsonNull.INSTANCE);
        o.add("previous", page > 1 ? new JsonPrimitive(pageUrl(Math.min(page - 1, last))) : JsonNull.INSTANCE);
        o.add("results", results);
        return o;
    }

    private String pageUrl(int page) {
        StringBuilder sb = new StringBuilder(root).append(exchange.getRequestURI().getRawPath());
        Map<String, List<String>> q = new LinkedHashMap<>(query);
        q.put("page", List.of(String.valueOf(page)));
        char sep = '?';
        for (Map.Entry<String, List<String>> e : q.entrySet()) {
            for (String v : e.getValue()) {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(v, StandardCharsets.UTF_8));
                sep = '&';
            }
        }
        return sb.toString();
    }

    /**
     * DRF's OrderingFilter: "a,-b" sorts by a ascending, then b descending. Keys without an extractor
     * are ignored, missing values go last, and the fallback breaks ties.
     */
    static <T> Comparator<T> ordering(String spec, Function<String, Function<T, Comparable<?>>> keys, Comparator<T> fallback) {
        Comparator<T> cmp = null;
        for (String raw : spec == null ? new String[0] : spec.split(",")) {
            String key = raw.trim();
            boolean desc = key.startsWith("-");
            Function<T, Comparable<?>> f = keys.apply(desc ? key.substring(1) : key);
            if (f == null) continue;
            Comparator<T> c = (a, b) -> compareNullsLast(f.apply(a), f.apply(b), desc);
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        return cmp == null ? fallback : cmp.thenComparing(fallback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareNullsLast(Comparable a, Comparable b, boolean desc) {
        if (a == null || b == null) return a == b ? 0 : a == null ? 1 : -1;
        return desc ? -a.compareTo(b) : a.compareTo(b);
    }
}
