/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which needs Google Play
 * services and a Firebase project: only the members the app calls. The app keeps its own session
 * (app.api.AuthManager with the REST API) and never signs in through Firebase, so there is no
 * Firebase user here and signing out has nothing to clear.
 */
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    /**
     * Never throws here, unlike Firebase, which throws when no default FirebaseApp is initialized.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {}
}
