/*
 * Stand-in for the mall backend that the app's Retrofit services (api/*APIService) call, which can't be had
 * here. A small HTTP server on this machine (the JDK's com.sun.net.httpserver and
 * Gson): it checks Basic auth on /api/..., answers errors as HTTP 200 with a non-zero code and a message (the
 * way the app reads them), serves the placeholder images of data/images without auth, and keeps every table
 * of the seed data (data/*.json) in memory, where the routes (MallRoutes, MemberRoutes) read and change it.
 * Alone: main(port, default 8765); in-process: StubServer.start(port) / stop().
 */
package com.zendavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {
    /** The Basic credentials of the app's settings (api_basic_username / api_basic_password). */
    static final String USER = "mallapp", PASSWORD = "mallapp-pass";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern TOKEN = Pattern.compile("\\{([TNY])([+-]\\d+)?\\}");

    /** Every table of data/*.json, by name; the routes change the rows in place (and tests may, e.g. forceUpdates). */
    public final JsonObject db = new JsonObject();
    /** Files the app uploads (receipt images), served under images/upload/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    final String imageBase;
    private final Path dataDir;
    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final MemberRoutes members;
    private int lastId = 1000;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a route: sent as HTTP 200 with this code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The back office's review of a pending receipt (status "2"): approval credits the points, a rejection may be resubmitted. */
    public synchronized void reviewReceipt(String salesHistoryId, boolean approve, String rejectedReason) {
        members.review(salesHistoryId, approve, rejectedReason);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stub server on http://localhost:" + server.http.getAddress().getPort() + "/");
    }

    private StubServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        imageBase = "http://localhost:" + http.getAddress().getPort() + "/images/";
        try (Stream<Path> files = Files.list(dataDir)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
                JsonObject tables = JsonParser.parseString(expand(Files.readString(file))).getAsJsonObject();
                tables.entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
            }
        }
        MallRoutes.register(this);
        members = MemberRoutes.register(this);
        VenueRoutes.register(this, http);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Seed tokens: {T+n} today+n days, {N-n} now-n minutes, {Y+n} this year+n, {IMG} the image base URL. */
    private String expand(String text) {
        Matcher m = TOKEN.matcher(text.replace("{IMG}", imageBase));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String value = m.group(1).equals("T") ? LocalDate.now().plusDays(n).format(DATE)
                    : m.group(1).equals("N") ? LocalDateTime.now().plusMinutes(n).format(DATE_TIME)
                    : String.valueOf(LocalDate.now().getYear() + n);
            m.appendReplacement(out, value);
        }
        return m.appendTail(out).toString();
    }

    void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        JsonElement out;
        try {
            if (path.startsWith("images/")) {
                image(ex, path.substring(7));
                return;
            }
            if (path.equals("chatbot")) {   // the chatbot web page the app's ChatFragment shows (a plain stand-in page)
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(dataDir.resolve("chatbot.html")));
                return;
            }
            Req r = new Req(ex, path);
            Route route = match(r);
            if (path.startsWith("api/") && !authorised(ex)) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"mall\"");
                status = 401;
                out = fail(1, "Invalid credentials");
            } else if (route == null) {
                status = 404;
                out = fail(1, "Invalid path: " + r.method + " " + path);
            } else {
                synchronized (this) {
                    out = localise(GSON.toJsonTree(route.handle(r)), r.lang());
                }
            }
        } catch (Fail f) {
            out = fail(f.code, f.getMessage());
        } catch (Exception e) {
            out = fail(1, "Invalid request: " + e);
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private boolean authorised(HttpExchange ex) {
        String expected = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        return expected.equals(ex.getRequestHeaders().getFirst("Authorization"));
    }

    private Route match(Req r) {
        String[] segments = r.path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] pattern = e.getKey().split("[ /]");
            if (!pattern[0].equals(r.method) || pattern.length != segments.length + 1) continue;
            Map<String, String> params = new HashMap<>();
            boolean same = true;
            for (int i = 0; same && i < segments.length; i++) {
                String p = pattern[i + 1];
                if (p.startsWith("{")) params.put(p.substring(1, p.length() - 1), segments[i]);
                else same = p.equals(segments[i]);
            }
            if (same) {
                r.params.putAll(params);
                return e.getValue();
            }
        }
        return null;
    }

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] bytes = name.startsWith("upload/") ? uploads.get(name.substring(7)) : null;
        Path file = dataDir.resolve("images").resolve(name).normalize();
        if (bytes == null && file.startsWith(dataDir.resolve("images")) && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        if (bytes == null) send(ex, 404, "application/json", GSON.toJson(fail(1, "Invalid image")).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    /** A query string or form body: the first value of each key wins. */
    static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- replies

    /** A BaseResponse with code 0 and the data. */
    static JsonObject ok(Object data) {
        JsonObject o = reply(0, "OK");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = reply(code, message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject reply(int code, String message) {
        JsonObject o = obj("code", code, "message", message, "messageTC", message, "messageSC", message);
        o.addProperty("dateTime", LocalDateTime.now().format(STAMP));
        return o;
    }

    /** Replaces every {"en":…,"zh":…,"cn":…} in the data by the text of the language. */
    static JsonElement localise(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(localise(x, lang)));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (o.has("en") && o.size() <= 3) return o.has(lang) ? o.get(lang) : o.get("en");
        JsonObject copy = new JsonObject();
        o.entrySet().forEach(x -> copy.add(x.getKey(), localise(x.getValue(), lang)));
        return copy;
    }

    // ---- data

    List<JsonObject> rows(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        List<JsonObject> list = new ArrayList<>();
        db.getAsJsonArray(table).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    JsonObject find(String table, String key, String value) {
        return rows(table).stream().filter(o -> value != null && value.equals(s(o, key))).findFirst().orElse(null);
    }

    /** The row, or a Fail with the code and message. */
    JsonObject need(String table, String key, String value, int code, String message) {
        JsonObject o = find(table, key, value);
        if (o == null) throw new Fail(code, message);
        return o;
    }

    JsonObject insert(String table, JsonObject row) {
        rows(table);
        db.getAsJsonArray(table).add(row);
        return row;
    }

    /** Adds each key that the row lacks, with its default. */
    static JsonObject fill(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) if (!o.has((String) keyValues[i])) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    /** Rows without a mall belong to the app's mall, "3". */
    static boolean inMall(JsonObject o, String mall) {
        String own = s(o, "mall");
        return (own == null ? "3" : own).equals(mall);
    }

    /** The caller's session {sessionKey, memberNo, memberClub, live}: 18 for an unknown key, 19 for one a newer login replaced. */
    JsonObject session(Req r) {
        String key = r.s("sessionKey"), memberNo = r.s("memberNo");
        JsonObject session = key == null || key.isEmpty() ? null : find("sessions", "sessionKey", key);
        if (session == null || memberNo != null && !memberNo.isEmpty() && !memberNo.equals(s(session, "memberNo"))) {
            throw new Fail(18, "Session Key not found");
        }
        if (!is(session, "live")) throw new Fail(19, "Session Key already expired");
        return session;
    }

    /** The session when the caller is logged in, else null. */
    JsonObject optSession(Req r) {
        try {
            return session(r);
        } catch (Fail f) {
            return null;
        }
    }

    /** The ids of the logged-in caller's favourites of a type ("shop", "event", "offer"); none when logged out. */
    Set<String> favourites(Req r, String type) {
        JsonObject session = optSession(r);
        if (r.flag("isFavouriteListOnly") && session == null) session(r);
        return rows("favourites", f -> session != null && type.equals(s(f, "type")) && s(f, "memberNo").equals(s(session, "memberNo")))
                .stream().map(f -> s(f, "id")).collect(Collectors.toSet());
    }

    void delete(String table, Predicate<JsonObject> filter) {
        rows(table);
        db.getAsJsonArray(table).asList().removeIf(e -> filter.test(e.getAsJsonObject()));
    }

    synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }

    /** A member property as a string: null when absent or JSON null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean is(JsonObject o, String key) {
        return "true".equalsIgnoreCase(s(o, key));
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static LocalDateTime time(String dateTime) {
        return dateTime.length() == 10 ? LocalDate.parse(dateTime, DATE).atTime(23, 59, 59) : LocalDateTime.parse(dateTime, DATE_TIME);
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** One request: the first value of each query (or form body) key wins; a JSON body is read first by s(). */
    static class Req {
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        final JsonObject body;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            query.putAll(form(ex.getRequestURI().getRawQuery()));
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            boolean json = text.startsWith("{") || text.startsWith("[");
            if (!json) form(text).forEach(query::putIfAbsent); // a form body
            JsonElement parsed = json ? JsonParser.parseString(text) : null;
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        String q(String key) {
            return query.get(key);
        }

        /** From the body first, then the query. */
        String s(String key) {
            String v = StubServer.s(body, key);
            return v != null ? v : query.get(key);
        }

        boolean flag(String key) {
            return "true".equalsIgnoreCase(s(key));
        }

        String path(String key) {
            return params.get(key);
        }

        /** "en", "zh" or "cn", from language or lang, in either encoding ("1/2/3" or "en/zh/cn"). */
        String lang() {
            String v = query.getOrDefault("language", query.getOrDefault("lang", StubServer.s(body, "language")));
            if (v == null) v = StubServer.s(body, "lang");
            return "2".equals(v) || "zh".equals(v) ? "zh" : "3".equals(v) || "cn".equals(v) ? "cn" : "en";
        }

        /** Something that must be there: "… is required." otherwise. */
        String need(String key) {
            String v = s(key);
            if (v == null || v.isEmpty()) throw new Fail(1, key + " is required.");
            return v;
        }
    }

    static JsonPrimitive str(Object o) {
        return new JsonPrimitive(String.valueOf(o));
    }
}
