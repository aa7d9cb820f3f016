/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which needs Google Play
 * services and a Firebase project: only the members the app calls. The device's token is made when the
 * app first asks for this object and goes to the app's messaging service (onNewToken), as FCM does. No
 * push service runs here: the REST API stand-in (stubs/server) queues a message for a token when a help
 * request, an offer or an invite is made to its account or its invite is answered, and a thread of this
 * stand-in collects this token's messages every second from the stand-in-only path GET /stub/push?token=...
 * at the app's API address (the system property prilevel.api.url) and hands each to the app's messaging
 * service on the main thread.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    /**
     * A new token in each process, unlike FCM, which keeps an installation's token across app
     * restarts.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
            deliver(service -> service.onNewToken(instance.token));
            Thread poller = new Thread(instance::collect, "FirebaseMessaging stand-in");
            poller.setDaemon(true);
            poller.start();
        }
        return instance;
    }

    public Task<String> getToken() {
        // Already complete here, unlike FCM, whose task completes later, once the token is
        // fetched.
        return Tasks.forResult(token);
    }

    private void collect() {
        while (true) {
            try {
                Thread.sleep(1000);
                String api = System.getProperty("prilevel.api.url");
                // No API address, or no app to hand messages to: nothing is collected this round.
                if (api == null || ActivityThread.currentApplication() == null) continue;
                JSONArray messages;
                try (InputStream in = new URL(api + "/stub/push?token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)).openStream()) {
                    messages = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("messages");
                }
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject data = messages.getJSONObject(i);
                    Bundle bundle = new Bundle();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        bundle.putString(key, data.getString(key));
                    }
                    RemoteMessage message = new RemoteMessage(bundle);
                    deliver(service -> service.onMessageReceived(message));
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // The API is away or is not the stand-in: tried again on the next round.
            }
        }
    }

    private static void deliver(Consumer<FirebaseMessagingService> event) {
        new Handler(Looper.getMainLooper()).post(() -> FirebaseMessagingService.handle(event));
    }
}
