/*
 * Stand-in (stubs/) for the app's REST API (ApiClient, https://api.service.example), which cannot be
 * reached here: a small HTTP server on this machine (127.0.0.1) serving every path the app calls,
 * with the answers computed from the in-memory state in RestState. The app is pointed at it with the
 * system property prilevel.api.url. Run it with `main` (port from the first argument or -Dport,
 * default 8080); tests call RestServer.start(0) and read `state`.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;
import org.json.JSONObject;

public final class RestServer {
    public final RestState state = new RestState();
    private final HttpServer http;

    private RestServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on [port] (0: a free one). */
    public static RestServer start(int port) throws IOException {
        return new RestServer(port);
    }

    public int port() { return http.getAddress().getPort(); }

    /** The address to give the app as prilevel.api.url. */
    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080);
        RestServer server = start(port);
        System.out.println("REST stand-in on " + server.url() + " (run the app with -Dprilevel.api.url=" + server.url() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            answer = route(ex);
        } catch (RestState.ApiError e) {
            status = e.status;
            answer = new JSONObject().put("error", e.code).put("message", e.getMessage());
        } catch (Exception e) {
            // A body or id it cannot read. Not JSONException by name: under Robolectric, org.json is
            // Android's, where it is a checked exception.
            status = 400;
            answer = new JSONObject().put("error", "bad-request").put("message", e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JSONObject route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = raw.isBlank() ? new JSONObject() : new JSONObject(raw);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        String session = ex.getRequestHeaders().getFirst("X-Session-Token");
        Supplier<RestState.Account> caller = () -> state.authenticate(bearer, session);

        if (method.equals("DELETE") && path.startsWith("/api/family/")) {
            return state.removeLink(caller.get(), Integer.parseInt(path.substring("/api/family/".length())));
        }
        return switch (method + " " + path) {
            case "POST /api/auth/request-otp" -> state.requestOtp(body);
            case "POST /api/auth/verify-otp" -> state.verifyOtp(body);
            case "POST /api/auth/takeover" -> state.takeover(body);
            case "POST /api/auth/register" -> state.register(bearer, body);
            case "POST /api/auth/update-name" -> state.updateName(caller.get(), body);
            case "POST /api/auth/push-token" -> state.pushToken(caller.get(), body);
            case "POST /api/auth/logout" -> state.logout(caller.get());
            case "DELETE /api/auth/account" -> state.deleteAccount(caller.get());
            case "GET /api/config" -> state.config();
            case "GET /api/turn-credentials" -> state.turnCredentials(caller.get(), query(ex, "roomCode"));
            case "GET /api/family" -> state.family(caller.get());
            case "GET /api/pairing/pending" -> state.pairingPending(caller.get());
            case "POST /api/family/cancel-invite" -> state.cancelInvite(caller.get(), body);
            case "POST /api/pairing/respond" -> state.respondInvite(caller.get(), body);
            case "POST /api/pairing/request" -> state.requestPairing(caller.get(), body);
            case "POST /api/help/request" -> state.helpRequest(caller.get(), body);
            case "POST /api/help/offer" -> state.helpOffer(caller.get(), body);
            case "GET /api/help/status" -> state.helpStatus(caller.get(), ex.getRequestHeaders().getFirst("X-Room-Code"));
            case "GET /api/help/pending" -> state.helpPending(caller.get());
            case "POST /api/help/accept" -> state.helpAccept(caller.get(), body);
            case "POST /api/help/end" -> state.helpEnd(caller.get(), body);
            case "POST /api/subscription/verify" -> state.subscriptionVerify(caller.get(), body);
            case "GET /api/subscription/status" -> state.subscriptionStatus(caller.get());
            case "POST /api/logs" -> state.uploadLogs(bearer, body);
            // The messaging stand-in (stubs/firebase) collects a device's push messages here.
            case "GET /stub/push" -> state.pushMessages(query(ex, "token"));
            default -> throw new RestState.ApiError(404, "not-found", "No such path: " + method + " " + path);
        };
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return null;
    }
}
