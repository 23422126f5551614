/*
 * Part of the mall backend stand-in (see StubServer): the mall API that MallAPIService, EventAPIService,
 * ShopAPIService, CarparkAPIService and FacilityAPIService call, i.e. system params, forced update, master
 * data, shops, events and their registration sessions, transportation, facilities, cinema, car park, feedback
 * cases and push tags.
 */
package com.zendavel.stubserver;

import static com.zendavel.stubserver.StubServer.DATE_TIME;
import static com.zendavel.stubserver.StubServer.array;
import static com.zendavel.stubserver.StubServer.fill;
import static com.zendavel.stubserver.StubServer.inMall;
import static com.zendavel.stubserver.StubServer.is;
import static com.zendavel.stubserver.StubServer.now;
import static com.zendavel.stubserver.StubServer.obj;
import static com.zendavel.stubserver.StubServer.ok;
import static com.zendavel.stubserver.StubServer.s;
import static com.zendavel.stubserver.StubServer.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendavel.stubserver.StubServer.Fail;
import com.zendavel.stubserver.StubServer.Req;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * register wraps the shared StubServer in one instance and binds each route to a lambda or method.
 * The handlers filter the server's JSON rows by path, query and flag values. They deep-copy rows
 * before adding display fields, and write to stored rows only for cases, car-park redemptions and
 * push tags. Failures are thrown as Fail with a numeric code, except car location, which answers
 * with resCode objects. The movie, schedule and car-location routes return bare objects rather
 * than passing them through ok. systemParam supplies the reward id and free minutes that
 * carparkRedemption checks and records.
 */
final class MallRoutes {
    /** The secret of the car-park signature, the app's setting carpark_api_secret_key. */
    static final String CARPARK_SECRET = "carpark-secret";

    private final StubServer db;

    private MallRoutes(StubServer db) {
        this.db = db;
    }

    static void register(StubServer server) {
        MallRoutes m = new MallRoutes(server);
        server.get("api/Wharf/ActiveSystemParam", r -> ok(m.systemParams()));
        server.get("api/Wharf/ActiveSystemForceUpdate", r -> ok(server.rows("forceUpdates")));
        server.get("api/malls/{mall}/masterData", m::masterData);
        server.get("api/malls/{mall}/transportation", r -> ok(obj("transportationList", server.rows("transportation",
                t -> inMall(t, r.path("mall")) && (empty(r.q("typeId")) || r.q("typeId").equals(s(t, "typeId")))))));
        server.get("api/malls/{mall}/facilities", r -> ok(obj("facilities", server.rows("facilities",
                f -> inMall(f, r.path("mall")) && (!r.flag("forServiceFacilities") || is(f, "forServiceFacilities"))))));
        server.get("api/malls/{mall}/shops", r -> ok(obj("shops", m.shops(r, false))));
        server.get("api/malls/{mall}/happyRewardShops", r -> ok(obj("shops", m.shops(r, true))));
        server.get("api/malls/{mall}/shopDetail", m::shopDetail);
        server.get("api/malls/{mall}/events", r -> ok(obj("events", m.events(r))));
        server.get("api/malls/{mall}/eventDetail", r -> ok(m.event(server.need("events", "eventId", r.need("eventId"), 21, "Event record not found"),
                server.favourites(r, "event"), true)));
        server.get("api/malls/{mall}/registrationEvents", r -> ok(obj("events", server.rows("registrationEvents",
                e -> empty(r.q("memberClub")) || r.q("memberClub").equals(s(e, "memberClub"))).stream().map(m::registrationEvent).collect(Collectors.toList()))));
        server.get("api/malls/registrationEventDetail", m::registrationEventDetail);
        server.post("api/malls/createCase", m::createCase);
        server.get("api/cinema/movieList", r -> obj("moviesList", m.movies(r)));
        server.get("api/cinema/movieSchedule", r -> obj("movieScheduleList", m.schedule(r)));
        server.get("api/carpark/getCarPark", m::carParks);
        server.get("api/carpark/carLocation", m::carLocation);
        server.post("api/carpark/carparkRedemption", m::carparkRedemption);
        server.post("api/push/registerPushTag", m::registerPushTag);
        server.post("api/push/unregistersPushTag", r -> {
            server.rows("pushTags", t -> s(t, "tag").equals(r.s("tag")) && s(t, "mallId").equals(r.s("mallId"))).forEach(t -> t.addProperty("isActive", "0"));
            return ok("OK");
        });
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** One row per key of every mall, each value localised by the language. */
    private List<JsonObject> systemParams() {
        List<JsonObject> list = new ArrayList<>();
        String updated = now();
        for (Map.Entry<String, JsonElement> mall : db.db.getAsJsonObject("systemParams").entrySet()) {
            for (Map.Entry<String, JsonElement> p : mall.getValue().getAsJsonObject().entrySet()) {
                JsonObject row = obj("id", String.valueOf(list.size() + 1), "paramKey", p.getKey(), "isActive", "1", "mallId", mall.getKey(),
                        "createdTime", updated, "createdBy", "admin", "lastUpdateTime", updated, "lastUpdateBy", "admin");
                row.add("paramValue", p.getValue());
                list.add(row);
            }
        }
        return list;
    }

    String systemParam(String mall, String key) {
        JsonObject params = db.db.getAsJsonObject("systemParams").getAsJsonObject(mall);
        return params == null ? null : s(params, key);
    }

    /** Every section is always sent; the one masterData asks for (all when absent) is filled. */
    private Object masterData(Req r) {
        String mall = r.path("mall"), type = r.q("masterData");
        boolean all = empty(type);
        JsonObject data = new JsonObject();
        data.add("shopCategories", array(all || "1".equals(type) ? db.rows("shopCategories") : List.of()));
        data.add("floors", array(all || "2".equals(type) ? db.rows("floors") : List.of()));
        data.add("countries", array(all || "3".equals(type) ? db.rows("countries") : List.of()));
        JsonObject mallInfo = db.find("malls", "mallId", mall);
        data.add("mallInfo", all || "4".equals(type) ? (mallInfo == null ? new JsonObject() : mallInfo) : new JsonObject());
        data.add("transportationTypes", array(all || "5".equals(type) ? db.rows("transportationTypes") : List.of()));
        data.add("exclusiveOfferTypes", array(all || "6".equals(type) ? db.rows("exclusiveOfferTypes") : List.of()));
        String clubId = r.q("memberClub");
        JsonObject club = db.rows("clubs", c -> clubId == null ? inMall(c, mall) : clubId.equals(s(c, "memberClub"))).stream().findFirst().orElse(null);
        data.add("memberClubInfo", (all || "7".equals(type)) && club != null ? club.get("info") : new JsonObject());
        data.add("paymentTypes", array(all || "8".equals(type) ? db.rows("paymentTypes") : List.of()));
        return ok(data);
    }

    // ---- shops

    private List<JsonObject> shops(Req r, boolean receiptShops) {
        Set<String> favourites = db.favourites(r, "shop");
        String dining = r.q("isDining"), az = r.q("AZfilter");
        return db.rows("shops", shop -> {
            boolean isDining = "dining".equals(s(db.find("shopCategories", "shopCategoryId", s(shop, "categoryId")), "code"));
            return inMall(shop, r.path("mall"))
                    && !("2".equals(dining) && !isDining) && !("3".equals(dining) && isDining)
                    && (!r.flag("isNew") || is(shop, "isNew"))
                    && matches(r.q("shopCategory"), shop, "categoryId") && matches(r.q("shopSubCategory"), shop, "subCategoryId")
                    && matches(r.q("floor"), shop, "floorId")
                    && (!r.flag("isPromotional") || is(shop, "isPromotional"))
                    && (!r.flag("isFavouriteListOnly") || favourites.contains(s(shop, "shopId")))
                    && (!receiptShops || empty(az) || s(shop, "name").toUpperCase().startsWith(az.toUpperCase()));
        }).stream().map(shop -> shop(shop, favourites)).collect(Collectors.toList());
    }

    private static boolean matches(String wanted, JsonObject row, String key) {
        return empty(wanted) || wanted.equals(s(row, key));
    }

    /** A shop as the app reads it: category, sub-category and floor by name, the caller's favourite flag. */
    private JsonObject shop(JsonObject row, Set<String> favourites) {
        JsonObject o = row.deepCopy();
        o.remove("scanCode");
        JsonObject category = db.find("shopCategories", "shopCategoryId", s(row, "categoryId"));
        o.add("shopCategory", category.get("name"));
        category.getAsJsonArray("shopSubCategories").forEach(sub -> {
            if (s(sub.getAsJsonObject(), "shopSubCategoryId").equals(s(row, "subCategoryId"))) o.add("shopSubCategory", sub.getAsJsonObject().get("name"));
        });
        String floor = s(db.find("floors", "floorId", s(row, "floorId")), "name");
        o.addProperty("floor", floor);
        o.addProperty("isFavourite", favourites.contains(s(row, "shopId")));
        return fill(o, "iconURL", db.imageBase + "shop.png", "imageURL", db.imageBase + "shop.png", "iconDesc", "", "imageTitle", s(row, "name"),
                "imageDesc", "", "isNew", false, "allowReceiptUpload", false, "uploadRequiredReceiptNo", false, "uploadRequiredReceiptDate", false,
                "uploadRequiredReceiptTime", false, "dynamicInterface", false, "description", "<p>" + s(row, "name") + ", Shop " + s(row, "shopNo") + ".</p>",
                "location", floor + " Shop " + s(row, "shopNo"), "phoneNo", "2118 8811", "openingHour", "10:00-22:00", "website", "", "appLink", "");
    }

    private Object shopDetail(Req r) {
        String id = r.q("shopId");
        JsonObject shop = empty(id) ? db.find("shops", "poiNo", r.q("POINo")) : db.find("shops", "shopId", id);
        if (shop == null || !inMall(shop, r.path("mall"))) throw new Fail(21, "Shop record not found");
        return ok(shop(shop, db.favourites(r, "shop")));
    }

    // ---- events

    /**
     * Running events of the mall. type and the true flags filter; memberTierId (the VIC page) keeps the events of the
     * member's club open to that tier, otherwise club events show only to their club.
     */
    private List<JsonObject> events(Req r) {
        Set<String> favourites = db.favourites(r, "event");
        String club = r.s("memberClub"), tier = r.q("memberTierId");
        LocalDateTime now = LocalDateTime.now();
        return db.rows("events", e -> inMall(e, r.path("mall")) && time(s(e, "endDate")).isAfter(now)
                && matches(r.q("type"), e, "type")
                && (!r.flag("isNew") || is(e, "isNew")) && (!r.flag("isSpecial") || is(e, "isSpecial"))
                && (!r.flag("isPromotional") || is(e, "isPromotional"))
                && (!r.flag("isFavouriteListOnly") || favourites.contains(s(e, "eventId")))
                && (empty(tier) ? s(e, "memberClub") == null || s(e, "memberClub").equals(club)
                        : s(e, "memberClub") != null && s(e, "memberClub").equals(club) && (!e.has("tiers") || e.getAsJsonArray("tiers").contains(StubServer.str(tier)))))
                .stream().map(e -> event(e, favourites, false)).collect(Collectors.toList());
    }

    private JsonObject event(JsonObject row, Set<String> favourites, boolean detail) {
        JsonObject o = row.deepCopy();
        o.addProperty("isFavourite", favourites.contains(s(row, "eventId")));
        JsonArray items = new JsonArray();
        if (row.has("registrationEvents")) row.getAsJsonArray("registrationEvents").forEach(id ->
                items.add(registrationEvent(db.find("registrationEvents", "eventId", id.getAsString()))));
        o.add("eventsItem", items);
        fill(o, "bannerURL", db.imageBase + "banner.png", "imageURL", db.imageBase + "event.png", "iconURL", db.imageBase + "event.png",
                "bannerTitle", row.get("eventTitle"), "bannerDesc", "", "imageDesc", "", "iconDesc", "", "eventURL", "", "tags", "", "eventTimeDetails", "",
                "isSpecial", false, "isNew", false, "webviewControl", false, "enableEventRegistration", false, "endPromotion", s(row, "endDate"));
        if (detail) {
            fill(o, "registrationStart", "", "registrationEnd", "", "description", "<p>See you at " + s(row, "venue") + ".</p>", "venue", "",
                    "shareLink", "", "dynamicInterface", false, "sessions", new JsonArray(), "eventCode", "", "immediateConfirmation", "");
        }
        return o;
    }

    /** A registration event with the dates that have sessions and its seats over all sessions. */
    private JsonObject registrationEvent(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("authCode");
        Set<String> dates = new TreeSet<>();
        int total = 0, reserved = 0;
        for (JsonObject session : db.rows("eventSessions", x -> s(x, "eventId").equals(s(row, "eventId")))) {
            dates.add(s(session, "startTime").substring(0, 10));
            total += session.get("seatsTotal").getAsInt();
            reserved += session.get("seatsReserved").getAsInt();
        }
        o.add("eventSessionDates", StubServer.GSON.toJsonTree(dates));
        o.addProperty("seatsTotal", total);
        o.addProperty("seatsReserved", reserved);
        o.addProperty("seatsAvailable", total - reserved);
        return fill(o, "attendanceNoOfPersons", 0, "iconUrl", db.imageBase + "event.png", "iconDescription", "", "imageUrl", db.imageBase + "event.png",
                "imageDescription", "", "suitableFor", "");
    }

    /** The sessions of a registration event on a date, with live seats and the caller's own bookings. */
    private Object registrationEventDetail(Req r) {
        JsonObject event = db.need("registrationEvents", "eventId", r.need("eventId"), 21, "Event record not found");
        JsonObject session = db.optSession(r);
        String date = r.q("date");
        JsonObject o = obj("eventId", s(event, "eventId"), "startDate", s(event, "eventStartDate"), "endDate", s(event, "eventEndDate"),
                "endPromotion", s(event, "eventEndDate"), "tags", "", "isNew", false, "isSpecial", false, "tac", s(event, "tac"),
                "pointsToRedeem", s(event, "pointsToRedeem"), "rewardId", s(event, "rewardId"), "description", s(event, "description"), "venue", s(event, "venue"));
        o.add("eventTitle", event.get("eventTitle"));
        LocalDateTime now = LocalDateTime.now();
        o.add("sessions", array(db.rows("eventSessions", x -> s(x, "eventId").equals(s(event, "eventId")) && (empty(date) || s(x, "startTime").startsWith(date)))
                .stream().map(x -> {
                    int available = x.get("seatsTotal").getAsInt() - x.get("seatsReserved").getAsInt();
                    int mine = session == null ? 0 : db.rows("gifts", g -> s(g, "memberNo").equals(s(session, "memberNo")) && s(x, "sessionId").equals(s(g, "sessionId")))
                            .stream().mapToInt(g -> g.getAsJsonObject("event").get("noOfPersons").getAsInt()).sum();
                    boolean open = available > 0 && time(s(x, "startTime")).isAfter(now) && time(s(event, "registrationEnd")).isAfter(now);
                    return obj("sessionId", s(x, "sessionId"), "startTime", s(x, "startTime"), "endTime", s(x, "endTime"), "seatsAvailable", available,
                            "seatsReserved", x.get("seatsReserved").getAsInt(), "seatsTotal", x.get("seatsTotal").getAsInt(),
                            "attendanceNoOfPersons", mine, "registrationStatus", open ? 1 : 0);
                }).collect(Collectors.toList())));
        return ok(o);
    }

    private Object createCase(Req r) {
        JsonObject c = r.body.deepCopy();
        r.need("customerName");
        r.need("description");
        r.need("mall");
        // The form's contact (a phone number, or an email address) comes in "email".
        if (!r.need("email").matches("\\+?[\\d -]{8,}|[^@\\s]+@[^@\\s]+")) throw new Fail(1, "Invalid contact: give a phone number or an email address");
        c.addProperty("caseId", db.newId("CASE"));
        c.addProperty("createdTime", now());
        db.insert("cases", c);
        return ok(obj("caseId", s(c, "caseId")));
    }

    // ---- cinema

    private List<JsonObject> movies(Req r) {
        return db.rows("movies", m -> matches(r.q("movieType"), m, "movieType") && matches(r.q("cinemaId"), m, "cinemaId")).stream().map(m -> {
            JsonObject o = m.deepCopy();
            o.addProperty("photo", db.imageBase + "movie.png");
            o.addProperty("trailer", r.flag("trailer") ? "http://localhost/trailers/" + s(m, "movieID") + ".mp4" : "");
            return o;
        }).collect(Collectors.toList());
    }

    /** The shows of a movie at a cinema from now on, today and the next two days, at its daily show times. */
    private List<JsonObject> schedule(Req r) {
        List<JsonObject> shows = new ArrayList<>();
        JsonObject movie = db.find("movies", "movieID", r.q("movieId"));
        if (movie == null) return shows;
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
        List<JsonObject> times = db.rows("movieShows", t -> s(t, "movieID").equals(s(movie, "movieID")) && s(t, "cinemaId").equals(r.q("cinemaId")));
        for (int day = 0; day < 3; day++) {
            for (JsonObject time : times) {
                LocalDateTime show = LocalDate.now().plusDays(day).atTime(java.time.LocalTime.parse(s(time, "time")));
                if (show.isBefore(LocalDateTime.now())) continue;
                JsonObject o = time.deepCopy();
                o.remove("time");
                shows.add(fill(o, "cinemaSeq", String.valueOf(shows.size() + 1), "showId", s(movie, "movieID") + show.format(StubServer.STAMP).substring(0, 12),
                        "showDate", show.format(format), "movieName", s(movie, "movieName")));
            }
        }
        return shows;
    }

    // ---- car park

    private Object carParks(Req r) {
        List<JsonObject> parks = db.rows("carParks", p -> inMall(p, r.q("mall"))).stream().map(p -> {
            JsonObject o = p.deepCopy();
            o.addProperty("status", Integer.parseInt(s(p, "vacancy")) > 0 ? "Available" : "Full");
            return o;
        }).collect(Collectors.toList());
        JsonObject reply = ok(obj("carParks", parks));
        if (!parks.isEmpty()) reply.addProperty("dateTime", time(s(parks.get(0), "lastUpdate")).format(StubServer.STAMP));
        return reply;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }

    /** The car parked now under this plate and card (the card number without "-"), or null. */
    private JsonObject parkedCar(String mall, String carPlate, String cardNo) {
        String card = cardNo == null ? "" : cardNo.replace("-", "");
        return db.rows("parkedCars", c -> inMall(c, mall) && card.equals(s(c, "cardNo"))
                && (carPlate == null || s(c, "carPlate").equalsIgnoreCase(carPlate.replace(" ", "")))).stream().findFirst().orElse(null);
    }

    private Object carLocation(Req r) throws Exception {
        String plate = r.q("carPlate"), card = r.q("cardNo");
        if (!md5(plate + "&" + card + "&" + r.q("randomNumber") + "&" + CARPARK_SECRET).equalsIgnoreCase(r.q("hashKey"))) {
            return obj("resCode", "2", "resMsg", "Invalid hash");
        }
        JsonObject car = parkedCar(r.q("mall"), plate, card);
        if (car == null) return obj("resCode", "1", "resMsg", "No parking record found");
        LocalDateTime entry = time(s(car, "entryTime"));
        long minutes = Duration.between(entry, LocalDateTime.now()).toMinutes();
        return obj("resCode", "0", "resMsg", "OK", "entryTime", entry.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "durationHour", String.valueOf(minutes / 60), "durationMinute", String.valueOf(minutes % 60),
                "floor", s(car, "floor"), "bayNo", s(car, "bayNo"), "carImage", db.imageBase + "car.png");
    }

    /** Free parking for the parked car of the card: once per parking entry, for the mall's car-park reward. */
    private Object carparkRedemption(Req r) {
        JsonObject session = db.session(r);
        String mall = r.need("mallId");
        JsonObject car = parkedCar(mall, null, r.need("cardNo"));
        if (car == null) throw new Fail(1, "Invalid card: no parking record found");
        if (!r.need("rewardId").equals(systemParam(mall, "carparkRedemptionRewardId"))) throw new Fail(24, "Reward not found");
        String entry = s(car, "cardNo") + "@" + s(car, "entryTime");
        if (db.find("carparkRedemptions", "entry", entry) != null) throw new Fail(1, "Invalid request: free parking already redeemed for this entry");
        String freeMinutes = systemParam(mall, "carparkRedemptionFreeMinutes");
        db.insert("carparkRedemptions", obj("entry", entry, "memberNo", s(session, "memberNo"), "memberClub", s(session, "memberClub"),
                "entryMethod", r.s("entryMethod"), "rewardId", r.s("rewardId"), "freeMinutes", freeMinutes, "time", now()));
        return ok(obj("freeMinutes", freeMinutes));
    }

    // ---- push

    private Object registerPushTag(Req r) {
        String tag = r.need("tag"), mall = r.need("mallId");
        JsonObject row = db.rows("pushTags", t -> s(t, "tag").equals(tag) && s(t, "mallId").equals(mall)).stream().findFirst()
                .orElseGet(() -> db.insert("pushTags", obj("tag", tag, "mallId", mall)));
        JsonObject session = db.optSession(r);
        row.addProperty("platformId", r.s("platformId"));
        row.addProperty("lang", r.lang());
        row.addProperty("isActive", "0".equals(r.s("isActive")) ? "0" : "1");
        row.addProperty("memberNo", session == null ? "" : s(session, "memberNo"));
        row.addProperty("lastUpdateTime", LocalDateTime.now().format(DATE_TIME));
        return ok("OK");
    }
}
