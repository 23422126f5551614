/*
 * Part of the mall backend stand-in (see StubServer): the member API that UserAPIService and GooglePayAPIService
 * call, i.e. login and session keys, passwords and verification codes, the VIC profile and points, messages, rewards,
 * gifts and coupons, offers, receipts, event registration, favourites, app preferences and the Google Pay card.
 * Codes are the app's (BaseResponse.parseCode); codes and texts sent to members by mail or SMS are printed instead.
 */
package com.zendavel.stubserver;

import static com.zendavel.stubserver.MallRoutes.empty;
import static com.zendavel.stubserver.StubServer.DATE;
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * register binds the member routes and returns the instance, so that package-visible methods such
 * as review can be called directly. Most handlers start from db.session(r), and club(r, session)
 * then picks which membership they act on. login marks the earlier sessions of each club as not
 * live before it inserts new keys. Points live in dated buckets per membership: deduct empties the
 * earliest-expiring buckets first, and credit adds to the bucket ending next year. Reward
 * redemption and event registration each deduct points, add a gift row and add a history row. A
 * gift's Expired status is worked out when it is read.
 */
final class MemberRoutes {
    private final StubServer db;
    private final Random random = new Random();

    private MemberRoutes(StubServer db) {
        this.db = db;
    }

    static MemberRoutes register(StubServer server) {
        MemberRoutes m = new MemberRoutes(server);
        server.post("api/user/loginByMall", r -> ok(m.login(r)));
        server.post("api/user/logout", m::logout);
        server.post("api/user/memberSuspend", m::suspend);
        server.post("api/user/resetPassword", m::resetPassword);
        server.post("api/user/updatePassword", m::updatePassword);
        server.get("api/user/vic/profile", m::profile);
        server.post("api/user/vic/profile/update", m::updateProfile);
        server.get("api/user/vic/messages", m::messages);
        server.get("api/user/vic/messageDetail", m::messageDetail);
        server.get("api/user/rewards", r -> ok(obj("rewards", m.rewards(r))));
        server.get("api/user/rewardDetail", r -> ok(m.reward(m.liveReward(r.need("rewardId"), m.club(r, server.session(r))))));
        server.post("api/user/rewardRedemption", m::rewardRedemption);
        server.get("api/malls/giftList", m::gifts);
        server.get("api/malls/giftDetail", r -> {
            JsonObject session = server.session(r);
            return ok(m.gift(m.ownGift(session, r.need("giftId"))));
        });
        server.post("api/user/useECoupon", m::useECoupon);
        server.get("api/user/coupons", m::coupons);
        server.get("api/user/couponDetail", r -> ok(m.coupon(server.need("coupons", "couponId", r.need("couponId"), 21, "Coupon record not found"),
                server.optSession(r), server.favourites(r, "offer"))));
        server.get("api/user/couponRedemption", m::couponRedemption);
        server.get("api/malls/exclusiveOfferList", m::exclusiveOffers);
        server.get("api/malls/exclusiveOffer", r -> ok(m.exclusiveOffer(server.need("exclusiveOffers", "exclusiveOfferId", r.need("exclusiveOfferId"), 21,
                "Offer record not found"))));
        for (String kind : new String[]{"promotion", "parking"}) {
            server.get("api/malls/{mall}/" + kind + "OfferList", r -> {
                Set<String> favourites = server.favourites(r, "offer");
                return ok(obj(kind + "Offers", server.rows(kind + "Offers", o -> inMall(o, r.path("mall")) && time(s(o, "expiryDate")).isAfter(LocalDateTime.now())
                        && (!r.flag("isFavouriteListOnly") || favourites.contains(s(o, "offerId")))).stream().map(o -> m.offer(o, favourites)).collect(Collectors.toList())));
            });
            server.get("api/malls/" + kind + "OfferDetail", r -> ok(m.offer(server.need(kind + "Offers", "offerId", r.need("offerId"), 21, "Offer record not found"),
                    server.favourites(r, "offer"))));
        }
        server.post("api/malls/salesTransaction", m::uploadReceipt);
        server.get("api/malls/salesTransaction", m::receipts);
        server.post("api/malls/eventRegistration", m::registerEvent);
        server.post("api/user/favouriteList/update", m::updateFavourite);
        server.get("api/user/getAppPreference", m::appPreference);
        server.post("api/user/updateAppPreference", m::updateAppPreference);
        server.get("api/googlePay/getLoyaltyCard", r -> m.loyaltyCard(r, false, false));
        server.post("api/googlePay/addLoyaltyCard", r -> m.loyaltyCard(r, true, false));
        server.post("api/googlePay/updateLoyaltyCard", r -> m.loyaltyCard(r, false, true));
        return m;
    }

    // ---- members, clubs and points

    JsonObject member(String memberNo) {
        return db.need("members", "memberNo", memberNo, 9, "Member not found");
    }

    /** The member's membership of a club, or null. */
    static JsonObject membership(JsonObject member, String club) {
        for (JsonElement c : member.getAsJsonArray("clubs")) if (s(c.getAsJsonObject(), "memberClub").equals(club)) return c.getAsJsonObject();
        return null;
    }

    /** The club the call names when the member holds it, else the club of the session key. */
    String club(Req r, JsonObject session) {
        String club = r.s("memberClub");
        return club != null && membership(member(s(session, "memberNo")), club) != null ? club : s(session, "memberClub");
    }

    /** The memberships that log in at the mall, in a stable order: the member's own. */
    private List<JsonObject> memberships(JsonObject member, String mall) {
        List<JsonObject> list = new ArrayList<>();
        member.getAsJsonArray("clubs").forEach(c -> {
            JsonObject club = db.find("clubs", "memberClub", s(c.getAsJsonObject(), "memberClub"));
            if ((mall == null || inMall(club, mall)) && !"Suspended".equals(s(c.getAsJsonObject(), "status"))) list.add(c.getAsJsonObject());
        });
        return list;
    }

    private static List<JsonObject> buckets(JsonObject membership) {
        List<JsonObject> list = new ArrayList<>();
        membership.getAsJsonArray("buckets").forEach(b -> {
            if (!time(s(b.getAsJsonObject(), "expiryDate")).isBefore(LocalDateTime.now())) list.add(b.getAsJsonObject());
        });
        list.sort(Comparator.comparing(b -> s(b, "expiryDate")));
        return list;
    }

    static int balance(JsonObject membership) {
        return buckets(membership).stream().mapToInt(b -> Integer.parseInt(s(b, "pointBalance"))).sum();
    }

    /** Takes points from the earliest-expiring buckets first. */
    static void deduct(JsonObject membership, int points) {
        if (balance(membership) < points) throw new Fail(25, "Insufficient point balance");
        for (JsonObject bucket : buckets(membership)) {
            int take = Math.min(points, Integer.parseInt(s(bucket, "pointBalance")));
            bucket.addProperty("pointBalance", String.valueOf(Integer.parseInt(s(bucket, "pointBalance")) - take));
            points -= take;
        }
    }

    /** Earned points go into the bucket that expires at the end of next year. */
    static void credit(JsonObject membership, int points) {
        String expiry = (LocalDate.now().getYear() + 1) + "-12-31";
        JsonObject bucket = buckets(membership).stream().filter(b -> expiry.equals(s(b, "expiryDate"))).findFirst().orElse(null);
        if (bucket == null) membership.getAsJsonArray("buckets").add(bucket = obj("pointBalance", "0", "expiryDate", expiry));
        bucket.addProperty("pointBalance", String.valueOf(Integer.parseInt(s(bucket, "pointBalance")) + points));
    }

    private void history(JsonObject session, String club, String actionType, String name, int points, String remarks) {
        db.insert("histories", obj("memberNo", s(session, "memberNo"), "memberClub", club, "actionType", actionType, "name", name,
                "point", String.valueOf(points), "remarks", remarks, "timeStamp", now()));
    }

    static String hash(String algorithm, String text) throws Exception {
        return String.format("%0" + (algorithm.equals("SHA-256") ? 64 : 128) + "x",
                new BigInteger(1, MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** The app sends the password as it is or as the SHA-256 / SHA-512 hex of it (its Constants flags); a changed one is kept as sent. */
    static boolean passwordMatches(JsonObject member, String given) throws Exception {
        String stored = s(member, "password");
        return given != null && (given.equals(stored) || given.equalsIgnoreCase(hash("SHA-256", stored)) || given.equalsIgnoreCase(hash("SHA-512", stored)));
    }

    // ---- login and passwords

    /** loginIdType "1" member number, "2" email, "3" mobile; any of them when absent. */
    private List<JsonObject> findMembers(String type, String id) {
        return db.rows("members", m -> id != null && !id.isEmpty() && (("1".equals(type) || empty(type)) && id.equals(s(m, "memberNo"))
                || ("2".equals(type) || empty(type)) && id.equalsIgnoreCase(s(m, "emailAddress")) || ("3".equals(type) || empty(type)) && id.equals(s(m, "mobileNo"))));
    }

    private static JsonObject only(List<JsonObject> members) {
        if (members.isEmpty()) throw new Fail(9, "Member not found");
        if (members.size() > 1) throw new Fail(27, "More than one member using the same email/mobile");
        return members.get(0);
    }

    /** A new session key for each of the member's clubs at the mall; the keys of earlier logins stop working (19). */
    private JsonObject login(Req r) throws Exception {
        String loginId = r.need("loginID");
        JsonObject member = only(findMembers(r.s("loginIdType"), loginId));
        if (!passwordMatches(member, r.need("password"))) throw new Fail(10, "Invalid login ID or password");
        if ("Pending".equals(s(member, "status"))) throw new Fail(23, "Invalid login: the membership is not activated yet");
        List<JsonObject> clubs = memberships(member, r.s("mallId"));
        if ("Suspended".equals(s(member, "status")) || clubs.isEmpty()) throw new Fail(22, "Invalid login: the membership is suspended");
        JsonArray bundles = new JsonArray();
        for (JsonObject club : clubs) {
            String memberNo = s(member, "memberNo"), memberClub = s(club, "memberClub");
            db.rows("sessions", x -> s(x, "memberNo").equals(memberNo) && s(x, "memberClub").equals(memberClub)).forEach(x -> x.addProperty("live", false));
            JsonObject bundle = obj("memberNo", memberNo, "sessionKey", UUID.randomUUID().toString(), "memberClub", memberClub);
            db.insert("sessions", bundle.deepCopy()).addProperty("live", true);
            bundles.add(bundle);
        }
        JsonObject first = bundles.get(0).getAsJsonObject().deepCopy();
        first.add("sessionKeys", bundles);
        return first;
    }

    /** Ends every key of the member; succeeds for a key that is no longer valid too. */
    private Object logout(Req r) {
        JsonObject session = db.find("sessions", "sessionKey", r.s("sessionKey"));
        if (session != null) db.delete("sessions", x -> s(x, "memberNo").equals(s(session, "memberNo")));
        return ok(new JsonObject());
    }

    private Object suspend(Req r) {
        JsonObject session = db.session(r);
        String club = s(session, "memberClub");
        membership(member(s(session, "memberNo")), club).addProperty("status", "Suspended");
        db.delete("sessions", x -> s(x, "memberNo").equals(s(session, "memberNo"))
                && s(x, "memberClub").equals(club));
        System.out.println("[stub server] " + s(session, "memberNo") + " suspended club " + club + ": " + r.s("remarks"));
        return ok(new JsonObject());
    }

    /** Stores a 6-digit code valid for 10 minutes for the member and "sends" it (prints it). */
    private String newCode(String memberNo, String kind, String value) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        db.delete("codes", c -> s(c, "memberNo").equals(memberNo) && s(c, "kind").equals(kind));
        db.insert("codes", obj("memberNo", memberNo, "kind", kind, "value", value, "code", code, "expires", LocalDateTime.now().plusMinutes(10).format(StubServer.DATE_TIME)));
        System.out.println("[stub server] code " + code + " (" + kind + ") for " + memberNo + (value == null ? "" : " to " + value));
        return code;
    }

    /** The stored code that matches: 30 when none does, 31 when it has expired; it is used up. */
    private JsonObject useCode(String memberNo, String kind, String code) {
        List<JsonObject> codes = db.rows("codes", c -> s(c, "kind").equals(kind) && (memberNo == null || s(c, "memberNo").equals(memberNo)) && s(c, "code").equals(code));
        if (codes.isEmpty()) throw new Fail(30, "Incorrect Verification Code");
        if (codes.size() > 1) throw new Fail(27, "More than one member using the same email/mobile");
        db.delete("codes", c -> c == codes.get(0));
        if (time(s(codes.get(0), "expires")).isBefore(LocalDateTime.now())) throw new Fail(31, "Verification Code expired");
        return codes.get(0);
    }

    private JsonObject memberByContact(Req r) {
        String email = r.s("emailAddress"), mobile = r.s("mobileNo");
        if (empty(email) && empty(mobile)) return null;
        return only(empty(email) ? findMembers("3", mobile) : findMembers("2", email));
    }

    private Object resetPassword(Req r) {
        JsonObject member = memberByContact(r);
        if (member == null) throw new Fail(1, "emailAddress is required.");
        newCode(s(member, "memberNo"), "reset", empty(r.s("emailAddress")) ? r.s("mobileNo") : r.s("emailAddress"));
        return ok(new JsonObject());
    }

    /** The one-time password of a reset sets a new password, which is "emailed" (printed). After a mobile reset the app sends the code alone. */
    private Object updatePassword(Req r) {
        JsonObject member = memberByContact(r);
        JsonObject code = useCode(member == null ? null : s(member, "memberNo"), "reset", r.need("oneTimePassword"));
        String password = "Ph" + String.format("%06d", random.nextInt(1_000_000));
        member(s(code, "memberNo")).addProperty("password", password);
        System.out.println("[stub server] new password for " + s(code, "memberNo") + ": " + password);
        return ok(new JsonObject());
    }

    // ---- profile

    /** Every type gets all four parts: details, the cards of all clubs, the live point buckets and the history, newest first. */
    private Object profile(Req r) {
        JsonObject session = db.session(r);
        JsonObject member = member(s(session, "memberNo"));
        String club = club(r, session);
        JsonObject membership = membership(member, club);
        JsonObject data = new JsonObject();
        data.add("profileDetails", details(member, membership));
        data.add("membershipCards", array(memberships(member, null).stream().map(c -> card(member, c)).collect(Collectors.toList())));
        data.add("pointBuckets", array(buckets(membership).stream().map(b -> b.deepCopy()).collect(Collectors.toList())));
        data.add("transactionHistories", array(db.rows("histories", h -> s(h, "memberNo").equals(s(member, "memberNo")) && s(h, "memberClub").equals(club)).stream()
                .sorted(Comparator.comparing((JsonObject h) -> s(h, "timeStamp")).reversed())
                .map(h -> fill(h.deepCopy(), "images", new JsonArray(), "rewardImageUrl", db.imageBase + "reward.png", "receiptNo", "", "receiptDate", "",
                        "spendingAmount", "", "remarks", "")).collect(Collectors.toList())));
        return ok(data);
    }

    private JsonObject tier(JsonObject membership) {
        JsonObject club = db.find("clubs", "memberClub", s(membership, "memberClub"));
        for (JsonElement t : club.getAsJsonArray("tiers")) if (s(t.getAsJsonObject(), "memberTierId").equals(s(membership, "memberTierId"))) return t.getAsJsonObject();
        return obj("memberTierId", s(membership, "memberTierId"), "name", "");
    }

    private JsonObject card(JsonObject member, JsonObject membership) {
        return obj("memberNo", s(member, "memberNo"), "memberClub", s(membership, "memberClub"),
                "memberClubName", s(db.find("clubs", "memberClub", s(membership, "memberClub")), "name"), "memberTier", s(tier(membership), "name"),
                "cardImageUrl", s(tier(membership), "cardImageUrl"), "qrCode", s(member, "memberNo"));
    }

    private JsonObject details(JsonObject member, JsonObject membership) {
        JsonObject o = member.deepCopy();
        o.remove("password");
        o.remove("clubs");
        JsonObject tier = tier(membership);
        List<JsonObject> buckets = buckets(membership);
        o.addProperty("memberClub", s(membership, "memberClub"));
        o.addProperty("memberClubName", s(db.find("clubs", "memberClub", s(membership, "memberClub")), "name"));
        o.addProperty("memberTierId", s(tier, "memberTierId"));
        o.addProperty("memberTier", s(tier, "name"));
        o.addProperty("memberStatus", s(membership, "status") != null ? s(membership, "status") : s(member, "status"));
        o.addProperty("pointBalance", String.valueOf(balance(membership)));
        o.add("pointBuckets", buckets.isEmpty() ? obj("pointBalance", "--", "expiryDate", "") : buckets.get(0).deepCopy());
        o.addProperty("totalSpendingAmount", s(membership, "totalSpendingAmount") == null ? "0" : s(membership, "totalSpendingAmount"));
        o.addProperty("cardImageUrl", s(tier, "cardImageUrl"));
        o.add("memberCard", card(member, membership));
        JsonArray buttons = new JsonArray();
        db.db.getAsJsonArray("tierButtons").forEach(id -> buttons.add(obj("id", id.getAsString(), "image", db.imageBase + "button.png", "link", "", "buttonName", id.getAsString())));
        buttons.add(obj("id", "WEB", "image", db.imageBase + "button.png", "link", "http://localhost/privileges.html", "buttonName", "Privileges"));
        if (tier.has("extraButtons")) buttons.addAll(tier.getAsJsonArray("extraButtons"));
        o.add("memberTierButtons", buttons);
        JsonObject district = null;
        for (JsonObject country : db.rows("countries")) for (JsonElement d : country.getAsJsonArray("district")) {
            if (s(d.getAsJsonObject(), "districtId").equals(s(member, "districtId"))) {
                district = d.getAsJsonObject();
                o.addProperty("country", s(country, "name"));
            }
        }
        o.addProperty("district", district == null ? "" : s(district, "name"));
        JsonObject defaults = db.db.getAsJsonObject("profileDefaults");
        defaults.entrySet().forEach(e -> {
            if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        });
        return o;
    }

    private static final String[] PROFILE_FIELDS = {"firstName", "lastName", "chineseFirstName", "chineseLastName", "addressLine1", "gender", "dayOfBirth",
            "monthOfBirth", "districtId", "optOut", "acceptTAC", "acceptPrivacyPolicy", "agreeDirectMarketing"};

    private Object updateProfile(Req r) throws Exception {
        JsonObject member = member(s(db.session(r), "memberNo"));
        String district = r.s("districtId");
        if (!empty(district) && db.rows("countries").stream().noneMatch(c -> c.getAsJsonArray("district").toString().contains("\"" + district + "\""))) {
            throw new Fail(20, "District not found");
        }
        if (!empty(r.s("newPassword"))) {
            if (!passwordMatches(member, r.s("oldPassword"))) throw new Fail(10, "Invalid old password");
            member.addProperty("password", r.s("newPassword"));
        }
        for (String field : PROFILE_FIELDS) if (r.s(field) != null) member.addProperty(field, r.s(field));
        if (r.s("agreeForDirectMarketing") != null && r.s("agreeDirectMarketing") == null) member.addProperty("agreeDirectMarketing", r.s("agreeForDirectMarketing"));
        return ok("OK");
    }

    // ---- messages

    private boolean forMember(JsonObject message, JsonObject member) {
        String to = s(message, "memberNo");
        return to != null ? to.equals(s(member, "memberNo")) : membership(member, s(message, "memberClub")) != null;
    }

    private JsonObject message(JsonObject row, String memberNo) {
        return obj("msgId", s(row, "msgId"), "subject", s(row, "subject"), "content", s(row, "content"),
                "sentOn", time(s(row, "sentOn")).format(StubServer.STAMP), "webviewControl", is(row, "webviewControl"),
                "read", row.getAsJsonArray("readBy").contains(StubServer.str(memberNo)), "dynamicInterface", is(row, "dynamicInterface"));
    }

    private Object messages(Req r) {
        JsonObject member = member(s(db.session(r), "memberNo"));
        return ok(obj("inbox", db.rows("messages", x -> forMember(x, member)).stream().sorted(Comparator.comparing((JsonObject x) -> s(x, "sentOn")).reversed())
                .map(x -> message(x, s(member, "memberNo"))).collect(Collectors.toList())));
    }

    /** Marks the message read for the caller. */
    private Object messageDetail(Req r) {
        JsonObject member = member(s(db.session(r), "memberNo"));
        JsonObject row = db.find("messages", "msgId", r.need("msgId"));
        if (row == null || !forMember(row, member)) throw new Fail(21, "Message record not found");
        if (!row.getAsJsonArray("readBy").contains(StubServer.str(s(member, "memberNo")))) row.getAsJsonArray("readBy").add(s(member, "memberNo"));
        return ok(message(row, s(member, "memberNo")));
    }

    // ---- rewards and gifts

    private List<JsonObject> rewards(Req r) {
        JsonObject session = db.session(r);
        String club = club(r, session), mall = r.s("mall") == null ? "3" : r.s("mall");
        return db.rows("rewards", x -> s(x, "memberClub").equals(club) && inMall(x, mall) && live(x)).stream().map(this::reward).collect(Collectors.toList());
    }

    private static boolean live(JsonObject reward) {
        LocalDateTime now = LocalDateTime.now();
        return !time(s(reward, "effectiveFrom")).isAfter(now) && !time(s(reward, "effectiveTo")).isBefore(now);
    }

    /** The club's reward while it runs, else 24. */
    private JsonObject liveReward(String rewardId, String club) {
        JsonObject reward = db.find("rewards", "rewardId", rewardId);
        if (reward == null || !s(reward, "memberClub").equals(club) || !live(reward)) throw new Fail(24, "Reward not found");
        return reward;
    }

    private JsonObject reward(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("stockLevel", "Remaining: " + s(row, "quantity"));
        o.addProperty("isExpired", String.valueOf(!live(row)));
        return fill(o, "imageURL", db.imageBase + "reward.png", "redemptionId", "", "reservedDate", "", "status", "", "description", s(row, "name"),
                "openingHours", "10:00-22:00", "phone", "2118 8811", "phoneNo", "2118 8811", "website", "", "remarks", "");
    }

    /** Deducts the points, takes one from stock and puts a gift in the wallet; a history row tells of it. */
    private JsonObject redeem(JsonObject session, String club, String rewardId) {
        JsonObject reward = liveReward(rewardId, club);
        JsonObject membership = membership(member(s(session, "memberNo")), club);
        int points = (int) Double.parseDouble(s(reward, "pointsToRedeem"));
        if (balance(membership) < Math.max(points, (int) Double.parseDouble(s(reward, "requiredPointBalance")))) throw new Fail(25, "Insufficient point balance");
        if (Integer.parseInt(s(reward, "quantity")) <= 0) throw new Fail(26, "Insufficient quantity");
        deduct(membership, points);
        reward.addProperty("quantity", String.valueOf(Integer.parseInt(s(reward, "quantity")) - 1));
        String giftId = db.newId("G");
        db.insert("gifts", obj("giftId", giftId, "memberNo", s(session, "memberNo"), "memberClub", club, "rewardId", rewardId, "status", "Active",
                "expiryDate", s(reward, "expiryDate") != null ? s(reward, "expiryDate") : LocalDate.now().plusDays(30).format(DATE), "date", now()));
        history(session, club, "3", s(reward, "name"), -points, "Gift Redemption");
        return obj("giftId", giftId);
    }

    /** action "2" with a redemptionId marks a reserved gift redeemed; otherwise the reward is redeemed. */
    private Object rewardRedemption(Req r) {
        JsonObject session = db.session(r);
        if ("2".equals(r.s("action")) && !empty(r.s("redemptionId"))) {
            JsonObject gift = ownGift(session, r.s("redemptionId"));
            if (!"Active".equals(status(gift))) throw new Fail(1, "Invalid gift: it is used or expired");
            gift.addProperty("status", "Used");
            gift.addProperty("dateUsed", now());
            return ok(obj("giftId", s(gift, "giftId")));
        }
        return ok(redeem(session, club(r, session), r.need("rewardId")));
    }

    JsonObject ownGift(JsonObject session, String giftId) {
        JsonObject gift = db.find("gifts", "giftId", giftId);
        if (gift == null || !s(gift, "memberNo").equals(s(session, "memberNo"))) throw new Fail(21, "Gift record not found");
        return gift;
    }

    /** "Active", "Used" or "Expired" (an unused gift past its expiry). */
    private static String status(JsonObject gift) {
        return "Active".equals(s(gift, "status")) && time(s(gift, "expiryDate")).isBefore(LocalDateTime.now()) ? "Expired" : s(gift, "status");
    }

    private JsonObject gift(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("status", status(row));
        JsonObject reward = db.find("rewards", "rewardId", s(row, "rewardId"));
        if (reward != null) {
            fill(o, "rewardName", s(reward, "name"), "brandName", s(reward, "brandName"), "displayScanQrCode", s(reward, "displayScanQrCode"),
                    "cashCoupon", s(reward, "cashCoupon"), "faceAmount", s(reward, "faceAmount"), "maximumRedemption", s(reward, "maximumRedemption"),
                    "rewardTAC", s(reward, "tac"), "location", s(reward, "location"));
        }
        return fill(o, "displayScanQrCode", "1", "cashCoupon", "false", "faceAmount", "0", "maximumRedemption", "1", "rewardTAC", "", "location", "",
                "dateUsed", "", "brandName", "", "iconUrl", db.imageBase + "reward.png", "imageUrl", db.imageBase + "reward.png", "shopRedemption", "");
    }

    /** status "1" valid, "2" used, "3" expired: the member's gifts of the club. */
    private Object gifts(Req r) {
        JsonObject session = db.session(r);
        String club = club(r, session), wanted = "2".equals(r.q("status")) ? "Used" : "3".equals(r.q("status")) ? "Expired" : "Active";
        return ok(obj("gifts", db.rows("gifts", g -> s(g, "memberNo").equals(s(session, "memberNo")) && s(g, "memberClub").equals(club)
                && wanted.equals(status(g))).stream().map(this::gift).collect(Collectors.toList())));
    }

    /**
     * The shop types its code (the scan code of the gift's shop, any shop of the mall for a mall-wide voucher, the event's code
     * for a ticket) and the spending; all the gifts must be the member's and valid, cash coupons need that much spending.
     */
    private Object useECoupon(Req r) {
        JsonObject session = db.session(r);
        String code = r.need("shopScanCode");
        JsonArray ids = r.body.getAsJsonArray("giftIds");
        if (ids == null || ids.isEmpty()) throw new Fail(1, "giftIds is required.");
        double needed = 0;
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject gift = gift(ownGift(session, id.getAsString()));
            if (!"Active".equals(s(gift, "status"))) throw new Fail(1, "Invalid gift: " + s(gift, "giftId") + " is used or expired");
            JsonObject reward = db.find("rewards", "rewardId", s(gift, "rewardId"));
            JsonObject regEvent = db.find("registrationEvents", "rewardId", s(gift, "rewardId"));
            boolean right = regEvent != null ? code.equals(s(regEvent, "authCode"))
                    : reward != null && s(reward, "shopId") != null ? code.equals(s(db.find("shops", "shopId", s(reward, "shopId")), "scanCode"))
                    : db.find("shops", "scanCode", code) != null;
            if (!right) throw new Fail(1, "Invalid shop code");
            if (is(gift, "cashCoupon")) needed += Double.parseDouble(s(gift, "faceAmount"));
            gifts.add(ownGift(session, id.getAsString()));
        }
        String amount = r.s("transactionAmount");
        if (needed > 0 && (empty(amount) || Double.parseDouble(amount) < needed)) throw new Fail(1, "Invalid amount: the spending must be at least $" + (int) needed);
        String referenceNo = db.newId("EC");
        gifts.forEach(g -> {
            g.addProperty("status", "Used");
            g.addProperty("dateUsed", now());
            g.addProperty("referenceNo", referenceNo);
        });
        return ok(obj("referenceNo", referenceNo));
    }

    // ---- coupons and offers

    private JsonObject coupon(JsonObject row, JsonObject session, Set<String> favourites) {
        JsonObject o = row.deepCopy();
        JsonObject state = session == null ? null : db.rows("couponStates", c -> s(c, "memberNo").equals(s(session, "memberNo"))
                && s(c, "couponId").equals(s(row, "couponId"))).stream().findFirst().orElse(null);
        o.addProperty("status", state != null ? "Used" : time(s(row, "expiryDate")).isBefore(LocalDateTime.now()) ? "Expired" : "Valid");
        o.addProperty("isFavourite", favourites.contains(s(row, "couponId")));
        return fill(o, "imageURL", db.imageBase + "offer.png");
    }

    /** Without a session key (the splash's check when logged out) the public list; with one, the key must be live. */
    private Object coupons(Req r) {
        JsonObject session = empty(r.s("sessionKey")) ? null : db.session(r);
        Set<String> favourites = db.favourites(r, "offer");
        return ok(obj("coupons", db.rows("coupons", c -> inMall(c, r.s("mall") == null ? "3" : r.s("mall")) && matchesType(r.s("couponType"), c)
                && (!r.flag("isFavouriteListOnly") || favourites.contains(s(c, "couponId")))).stream().map(c -> coupon(c, session, favourites)).collect(Collectors.toList())));
    }

    private static boolean matchesType(String type, JsonObject coupon) {
        return empty(type) || type.equals(s(coupon, "couponType"));
    }

    private Object couponRedemption(Req r) {
        JsonObject session = db.session(r);
        JsonObject coupon = coupon(db.need("coupons", "couponId", r.need("couponId"), 21, "Coupon record not found"), session, Set.of());
        if (!"Valid".equals(s(coupon, "status"))) throw new Fail(1, "Invalid coupon: it is used or expired");
        String referenceNo = db.newId("CR");
        db.insert("couponStates", obj("memberNo", s(session, "memberNo"), "couponId", s(coupon, "couponId"), "status", "Used", "dateUsed", now(), "referenceNo", referenceNo));
        return ok(referenceNo);
    }

    /** The club's running offers of the mall, for the member's tier (by id or name) and of the type asked. */
    private Object exclusiveOffers(Req r) {
        JsonObject session = db.session(r);
        String club = club(r, session), tier = r.s("memberTier"), mall = r.s("mall") == null ? "3" : r.s("mall");
        LocalDateTime now = LocalDateTime.now();
        return ok(obj("exclusiveOffers", db.rows("exclusiveOffers", x -> s(x, "memberClub").equals(club) && inMall(x, mall) && matches(r.s("type"), x)
                && !time(s(x, "from")).isAfter(now) && !time(s(x, "to")).isBefore(now)
                && (!x.has("tiers") || empty(tier) || x.getAsJsonArray("tiers").asList().stream().anyMatch(t -> t.getAsString().equals(tier)
                || s(tier(obj("memberClub", club, "memberTierId", t.getAsString())), "name").equalsIgnoreCase(tier))))
                .stream().map(this::exclusiveOffer).collect(Collectors.toList())));
    }

    private static boolean matches(String type, JsonObject offer) {
        return empty(type) || type.equals(s(offer, "type"));
    }

    private JsonObject exclusiveOffer(JsonObject row) {
        return fill(row.deepCopy(), "imageURL", db.imageBase + "offer.png", "enquiry", "2118 8811", "remarks", "", "status", "Active", "openingHours", "10:00-22:00");
    }

    private JsonObject offer(JsonObject row, Set<String> favourites) {
        JsonObject o = row.deepCopy();
        o.addProperty("isFavourite", favourites.contains(s(row, "offerId")));
        return fill(o, "imageURL", db.imageBase + "offer.png");
    }

    // ---- receipts

    /**
     * A receipt for the club, pending review: the shop takes receipts, the required number and date are there (dd/MM/yyyy,
     * within the club's days unless it resubmits a rejected one), the amount is within the club's range, 1-4 images, not sent before.
     */
    private Object uploadReceipt(Req r) {
        JsonObject session = db.session(r);
        String club = club(r, session);
        JsonObject info = db.find("clubs", "memberClub", club).getAsJsonObject("info");
        JsonObject shop = db.need("shops", "shopId", r.need("shopId"), 21, "Shop record not found");
        if (!is(shop, "allowReceiptUpload")) throw new Fail(1, "Invalid shop: it takes no receipts");
        String receiptNo = r.s("receiptNo") == null ? "" : r.s("receiptNo"), date = r.s("receiptDate") == null ? "" : r.s("receiptDate");
        if (is(shop, "uploadRequiredReceiptNo")) r.need("receiptNo");
        if (is(shop, "uploadRequiredReceiptDate")) r.need("receiptDate");
        String resubmits = r.s("rejectedSalesHistoryId");
        JsonObject rejected = empty(resubmits) ? null : db.find("salesTransactions", "salesHistoryId", resubmits);
        if (!empty(resubmits) && (rejected == null || !s(rejected, "memberNo").equals(s(session, "memberNo")) || !is(rejected, "allowToResubmit"))) {
            throw new Fail(1, "Invalid resubmission");
        }
        if (!date.isEmpty()) {
            LocalDate day;
            try {
                day = LocalDate.parse(date, DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            } catch (RuntimeException e) {
                throw new Fail(1, "Invalid receipt date.");
            }
            int days = Integer.parseInt(s(info, "receiptSubmissionDuration"));
            if (day.isAfter(LocalDate.now()) || rejected == null && day.isBefore(LocalDate.now().minusDays(days - 1))) throw new Fail(1, "Invalid receipt date.");
            date = day.format(DATE);
        }
        double amount;
        try {
            amount = Double.parseDouble(r.need("spendingAmount"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "Invalid receipt amount.");
        }
        if (amount < Double.parseDouble(s(info, "receiptMinimumAmount")) || amount > Double.parseDouble(s(info, "receiptMaximumAmount"))) {
            throw new Fail(1, "Invalid receipt amount.");
        }
        JsonArray images = r.body.getAsJsonArray("images");
        if (images == null || images.isEmpty() || images.size() > 4) throw new Fail(1, "Invalid images: 1 to 4 are needed.");
        String receiptDate = date;
        if (!receiptNo.isEmpty() && !db.rows("salesTransactions", t -> s(t, "shopId").equals(s(shop, "shopId")) && receiptNo.equals(s(t, "receiptNo"))
                && receiptDate.equals(s(t, "receiptDate")) && !"4".equals(s(t, "status")) && !"5".equals(s(t, "status"))).isEmpty()) {
            throw new Fail(1, "Invalid receipt: it has been submitted already.");
        }
        String id = db.newId("ST");
        JsonArray urls = new JsonArray();
        for (JsonElement image : images) {
            String name = id + "_" + s(image.getAsJsonObject(), "imageName");
            try {
                db.uploads.put(name, Base64.getMimeDecoder().decode(s(image.getAsJsonObject(), "imageFile")));
            } catch (RuntimeException e) {
                throw new Fail(1, "Invalid image: " + s(image.getAsJsonObject(), "imageName"));
            }
            urls.add(obj("imageUrl", db.imageBase + "upload/" + name));
        }
        JsonObject payment = db.find("paymentTypes", "paymentTypeId", r.s("paymentTypeId"));
        JsonObject row = obj("salesHistoryId", id, "memberNo", s(session, "memberNo"), "memberClub", club, "mall", r.s("mall"), "shopId", s(shop, "shopId"),
                "shop", s(shop, "name"), "receiptNo", receiptNo, "receiptDate", receiptDate, "salesAmount", r.s("spendingAmount"),
                "paymentType", payment == null ? "" : s(payment, "typeNameTEXT"), "status", "2", "date", now(), "approvalDate", "", "pointsEarned", "0",
                "rejectedReason", "", "allowToResubmit", false, "rejectedSalesHistoryId", resubmits == null ? "" : resubmits);
        row.add("images", urls);
        db.insert("salesTransactions", row);
        if (rejected != null) rejected.addProperty("allowToResubmit", false);
        return ok(id);
    }

    /** The back office's review of a pending receipt: approval earns points by the club's rate, a rejection may be resubmitted. */
    void review(String salesHistoryId, boolean approve, String reason) {
        JsonObject row = db.need("salesTransactions", "salesHistoryId", salesHistoryId, 21, "Receipt record not found");
        if (!"2".equals(s(row, "status"))) throw new Fail(1, "Invalid receipt: it is not pending");
        row.addProperty("approvalDate", now());
        if (!approve) {
            row.addProperty("status", "4");
            row.addProperty("rejectedReason", reason);
            row.addProperty("allowToResubmit", true);
            return;
        }
        String club = s(row, "memberClub");
        JsonObject membership = membership(member(s(row, "memberNo")), club);
        double amount = Double.parseDouble(s(row, "salesAmount"));
        int points = (int) Math.floor(amount * Double.parseDouble(s(db.find("clubs", "memberClub", club).getAsJsonObject("info"), "earnRate")));
        credit(membership, points);
        String spent = s(membership, "totalSpendingAmount");
        membership.addProperty("totalSpendingAmount", String.valueOf((long) (amount + (spent == null ? 0 : Double.parseDouble(spent)))));
        row.addProperty("status", "3");
        row.addProperty("pointsEarned", String.valueOf(points));
        JsonObject history = obj("memberNo", s(row, "memberNo"), "memberClub", club, "actionType", "2", "name", s(row, "shop"), "point", String.valueOf(points),
                "receiptNo", s(row, "receiptNo"), "receiptDate", s(row, "receiptDate"), "spendingAmount", s(row, "salesAmount"), "remarks", s(row, "shop"), "timeStamp", now());
        history.add("images", row.get("images"));
        db.insert("histories", history);
    }

    private Object receipts(Req r) {
        JsonObject session = db.session(r);
        String club = club(r, session);
        return ok(obj("transactionList", db.rows("salesTransactions", t -> s(t, "memberNo").equals(s(session, "memberNo")) && s(t, "memberClub").equals(club))
                .stream().sorted(Comparator.comparing((JsonObject t) -> s(t, "date")).reversed()).collect(Collectors.toList())));
    }

    // ---- event registration

    /** Seats and points for the persons of a future session while registration is open; the ticket goes into the wallet. */
    private Object registerEvent(Req r) {
        JsonObject session = db.session(r);
        JsonObject slot = db.need("eventSessions", "sessionId", r.need("eventSessionId"), 21, "Event record not found");
        JsonObject event = db.find("registrationEvents", "eventId", s(slot, "eventId"));
        String club = s(event, "memberClub") != null ? s(event, "memberClub") : club(r, session);
        JsonObject membership = membership(member(s(session, "memberNo")), club);
        if (membership == null) throw new Fail(1, "Invalid registration: the event is for another club");
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(time(s(event, "registrationStart"))) || now.isAfter(time(s(event, "registrationEnd"))) || now.isAfter(time(s(slot, "startTime")))) {
            throw new Fail(1, "Invalid registration: registration is closed");
        }
        int persons = Integer.parseInt(r.need("noOfPersons"));
        int available = slot.get("seatsTotal").getAsInt() - slot.get("seatsReserved").getAsInt();
        if (persons < 1 || persons > available) throw new Fail(26, "Insufficient quantity");
        int points = Integer.parseInt(s(event, "pointsToRedeem")) * persons;
        deduct(membership, points);
        slot.addProperty("seatsReserved", slot.get("seatsReserved").getAsInt() + persons);
        String giftId = db.newId("G");
        JsonObject ticket = obj("giftId", giftId, "memberNo", s(session, "memberNo"), "memberClub", club, "rewardId", s(event, "rewardId"), "sessionId", s(slot, "sessionId"),
                "rewardName", s(event, "eventTitle"), "status", "Active", "displayScanQrCode", "1", "expiryDate", s(slot, "endTime"), "rewardTAC", s(event, "tac"),
                "location", s(event, "venue"), "date", now());
        ticket.add("event", obj("eventTitle", s(event, "eventTitle"), "startTime", s(slot, "startTime"), "endTime", s(slot, "endTime"), "noOfPersons", persons));
        db.insert("gifts", ticket);
        history(session, club, "4", s(event, "eventTitle"), -points, "Event Registration");
        return ok(obj("giftId", giftId));
    }

    // ---- favourites and preferences

    private Object updateFavourite(Req r) {
        String memberNo = s(db.session(r), "memberNo"), type = r.need("type"), id = r.need("id");
        if (!List.of("shop", "event", "offer").contains(type)) throw new Fail(1, "Invalid type");
        db.delete("favourites", f -> s(f, "memberNo").equals(memberNo)
                && s(f, "type").equals(type) && s(f, "id").equals(id));
        if (!"false".equalsIgnoreCase(r.s("isFavourite"))) db.insert("favourites", obj("memberNo", memberNo, "type", type, "id", id));
        return ok("OK");
    }

    /** The member's (when logged in) or the device's preferences at the mall; else the latest of the mall, else none chosen. */
    private Object appPreference(Req r) {
        JsonObject session = db.optSession(r);
        String mall = r.s("mall");
        List<JsonObject> rows = db.rows("preferences", p -> s(p, "mall").equals(mall));
        JsonObject row = rows.stream().filter(p -> session != null ? s(session, "memberNo").equals(s(p, "memberNo")) : s(p, "deviceId").equals(r.s("deviceId")))
                .findFirst().orElse(null);
        return ok(obj("preferences", row != null ? row.get("preferences") : db.db.get("preferenceDefaults")));
    }

    private Object updateAppPreference(Req r) {
        JsonObject session = empty(r.s("sessionKey")) ? null : db.session(r);
        String mall = r.need("mall"), key = session != null ? s(session, "memberNo") : r.need("deviceId");
        db.delete("preferences", p -> s(p, "mall").equals(mall)
                && key.equals(s(p, session != null ? "memberNo" : "deviceId")));
        JsonObject preferences = db.db.getAsJsonObject("preferenceDefaults").deepCopy();
        if (r.body.has("preferences")) r.body.getAsJsonObject("preferences").entrySet().forEach(e -> preferences.add(e.getKey(), e.getValue()));
        JsonObject row = obj("mall", mall, "memberNo", session == null ? null : key, "deviceId", r.s("deviceId"), "pushToken", r.s("pushToken"));
        row.add("preferences", preferences);
        db.insert("preferences", row);
        return ok(new JsonObject());
    }

    // ---- Google Pay

    /** One loyalty object per mall and member: add creates it, update sets the name and the points. */
    private Object loyaltyCard(Req r, boolean add, boolean update) {
        String mall = r.need("mall"), memberId = r.need("memberId");
        JsonObject card = db.rows("loyaltyCards", c -> s(c, "mall").equals(mall) && s(c, "accountId").equals(memberId)).stream().findFirst().orElse(null);
        boolean existed = card != null;
        if (card == null && add) {
            JsonObject member = member(memberId);
            String issuer = "3388000000022" + mall, classId = issuer + ".ph_google_wallet";
            JsonObject name = obj("kind", "walletobjects#localizedString", "defaultValue", obj("kind", "walletobjects#translatedString", "language", "en-US",
                    "value", s(db.find("malls", "mallId", mall), "name")));
            JsonObject program = name.deepCopy();
            program.getAsJsonObject("defaultValue").addProperty("value", db.rows("clubs", c -> inMall(c, mall)).stream().map(c -> s(c, "name")).findFirst().orElse(null));
            JsonObject classReference = obj("kind", "walletobjects#loyaltyClass", "version", 1, "id", classId, "hexBackgroundColor", "#b8860b",
                    "localizedIssuerName", name, "localizedProgramName", program,
                    "heroImage", obj("kind", "walletobjects#image", "sourceUri", obj("uri", db.imageBase + "banner.png")), "enableSmartTap", false,
                    "reviewStatus", "approved", "multipleDevicesAndHoldersAllowedStatus", "oneUserAllDevices",
                    "programLogo", obj("kind", "walletobjects#image", "sourceUri", obj("uri", db.imageBase + "card.png")), "allowMultipleUsersPerObject", false,
                    "callbackOptions", obj("url", "", "updateRequestUrl", ""));
            card = db.insert("loyaltyCards", obj("mall", mall, "kind", "walletobjects#loyaltyObject", "id", issuer + "." + mall + "_" + memberId, "version", 1,
                    "state", "active", "classId", classId, "accountId", memberId, "accountName", s(member, "firstName") + " " + s(member, "lastName"),
                    "hasUsers", true, "classReference", classReference, "textModulesData", List.of(obj("header", "Points", "body", r.s("points"))),
                    "barcode", obj("kind", "walletobjects#barcode", "type", "qrCode", "value", memberId, "alternateText", memberId)));
        }
        if (card == null) return obj("status", 404, "errorMessage", "Loyalty object not found", "loyaltyObjectExisted", false);
        if (update) {
            card.addProperty("accountName", r.need("userName"));
            card.add("textModulesData", array(List.of(obj("header", "Points", "body", r.s("points")))));
            card.addProperty("version", card.get("version").getAsInt() + 1);
        }
        JsonObject reply = obj("status", 200, "errorMessage", "", "loyaltyObjectId", s(card, "id"), "loyaltyObjectExisted", existed);
        reply.add("loyaltyObject", card);
        return reply;
    }
}
