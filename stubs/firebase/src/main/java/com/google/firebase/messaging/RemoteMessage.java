/*
 * Stand-in for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging): a data
 * message as FirebaseMessaging (this stand-in) collected it, with the member the app reads.
 */
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Every Bundle key is copied, including non-String values as null, unlike Firebase, whose
        // getData keeps only String values and drops its reserved keys such as google.* and gcm.*.
        for (String key : bundle.keySet()) data.put(key, bundle.getString(key));
        return data;
    }
}
