// Stand-in for Firebase Authentication (firebase-auth is not served here): accounts kept in memory, signed out at start.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Makes a new uid on every call, while Firebase returns the user already signed in
     * anonymously.
     */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.getIdToken() == null || credential.getIdToken().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("credential without an id token"));
        }
        FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(credential.getIdToken().getBytes()).toString().replace("-", ""));
        user.link(credential);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
