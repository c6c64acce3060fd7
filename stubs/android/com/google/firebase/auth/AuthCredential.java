// Stand-in for Firebase Authentication's credential (firebase-auth is not served here): a provider and its ID token.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class AuthCredential {
    private final String provider;
    private final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }

    /** The "name" claim of the ID token (a JWT), from which Firebase fills the provider's profile. */
    String getDisplayName() {
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) return null;
        try {
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8)).optString("name", null);
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
