/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging): the base of
 * the app's messaging service, with the members the app overrides. As the system would start the service
 * that the app's manifest declares for com.google.firebase.MESSAGING_EVENT, FirebaseMessaging (this
 * stand-in) makes one for each token or message and hands it the event on the main thread.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.app.ActivityThread;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import java.util.List;
import java.util.function.Consumer;

public abstract class FirebaseMessagingService extends Service {
    static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /** Starts the app's messaging service, hands it [event] and stops it; nothing if the app declares none. */
    static void handle(Consumer<FirebaseMessagingService> event) {
        Application app = ActivityThread.currentApplication();
        if (app == null) return;
        List<ResolveInfo> declared = app.getPackageManager().queryIntentServices(new Intent(ACTION).setPackage(app.getPackageName()), 0);
        if (declared.isEmpty()) return;
        FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) app.getClassLoader().loadClass(declared.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attachBaseContext(app);
        service.onCreate();
        // Runs on the main thread here, unlike FCM, which calls onMessageReceived on a background
        // thread.
        event.accept(service);
        service.onDestroy();
    }
}
