/*
 * Part of the backend stand-in (see StubServer): the venue API that the indoor-map SDK (com.galvetro.sdk) calls through
 * ApiClient, VenueDataService and LocationDataService, for the one venue of data/venue/venue.json.
 * POST /auth/token grants a bearer token for the password grant (client id and secret in a Basic header, user name and
 * password in the form, as listed in venue.json); a token lives token_ttl_sec (or -Dstubserver.tokenTtlSec), and a call
 * without a live token gets 401, on which the SDK asks for a new one. The seed is one file per dataset in data/venue;
 * a dataset's stamp is its file's modification time, and a call whose latest_at is not older than the stamp gets
 * {"latest_at": latest_at} alone: nothing new. Analytics uploads are kept in memory.
 */
package com.zendavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.zendavel.stubserver.StubServer.GSON;
import static com.zendavel.stubserver.StubServer.form;
import static com.zendavel.stubserver.StubServer.obj;
import static com.zendavel.stubserver.StubServer.s;
import static com.zendavel.stubserver.StubServer.send;

final class VenueRoutes implements HttpHandler {
    private final StubServer server;
    private final Path dir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "venue");
    private final JsonObject config;
    private final long tokenTtlMs;
    /** Live bearer tokens and when each expires (ms). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Every analytics item received, in order of arrival. */
    final List<JsonObject> analytics = Collections.synchronizedList(new ArrayList<>());

    /** Thrown for a path or a thing that the venue doesn't have: sent as 404. */
    private static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what);
        }
    }

    private VenueRoutes(StubServer server) throws IOException {
        this.server = server;
        config = JsonParser.parseString(Files.readString(dir.resolve("venue.json"))).getAsJsonObject();
        tokenTtlMs = 1000 * Long.getLong("stubserver.tokenTtlSec", config.get("token_ttl_sec").getAsLong());
    }

    static void register(StubServer server, HttpServer http) throws IOException {
        VenueRoutes routes = new VenueRoutes(server);
        for (String path : new String[]{"/auth/token", "/api/venues/", "/api/devices/", "/api/nearby/", "/api/analytics/"}) {
            http.createContext(path, routes);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().replaceFirst("^/+", "").split("/");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (String.join("/", path).equals("auth/token") && ex.getRequestMethod().equals("POST")) {
                token(ex, form(body));
            } else if (!authorised(ex)) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"venue\"");
                reply(ex, 401, obj("error", "invalid_token"));
            } else {
                Object out = route(ex.getRequestMethod(), path, query, body);
                if (out instanceof byte[]) send(ex, 200, "application/octet-stream", (byte[]) out);
                else reply(ex, 200, out);
            }
        } catch (NotFound e) {
            reply(ex, 404, obj("error", "not found: " + e.getMessage()));
        } catch (Exception e) {
            reply(ex, 400, obj("error", "invalid request: " + e));
        }
    }

    private Object route(String method, String[] p, Map<String, String> q, String body) throws IOException {
        // "GET venues/levels" for api/venues/{venue}/levels, "GET devices/{device}", "POST analytics/sync"...
        String call = method + " " + p[1] + "/" + String.join("/", Arrays.copyOfRange(p, p[1].equals("venues") ? 3 : 2, p.length));
        if (p[1].equals("venues") && (p.length < 4 || !p[2].equals(s(config, "venue")))) throw new NotFound("venue " + String.join("/", p));
        if (call.startsWith("GET devices/") && p.length == 3) return device(p[2], q);
        switch (call) {
            case "GET venues/info":
                return load("info");
            case "GET venues/geojson":
            case "GET venues/levels":
            case "GET venues/categories":
            case "GET venues/pois":
            case "GET venues/sections":
            case "GET venues/paths":
            case "GET venues/notifications":
            case "GET venues/deals":
                return since(p[3], q);
            case "GET venues/tenants":
                return tenants(q);
            case "GET venues/devices":
                return devices(q);
            case "GET venues/location-mapping":
                return load("location-mapping");
            case "GET venues/fingerprint/version":
                return obj("data_version", String.valueOf(Files.getLastModifiedTime(dir.resolve("fingerprint.dat")).toMillis()));
            case "GET venues/fingerprint":
                return Files.readAllBytes(dir.resolve("fingerprint.dat"));
            case "GET nearby/user":
                return nearby(q.get("level"));
            case "POST analytics/sync":
                return sync(JsonParser.parseString(body).getAsJsonObject());
            default:
                throw new NotFound(method + " " + String.join("/", p));
        }
    }

    // ---- auth

    /** The password grant: the client from the Basic header, the user from the form; answers a new bearer token. */
    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String basic = ex.getRequestHeaders().getFirst("Authorization");
        String[] client = basic == null || !basic.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        if (client.length != 2 || !client[1].equals(s(config.getAsJsonObject("clients"), client[0]))) {
            reply(ex, 401, obj("error", "invalid_client"));
        } else if (!"password".equals(form.get("grant_type"))) {
            reply(ex, 400, obj("error", "unsupported_grant_type"));
        } else if (form.get("password") == null || !form.get("password").equals(s(config.getAsJsonObject("users"), form.get("username")))) {
            reply(ex, 400, obj("error", "invalid_grant"));
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, System.currentTimeMillis() + tokenTtlMs);
            reply(ex, 200, obj("access_token", token, "token_type", "bearer", "expires_in", tokenTtlMs / 1000));
        }
    }

    private boolean authorised(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        long now = System.currentTimeMillis();
        tokens.values().removeIf(expiry -> expiry <= now);
        return header != null && header.startsWith("Bearer ") && tokens.containsKey(header.substring(7).trim());
    }

    // ---- data

    /** A dataset of data/venue, with {IMG} as the image base URL. */
    private JsonObject load(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name + ".json")).replace("{IMG}", server.imageBase)).getAsJsonObject();
    }

    /** The dataset, or {"latest_at": latest_at} alone when the caller's copy (of that time) is not older than its file. */
    private JsonObject since(String name, Map<String, String> q) throws IOException {
        long latestAt = Long.parseLong(q.getOrDefault("latest_at", "0"));
        if (latestAt > 0 && latestAt >= Files.getLastModifiedTime(dir.resolve(name + ".json")).toMillis()) return obj("latest_at", latestAt);
        return load(name);
    }

    /** The tenants of the type; with format "text" their descriptions lose the HTML tags. */
    private JsonObject tenants(Map<String, String> q) throws IOException {
        JsonObject all = since("tenants", q);
        if (!all.has("data")) return all;
        JsonArray list = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("data")) {
            JsonObject tenant = e.getAsJsonObject();
            if (!tenant.get("tenant_type").getAsString().equals(q.get("type"))) continue;
            if ("text".equals(q.get("format")) && tenant.has("description")) {
                tenant.getAsJsonObject("description").entrySet().forEach(t -> t.setValue(GSON.toJsonTree(t.getValue().getAsString().replaceAll("<[^>]*>", ""))));
            }
            list.add(tenant);
        }
        all.add("data", list);
        return all;
    }

    /** The device list: with active=1, the active devices only. */
    private JsonObject devices(Map<String, String> q) throws IOException {
        JsonObject all = since("devices", q);
        if (!all.has("data")) return all;
        JsonArray list = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("data")) {
            JsonObject d = e.getAsJsonObject();
            if ("1".equals(q.get("active")) && !d.get("active").getAsBoolean()) continue;
            list.add(obj("code", s(d, "slug"), "name", d.get("name"), "node", s(d, "node"), "ref_id", s(d, "ref_id"), "short_name", d.get("short_name")));
        }
        return obj("devices", list);
    }

    private JsonObject device(String slug, Map<String, String> q) throws IOException {
        JsonObject all = since("devices", q);
        if (!all.has("data")) return all;
        for (JsonElement e : all.getAsJsonArray("data")) {
            if (slug.equals(s(e.getAsJsonObject(), "slug"))) return obj("device", e);
        }
        throw new NotFound("device " + slug);
    }

    // ---- analytics

    /** Keeps the uploaded items; an upload without a content list is refused. */
    private JsonObject sync(JsonObject upload) {
        if (!upload.has("content") || !upload.get("content").isJsonArray()) return obj("result", "failed");
        upload.getAsJsonArray("content").forEach(item -> analytics.add(item.getAsJsonObject()));
        return obj("result", "success");
    }

    /** The users seen on the level: from the location events uploaded for it, per app id, how often and first and last when. */
    private JsonObject nearby(String levelCode) {
        Map<String, JsonObject> users = new LinkedHashMap<>();
        synchronized (analytics) {
            for (JsonObject item : analytics) {
                JsonObject content = item.has("content") ? item.getAsJsonObject("content") : null;
                if (!"location".equals(s(item, "event_type")) || content == null || levelCode == null || !levelCode.equals(s(content, "level_code"))) continue;
                JsonObject user = users.computeIfAbsent(s(item, "app_id"), id -> obj("_id", obj("_id", id), "count", 0, "arrivingAt", s(item, "tracked_time")));
                user.addProperty("count", user.get("count").getAsInt() + 1);
                user.addProperty("leavingAt", s(item, "tracked_time"));
            }
        }
        JsonArray list = new JsonArray();
        users.values().forEach(list::add);
        return obj("data", list);
    }

    // ---- HTTP

    private static void reply(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }
}
