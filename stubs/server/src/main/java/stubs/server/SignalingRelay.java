/*
 * Stand-in (stubs/) for the app's signalling server (wss://signaling.example), which cannot be reached
 * here: a WebSocket relay on this machine (127.0.0.1). Rooms hold one SENDER and one RECEIVER:
 * "join" {room, role, deviceUuid?, sessionToken?} answers "joined" and tells both sides "peer-joined";
 * "leave" tells the other side "peer-left"; a socket that drops without leaving holds its place for a
 * grace period ("peer-pending" with graceExpiresAt to the other side, then "peer-left"), and the same
 * device may take it back; "offer", "answer" and "ice" go to the other side of the room; a bad join
 * gets "error" {code, message}. The WebRTC stand-in (stubs/webrtc) links two peer connections through
 * the same relay with "link" {self, peer}: once both ends have asked, every other frame of one goes to
 * the other, and "unlinked" tells one end that the other is gone.
 * The app is pointed at it with the system property prilevel.signaling.url (the WebRTC stand-in with
 * prilevel.webrtc.relay.url). Run it with `main` (port from the first argument or -Dport, default 8081;
 * grace period -Dprilevel.relay.graceMs, default 10000); tests call SignalingRelay.start(0).
 */
package stubs.server;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignalingRelay extends WebSocketServer {
    private static final String[] ROLES = {"sender", "receiver"};

    /** One joined socket (or one that dropped and is inside its grace period: socket null). */
    private static final class Member {
        final String room;
        final String role;
        final String deviceUuid;
        WebSocket socket;
        ScheduledFuture<?> expiry;

        Member(String room, String role, String deviceUuid, WebSocket socket) {
            this.room = room;
            this.role = role;
            this.deviceUuid = deviceUuid;
            this.socket = socket;
        }
    }

    private final long graceMs;
    private final Map<String, Map<String, Member>> rooms = new HashMap<>();
    private final Map<WebSocket, Member> members = new HashMap<>();
    private final Map<String, WebSocket> links = new HashMap<>();
    private final Map<WebSocket, String[]> linkIds = new HashMap<>();
    private final Map<WebSocket, WebSocket> linked = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "relay-grace");
        t.setDaemon(true);
        return t;
    });
    private final CountDownLatch started = new CountDownLatch(1);

    private SignalingRelay(int port, long graceMs) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.graceMs = graceMs;
        setReuseAddr(true);
    }

    /** Starts a relay on [port] (0: a free one) with the given grace period for dropped sockets. */
    public static SignalingRelay start(int port, long graceMs) throws InterruptedException {
        SignalingRelay relay = new SignalingRelay(port, graceMs);
        relay.start();
        if (!relay.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("relay did not start");
        return relay;
    }

    public static SignalingRelay start(int port) throws InterruptedException {
        return start(port, 10_000);
    }

    /** The address to give the app as prilevel.signaling.url and the WebRTC stand-in as prilevel.webrtc.relay.url. */
    public String url() { return "ws://127.0.0.1:" + getPort(); }

    public void shutdown() throws InterruptedException {
        timer.shutdownNow();
        stop(1000);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8081);
        SignalingRelay relay = start(port, Long.getLong("prilevel.relay.graceMs", 10_000));
        System.out.println("Signalling relay on " + relay.url() + " (run the app with -Dprilevel.signaling.url="
                + relay.url() + " -Dprilevel.webrtc.relay.url=" + relay.url() + ")");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {}

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        WebSocket partner = linked.get(conn);
        if (partner != null) {
            partner.send(text);
            return;
        }
        JSONObject msg;
        try {
            msg = new JSONObject(text);
        } catch (JSONException e) {
            error(conn, "bad-message", "not JSON");
            return;
        }
        switch (msg.optString("type")) {
            case "join": join(conn, msg); break;
            case "leave": leave(conn); break;
            case "offer":
            case "answer":
            case "ice": forward(conn, text); break;
            case "link": link(conn, msg); break;
            default: error(conn, "bad-message", "unknown type " + msg.optString("type"));
        }
    }

    private void join(WebSocket conn, JSONObject msg) {
        String room = msg.optString("room", "");
        String role = msg.optString("role", "").toLowerCase();
        String device = msg.optString("deviceUuid", null);
        if (room.isEmpty() || !(role.equals(ROLES[0]) || role.equals(ROLES[1]))) {
            error(conn, "bad-join", "a join needs a room and the role sender or receiver");
            return;
        }
        if (members.containsKey(conn)) leave(conn);
        Map<String, Member> slots = rooms.computeIfAbsent(room, r -> new HashMap<>());
        Member held = slots.get(role);
        boolean sameDevice = held != null && device != null && device.equals(held.deviceUuid);
        if (held != null && !sameDevice) {
            error(conn, "role-taken", "the " + role + " of room " + room + " is already there");
            return;
        }
        if (held != null) {
            // The same device comes back (a new socket, or within its grace period): it takes its place again.
            if (held.expiry != null) held.expiry.cancel(false);
            if (held.socket != null) members.remove(held.socket);
        }
        Member member = new Member(room, role, device, conn);
        slots.put(role, member);
        members.put(conn, member);
        conn.send(new JSONObject().put("type", "joined").put("room", room).put("role", role).toString());
        Member other = slots.get(other(role));
        if (other == null) return;
        if (other.socket == null) {
            conn.send(pending(other).toString());
        } else {
            conn.send(new JSONObject().put("type", "peer-joined").put("role", other.role).toString());
            other.socket.send(new JSONObject().put("type", "peer-joined").put("role", role).toString());
        }
    }

    private void leave(WebSocket conn) {
        Member member = members.remove(conn);
        if (member == null) return;
        remove(member);
    }

    private void remove(Member member) {
        Map<String, Member> slots = rooms.get(member.room);
        if (slots == null || slots.get(member.role) != member) return;
        slots.remove(member.role);
        Member other = slots.get(other(member.role));
        if (other == null) {
            rooms.remove(member.room);
        } else if (other.socket != null) {
            other.socket.send(new JSONObject().put("type", "peer-left").put("role", member.role).toString());
        }
    }

    private void forward(WebSocket conn, String text) {
        Member member = members.get(conn);
        if (member == null) {
            error(conn, "not-joined", "join a room first");
            return;
        }
        Member other = rooms.get(member.room).get(other(member.role));
        if (other != null && other.socket != null) other.socket.send(text);
    }

    private void link(WebSocket conn, JSONObject msg) {
        String self = msg.getString("self");
        String peer = msg.getString("peer");
        links.put(self, conn);
        linkIds.put(conn, new String[] {self, peer});
        WebSocket other = links.get(peer);
        String[] otherIds = other == null ? null : linkIds.get(other);
        if (otherIds != null && otherIds[1].equals(self)) {
            linked.put(conn, other);
            linked.put(other, conn);
            String frame = new JSONObject().put("type", "linked").toString();
            conn.send(frame);
            other.send(frame);
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String[] ids = linkIds.remove(conn);
        if (ids != null) {
            links.remove(ids[0], conn);
            WebSocket partner = linked.remove(conn);
            if (partner != null) {
                linked.remove(partner);
                if (partner.isOpen()) partner.send(new JSONObject().put("type", "unlinked").toString());
            }
        }
        Member member = members.remove(conn);
        if (member == null) return;
        if (graceMs <= 0) {
            remove(member);
            return;
        }
        // Dropped without "leave": the place is kept for the grace period and the other side is told.
        member.socket = null;
        member.expiry = timer.schedule(() -> {
            synchronized (SignalingRelay.this) {
                remove(member);
            }
        }, graceMs, TimeUnit.MILLISECONDS);
        Member other = rooms.get(member.room).get(other(member.role));
        if (other != null && other.socket != null) other.socket.send(pending(member).toString());
    }

    private JSONObject pending(Member member) {
        long expiresAt = System.currentTimeMillis() + member.expiry.getDelay(TimeUnit.MILLISECONDS);
        return new JSONObject().put("type", "peer-pending").put("role", member.role).put("graceExpiresAt", expiresAt);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    private static String other(String role) {
        return role.equals(ROLES[0]) ? ROLES[1] : ROLES[0];
    }

    private static void error(WebSocket conn, String code, String message) {
        conn.send(new JSONObject().put("type", "error").put("code", code).put("message", message).toString());
    }
}
