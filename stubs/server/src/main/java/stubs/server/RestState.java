/*
 * Stand-in (stubs/): the in-memory state of the REST API stand-in (RestServer) and the rules that
 * compute its answers: accounts, one-time codes and session tokens, family links and invites, help
 * rooms with the free-minutes limit, subscriptions and uploaded logs. Nothing is stored on disk.
 * Tests read what it holds through the synchronized methods at the end.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RestState {
    static final int FREE_DAILY_MINUTES = 15;
    static final int PAID_SESSION_MAX_MINUTES = 60;
    static final long OTP_TTL_MS = 10 * 60_000L;
    static final int OTP_MAX_ATTEMPTS = 5;
    /** A verified phone may register for this long; a takeover id is good for as long. */
    static final long VERIFIED_TTL_MS = 10 * 60_000L;
    /** A help request or offer nobody answers ends as "missed" after this long. */
    static final long PENDING_TTL_MS = 5 * 60_000L;
    /** Subscription products and their length in days. */
    static final Map<String, Integer> PRODUCTS = Map.of("com.prilevel.family.monthly", 30, "com.prilevel.family.annual", 365);
    private static final String ROOM_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** An answer other than 200: the HTTP status and the `error` code of the body. */
    public static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static final class Account {
        public final String uuid;
        public String name, phone, persona, platform, appVersion, pushToken;
        /** The one live session; null when signed out. */
        public String sessionToken;
        public int minutesUsed;
        LocalDate minutesDay;

        Account(String uuid) { this.uuid = uuid; }
    }

    public static final class Link {
        public final int id;
        public final String seniorUuid, helperUuid, relationship;
        public String trustLevel = "helper";
        public boolean accepted;

        Link(int id, String seniorUuid, String helperUuid, String relationship) {
            this.id = id;
            this.seniorUuid = seniorUuid;
            this.helperUuid = helperUuid;
            this.relationship = relationship;
        }
    }

    /** A help request (senior asks a helper) or offer (helper offers a senior); one signalling room. */
    public static final class Room {
        public final String code, type, seniorUuid, helperUuid;
        public final long requestedAt;
        public String status = "pending", endReason = "";
        public long acceptedAt;

        Room(String code, String type, String seniorUuid, String helperUuid, long requestedAt) {
            this.code = code;
            this.type = type;
            this.seniorUuid = seniorUuid;
            this.helperUuid = helperUuid;
            this.requestedAt = requestedAt;
        }

        /** The side that answers it: the helper for a request, the senior for an offer. */
        String receiver() { return type.equals("request") ? helperUuid : seniorUuid; }
    }

    private record Otp(String code, long expiresAt, int[] attempts) {}

    private record Purchase(String buyerUuid, String beneficiaryPhone, long expiresAt) {}

    private final SecureRandom random = new SecureRandom();
    private final byte[] turnSecret = new byte[32];
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Set<String> deleted = new HashSet<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<String, String> takeovers = new HashMap<>();
    private final Map<String, Long> takeoverTimes = new HashMap<>();
    private final Map<Integer, Link> links = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Purchase tokens the store has sold, with their product: only a test's own call adds one. */
    private final Map<String, String> storeSales = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    /** Push messages by device token, until the messaging stand-in collects them (GET /stub/push). */
    private final Map<String, List<JSONObject>> pushes = new HashMap<>();
    private int nextLinkId = 1;

    RestState() { random.nextBytes(turnSecret); }

    // ── Accounts and sessions ────────────────────────────────────────────

    /** The caller of a signed-in path: Bearer device UUID (or session token) and X-Session-Token. */
    synchronized Account authenticate(String bearer, String sessionToken) {
        Account a = bearer == null ? null : accounts.get(bearer);
        if (a == null && bearer != null) {
            for (Account x : accounts.values()) if (bearer.equals(x.sessionToken)) a = x;
        }
        if (a == null) throw new ApiError(deleted.contains(bearer) ? 410 : 401, "device-not-found", "Unknown device.");
        if (sessionToken == null || sessionToken.isEmpty()) throw new ApiError(401, "auth-required", "Sign in first.");
        if (!sessionToken.equals(a.sessionToken)) throw new ApiError(401, "session-expired", "Signed in on another device.");
        return a;
    }

    synchronized JSONObject requestOtp(JSONObject body) {
        String phone = phone(body);
        String purpose = body.optString("purpose");
        if (!purpose.equals("login") && !purpose.equals("register")) throw new ApiError(400, "bad-purpose", "Unknown purpose.");
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(phone, new Otp(code, System.currentTimeMillis() + OTP_TTL_MS, new int[1]));
        System.out.println("SMS to " + phone + ": " + code);
        return new JSONObject().put("status", "sent").put("cooldown", 30).put("expiresIn", OTP_TTL_MS / 1000);
    }

    synchronized JSONObject verifyOtp(JSONObject body) {
        String phone = phone(body);
        Otp otp = otps.get(phone);
        long now = System.currentTimeMillis();
        if (otp == null || now > otp.expiresAt || ++otp.attempts[0] > OTP_MAX_ATTEMPTS) {
            otps.remove(phone);
            throw new ApiError(400, "code-expired", "Invalid or expired code. Try again.");
        }
        if (!otp.code.equals(body.optString("code"))) throw new ApiError(400, "invalid-code", "Invalid or expired code. Try again.");
        otps.remove(phone);
        Account a = byPhone(phone);
        if (a == null) {
            verifiedPhones.put(phone, now);
            return new JSONObject().put("status", "verified");
        }
        if (a.sessionToken != null) {
            String id = UUID.randomUUID().toString();
            takeovers.put(id, a.uuid);
            takeoverTimes.put(id, now);
            return new JSONObject().put("status", "active-elsewhere").put("takeoverId", id).put("activeOn", a.name);
        }
        return login(a);
    }

    /** Signs the account in here and every other device out: the old session token stops working. */
    synchronized JSONObject takeover(JSONObject body) {
        String id = body.optString("takeoverId");
        String uuid = takeovers.remove(id);
        Long at = takeoverTimes.remove(id);
        Account a = uuid == null ? null : accounts.get(uuid);
        if (a == null || System.currentTimeMillis() - at > VERIFIED_TTL_MS) throw new ApiError(404, "takeover-not-found", "Verify the phone again.");
        return login(a);
    }

    private JSONObject login(Account a) {
        a.sessionToken = newToken();
        return new JSONObject().put("status", "login").put("uuid", a.uuid).put("name", a.name).put("sessionToken", a.sessionToken);
    }

    synchronized JSONObject register(String bearer, JSONObject body) {
        String uuid = body.optString("uuid");
        String phone = phone(body);
        String name = name(body);
        if (uuid.isEmpty() || !uuid.equals(bearer)) throw new ApiError(401, "auth-required", "The device UUID must sign the request.");
        Long verified = verifiedPhones.get(phone);
        if (verified == null || System.currentTimeMillis() - verified > VERIFIED_TTL_MS) throw new ApiError(403, "phone-not-verified", "Verify the phone first.");
        Account owner = byPhone(phone);
        if (owner != null && !owner.uuid.equals(uuid)) throw new ApiError(409, "phone-taken", "This number already has an account.");
        verifiedPhones.remove(phone);
        // The device UUID is the account's id; registering again from the same device replaces it.
        Account a = accounts.computeIfAbsent(uuid, Account::new);
        a.name = name;
        a.phone = phone;
        a.persona = body.optString("persona", "user");
        a.platform = body.optString("platform");
        a.appVersion = body.optString("appVersion");
        a.sessionToken = newToken();
        deleted.remove(uuid);
        return new JSONObject().put("status", "ok").put("sessionToken", a.sessionToken);
    }

    synchronized JSONObject updateName(Account a, JSONObject body) {
        a.name = name(body);
        return new JSONObject().put("status", "ok").put("name", a.name);
    }

    synchronized JSONObject pushToken(Account a, JSONObject body) {
        String token = body.optString("token");
        if (token.isEmpty()) throw new ApiError(400, "missing-token", "No push token.");
        a.pushToken = token;
        return new JSONObject().put("status", "ok");
    }

    synchronized JSONObject logout(Account a) {
        a.sessionToken = null;
        a.pushToken = null;
        return new JSONObject().put("status", "ok");
    }

    synchronized JSONObject deleteAccount(Account a) {
        accounts.remove(a.uuid);
        deleted.add(a.uuid);
        links.values().removeIf(l -> l.seniorUuid.equals(a.uuid) || l.helperUuid.equals(a.uuid));
        for (Room r : rooms.values()) if (isParty(r, a) && !r.status.equals("ended")) end(r, "ended");
        return new JSONObject().put("status", "ok");
    }

    // ── Config and TURN ──────────────────────────────────────────────────

    JSONObject config() {
        return new JSONObject()
            .put("plan", new JSONObject()
                .put("free_daily_remote_minutes", FREE_DAILY_MINUTES).put("free_max_family_links", 2)
                .put("free_remote_resolution", 360).put("free_voice_enabled", false).put("free_local_mirror_unlimited", true)
                .put("paid_max_family_links", 10).put("paid_remote_resolution", 720).put("paid_session_max_minutes", PAID_SESSION_MAX_MINUTES))
            .put("safety", new JSONObject()
                .put("helper_safe_resolution", 480).put("helper_boost_duration_seconds", 60).put("contact_aging_days", 90)
                .put("max_helpers_per_senior", 5).put("session_safety_check_minutes", 10))
            // No TURN relay runs on this machine: peers here reach each other directly.
            .put("app", new JSONObject()
                .put("maintenance_mode", false).put("minimum_app_version", "3.0.0").put("announcement_message", "")
                .put("announcement_type", "").put("turn_enabled", false));
    }

    /** Time-limited TURN REST credentials: username "expiry:uuid", credential = HMAC-SHA1 of it. */
    synchronized JSONObject turnCredentials(Account a, String roomCode) {
        if (roomCode != null && !roomCode.isEmpty()) room(a, roomCode);
        String username = (System.currentTimeMillis() / 1000 + 24 * 3600) + ":" + a.uuid;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(turnSecret, "HmacSHA1"));
            String credential = Base64.getEncoder().encodeToString(mac.doFinal(username.getBytes(StandardCharsets.UTF_8)));
            return new JSONObject().put("urls", new JSONArray()).put("username", username).put("credential", credential);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ── Family links and invites ─────────────────────────────────────────

    synchronized JSONObject family(Account a) {
        JSONArray asSenior = new JSONArray(), asHelper = new JSONArray();
        for (Link l : links.values()) {
            if (!l.accepted) continue;
            if (l.seniorUuid.equals(a.uuid)) {
                Account h = accounts.get(l.helperUuid);
                asSenior.put(linkJson(l).put("helper_uuid", h.uuid).put("helper_name", h.name).put("helper_phone", h.phone));
            } else if (l.helperUuid.equals(a.uuid)) {
                Account s = accounts.get(l.seniorUuid);
                asHelper.put(linkJson(l).put("senior_uuid", s.uuid).put("senior_name", s.name).put("senior_phone", s.phone));
            }
        }
        return new JSONObject().put("asSenior", asSenior).put("asHelper", asHelper);
    }

    private static JSONObject linkJson(Link l) {
        return new JSONObject().put("id", l.id).put("relationship", l.relationship).put("trust_level", l.trustLevel);
    }

    synchronized JSONObject pairingPending(Account a) {
        JSONArray received = new JSONArray(), sent = new JSONArray();
        for (Link l : links.values()) {
            if (l.accepted) continue;
            if (l.helperUuid.equals(a.uuid)) {
                received.put(new JSONObject().put("id", l.id).put("seniorName", accounts.get(l.seniorUuid).name).put("relationship", l.relationship));
            } else if (l.seniorUuid.equals(a.uuid)) {
                sent.put(new JSONObject().put("id", l.id).put("helperName", accounts.get(l.helperUuid).name).put("relationship", l.relationship));
            }
        }
        return new JSONObject().put("requests", received).put("sentRequests", sent);
    }

    synchronized JSONObject cancelInvite(Account a, JSONObject body) {
        Link l = links.get(body.optInt("requestId", -1));
        if (l == null || l.accepted || !l.seniorUuid.equals(a.uuid)) throw new ApiError(404, "invite-not-found", "No such invite.");
        links.remove(l.id);
        return new JSONObject().put("status", "ok");
    }

    /**
     * A senior invites the account with this phone to be a helper: a pending invite, with a push message
     * (type and the senior's name) to the helper's device. Numbers match on their last ten digits, as an
     * address book may write them without the country code.
     */
    synchronized JSONObject requestPairing(Account a, JSONObject body) {
        String key = numberKey(body.optString("phone"));
        Account helper = null;
        for (Account x : accounts.values()) if (!key.isEmpty() && key.equals(numberKey(x.phone))) helper = x;
        if (helper == null) throw new ApiError(404, "account-not-found", "No account uses this number.");
        if (helper == a) throw new ApiError(400, "own-number", "This is your own number.");
        for (Link l : links.values()) {
            boolean between = (l.seniorUuid.equals(a.uuid) || l.helperUuid.equals(a.uuid))
                && (l.seniorUuid.equals(helper.uuid) || l.helperUuid.equals(helper.uuid));
            if (between) throw new ApiError(409, "already-linked", l.accepted ? "You are linked already." : "An invite is pending.");
        }
        Link l = new Link(nextLinkId++, a.uuid, helper.uuid, body.optString("relationship", "Helper"));
        l.trustLevel = body.optString("trustLevel", "helper");
        links.put(l.id, l);
        push(helper, new JSONObject().put("type", "pairing-request").put("callerName", a.name));
        return new JSONObject().put("status", "ok").put("requestId", l.id);
    }

    private static String numberKey(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /**
     * The invited helper answers an invite: accepting makes it a link, declining drops it; the senior's
     * device gets a push message with the answer and the helper's name.
     */
    synchronized JSONObject respondInvite(Account a, JSONObject body) {
        Link l = links.get(body.optInt("requestId", -1));
        if (l == null || l.accepted || !l.helperUuid.equals(a.uuid)) throw new ApiError(404, "invite-not-found", "No such invite.");
        if (body.optBoolean("accept", false)) l.accepted = true;
        else links.remove(l.id);
        push(accounts.get(l.seniorUuid), new JSONObject().put("type", l.accepted ? "pairing-accepted" : "pairing-declined").put("callerName", a.name));
        return new JSONObject().put("status", "ok");
    }

    /** Removes a link or an invite; either side may. */
    synchronized JSONObject removeLink(Account a, int id) {
        Link l = links.get(id);
        if (l == null || !(l.seniorUuid.equals(a.uuid) || l.helperUuid.equals(a.uuid))) throw new ApiError(404, "link-not-found", "No such link.");
        links.remove(id);
        return new JSONObject().put("status", "ok");
    }

    private Link link(String seniorUuid, String helperUuid) {
        for (Link l : links.values()) {
            if (l.accepted && l.seniorUuid.equals(seniorUuid) && l.helperUuid.equals(helperUuid)) return l;
        }
        throw new ApiError(403, "not-linked", "Not in your family.");
    }

    // ── Help requests, offers and rooms ──────────────────────────────────

    /** Minutes left today: the free daily allowance less what ended sessions used, or the paid session length. */
    private int remainingMinutes(Account senior) {
        if (subscribed(senior)) return PAID_SESSION_MAX_MINUTES;
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        if (!today.equals(senior.minutesDay)) {
            senior.minutesDay = today;
            senior.minutesUsed = 0;
        }
        return Math.max(0, FREE_DAILY_MINUTES - senior.minutesUsed);
    }

    synchronized JSONObject helpRequest(Account senior, JSONObject body) {
        Account helper = accounts.get(body.optString("helperUuid"));
        if (helper == null) throw new ApiError(404, "helper-not-found", "No such helper.");
        link(senior.uuid, helper.uuid);
        int remaining = remainingMinutes(senior);
        boolean subscribed = subscribed(senior);
        if (remaining <= 0) {
            return new JSONObject().put("status", "limit-reached").put("remainingMinutes", 0).put("isSubscribed", subscribed);
        }
        Room r = newRoom("request", senior.uuid, helper.uuid);
        return notified(new JSONObject().put("status", "ok").put("roomCode", r.code).put("remainingMinutes", remaining)
            .put("isSubscribed", subscribed), helper, r, senior);
    }

    synchronized JSONObject helpOffer(Account helper, JSONObject body) {
        Account senior = accounts.get(body.optString("seniorUuid"));
        if (senior == null) throw new ApiError(404, "senior-not-found", "No such senior.");
        link(senior.uuid, helper.uuid);
        Room r = newRoom("offer", senior.uuid, helper.uuid);
        return notified(new JSONObject().put("status", "ok").put("roomCode", r.code), senior, r, helper);
    }

    /**
     * A device that registered a push token is sent a message for the room (the room code, the caller's
     * name and the type), queued here for the messaging stand-in; other accounts see it when they open the app.
     */
    private JSONObject notified(JSONObject answer, Account to, Room r, Account from) {
        if (push(to, new JSONObject().put("roomCode", r.code).put("callerName", from.name).put("type", "help-" + r.type))) {
            return answer.put("notificationStatus", "sent");
        }
        return answer.put("notificationStatus", "no-push-token")
            .put("notificationMessage", to.name + " will see it when they open the app.");
    }

    /** Queues a message for the messaging stand-in if the account registered a push token; false if it did not. */
    private boolean push(Account to, JSONObject message) {
        if (to.pushToken == null) return false;
        pushes.computeIfAbsent(to.pushToken, t -> new ArrayList<>()).add(message);
        return true;
    }

    /** The messaging stand-in collects the messages queued for its device token (they are sent once). */
    synchronized JSONObject pushMessages(String token) {
        List<JSONObject> queued = token == null ? null : pushes.remove(token);
        return new JSONObject().put("messages", new JSONArray(queued == null ? List.of() : queued));
    }

    private Room newRoom(String type, String seniorUuid, String helperUuid) {
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(ROOM_ALPHABET.charAt(random.nextInt(ROOM_ALPHABET.length())));
            code = sb.toString();
        } while (rooms.containsKey(code));
        Room r = new Room(code, type, seniorUuid, helperUuid, System.currentTimeMillis());
        rooms.put(code, r);
        return r;
    }

    private static boolean isParty(Room r, Account a) {
        return r.seniorUuid.equals(a.uuid) || r.helperUuid.equals(a.uuid);
    }

    /** The room the caller takes part in; a pending one left unanswered too long ends as missed. */
    private Room room(Account a, String code) {
        Room r = code == null ? null : rooms.get(code);
        if (r == null) throw new ApiError(404, "room-not-found", "No such room.");
        if (!isParty(r, a)) throw new ApiError(403, "not-in-room", "Not your room.");
        expire(r);
        return r;
    }

    private void expire(Room r) {
        if (r.status.equals("pending") && System.currentTimeMillis() - r.requestedAt > PENDING_TTL_MS) end(r, "missed");
    }

    private void end(Room r, String reason) {
        if (r.status.equals("accepted")) {
            Account senior = accounts.get(r.seniorUuid);
            if (senior != null) {
                remainingMinutes(senior);
                senior.minutesUsed += (int) Math.ceil((System.currentTimeMillis() - r.acceptedAt) / 60_000.0);
            }
        }
        r.status = "ended";
        r.endReason = reason;
    }

    synchronized JSONObject helpStatus(Account a, String code) {
        Room r = room(a, code);
        return new JSONObject().put("status", r.status).put("endReason", r.endReason).put("roomCode", r.code).put("type", r.type);
    }

    synchronized JSONObject helpPending(Account a) {
        JSONObject answer = new JSONObject().put("pending", false);
        JSONArray requests = new JSONArray();
        for (Room r : rooms.values()) {
            if (!isParty(r, a)) continue;
            expire(r);
            if (!r.status.equals("pending")) continue;
            boolean received = r.receiver().equals(a.uuid);
            Account other = accounts.get(r.seniorUuid.equals(a.uuid) ? r.helperUuid : r.seniorUuid);
            String trust = links.values().stream().filter(l -> l.seniorUuid.equals(r.seniorUuid) && l.helperUuid.equals(r.helperUuid))
                .map(l -> l.trustLevel).findFirst().orElse("helper");
            String at = Instant.ofEpochMilli(r.requestedAt).toString();
            requests.put(new JSONObject().put("roomCode", r.code).put("type", r.type).put("direction", received ? "received" : "sent")
                .put("counterpartName", other.name).put("trustLevel", trust).put("requestedAt", at));
            if (received && !answer.getBoolean("pending")) {
                String side = r.type.equals("offer") ? "helper" : "senior";
                answer.put("pending", true).put("type", r.type).put("roomCode", r.code).put("trustLevel", trust).put("requestedAt", at)
                    .put(side + "Name", other.name).put(side + "Phone", other.phone);
            }
        }
        return answer.put("requests", requests);
    }

    synchronized JSONObject helpAccept(Account a, JSONObject body) {
        Room r = room(a, body.optString("roomCode"));
        if (!r.status.equals("pending") || !r.receiver().equals(a.uuid)) return new JSONObject().put("status", r.status);
        int remaining = remainingMinutes(accounts.get(r.seniorUuid));
        if (remaining <= 0) return new JSONObject().put("status", "limit-reached").put("remainingMinutes", 0);
        r.status = "accepted";
        r.acceptedAt = System.currentTimeMillis();
        return new JSONObject().put("status", "ok").put("roomCode", r.code).put("remainingMinutes", remaining);
    }

    /** Ends a room; without a reason: declined by its receiver, cancelled by its sender, or ended once accepted. */
    synchronized JSONObject helpEnd(Account a, JSONObject body) {
        Room r = room(a, body.optString("roomCode"));
        if (!r.status.equals("ended")) {
            String reason = body.optString("reason", "");
            if (reason.isEmpty()) {
                reason = r.status.equals("accepted") ? "ended" : r.receiver().equals(a.uuid) ? "declined" : "cancelled";
            }
            end(r, reason);
        }
        return new JSONObject().put("status", "ok").put("endReason", r.endReason);
    }

    // ── Subscriptions ────────────────────────────────────────────────────

    /** Covered by a live purchase of one's own, or by a gift to one's phone. */
    private boolean subscribed(Account a) {
        long now = System.currentTimeMillis();
        for (Purchase p : purchases.values()) {
            if (p.expiresAt < now) continue;
            if (p.beneficiaryPhone == null ? p.buyerUuid.equals(a.uuid) : p.beneficiaryPhone.equals(a.phone)) return true;
        }
        return false;
    }

    /** Checks the receipt against the store's sales; a receipt counts once, for the account that first sent it. */
    synchronized JSONObject subscriptionVerify(Account a, JSONObject body) {
        if (!body.optString("platform").equals("google")) throw new ApiError(400, "bad-platform", "Unknown platform.");
        String product = body.optString("productId");
        String receipt = body.optString("receipt");
        if (!PRODUCTS.containsKey(product)) throw new ApiError(400, "unknown-product", "Unknown product.");
        Purchase p = purchases.get(receipt);
        if (p == null && product.equals(storeSales.get(receipt))) {
            String beneficiary = body.optString("beneficiaryPhone", "");
            long days = PRODUCTS.get(product);
            p = new Purchase(a.uuid, beneficiary.isEmpty() ? null : beneficiary, System.currentTimeMillis() + days * 24 * 3600_000L);
            purchases.put(receipt, p);
        }
        boolean valid = p != null && p.buyerUuid.equals(a.uuid);
        return new JSONObject().put("status", valid ? "ok" : "invalid").put("subscribed", subscribed(a));
    }

    synchronized JSONObject subscriptionStatus(Account a) {
        return new JSONObject().put("subscribed", subscribed(a));
    }

    // ── Logs ─────────────────────────────────────────────────────────────

    /** Keeps one upload {sessionId, deviceInfo, logs[]} with the bearer it came from ("anonymous" before sign-up). */
    synchronized JSONObject uploadLogs(String bearer, JSONObject body) {
        JSONArray entries = body.optJSONArray("logs");
        if (entries == null) throw new ApiError(400, "missing-logs", "No logs array.");
        logs.add(new JSONObject(body.toString()).put("device", bearer == null ? "" : bearer));
        return new JSONObject().put("status", "ok").put("received", entries.length());
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    private static String phone(JSONObject body) {
        String phone = body.optString("phone");
        if (!phone.matches("\\+?[0-9]{6,15}")) throw new ApiError(400, "invalid-phone", "Enter a valid phone number.");
        return phone;
    }

    private static String name(JSONObject body) {
        String name = body.optString("name").trim();
        if (name.isEmpty() || name.length() > 50) throw new ApiError(400, "invalid-name", "Name must be between 1 and 50 characters.");
        return name;
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ── For tests and the person running it: what it holds ──────────────

    public synchronized Account account(String uuid) { return accounts.get(uuid); }

    public synchronized Account accountByPhone(String phone) { return byPhone(phone); }

    /** The code last sent to this phone (the "SMS" a person would read), or null. */
    public synchronized String otpCode(String phone) {
        Otp otp = otps.get(phone);
        return otp == null ? null : otp.code;
    }

    public synchronized List<JSONObject> logs() { return new ArrayList<>(logs); }

    public synchronized Room room(String code) { return rooms.get(code); }

    /** Links two accounts (an invite, or an accepted link); returns its id. */
    public synchronized int addLink(String seniorUuid, String helperUuid, String relationship, boolean accepted) {
        if (!accounts.containsKey(seniorUuid) || !accounts.containsKey(helperUuid)) throw new IllegalArgumentException("unknown account");
        Link l = new Link(nextLinkId++, seniorUuid, helperUuid, relationship);
        l.accepted = accepted;
        links.put(l.id, l);
        return l.id;
    }

    /** The store's side of a purchase: only a test's own call sells one. */
    public synchronized void recordStoreSale(String purchaseToken, String productId) { storeSales.put(purchaseToken, productId); }
}
