// Stand-in for Firebase Authentication's user (firebase-auth is not served here): anonymous until a credential is linked.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final List<UserInfo> providerData = new ArrayList<>();
    private String displayName;
    private Uri photoUrl;
    private String token;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return providerData.isEmpty();
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /**
     * The token is a random UUID made on the first call or on refresh, not the signed JWT Firebase
     * issues, and it never expires.
     */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (token == null || forceRefresh) token = UUID.randomUUID().toString();
        return Tasks.forResult(new GetTokenResult(token));
    }

    /**
     * Linking the same provider twice adds a second entry here; Firebase fails the call.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (credential == null || credential.getIdToken() == null || credential.getIdToken().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("credential without an id token"));
        }
        link(credential);
        return Tasks.forResult(() -> this);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) displayName = request.getDisplayName();
        if (request.getPhotoUri() != null) photoUrl = request.getPhotoUri();
        return Tasks.forResult(null);
    }

    void link(AuthCredential credential) {
        String provider = credential.getProvider();
        String name = credential.getDisplayName();
        providerData.add(new UserInfo() {
            public String getProviderId() { return provider; }
            public String getDisplayName() { return name; }
            public Uri getPhotoUrl() { return null; }
        });
    }
}
