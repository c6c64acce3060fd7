// Stand-in for Firebase Authentication's provider profile (firebase-auth is not served here).
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();
}
