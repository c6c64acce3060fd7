// Stand-in for Facebook's share SDK (com.facebook.android:facebook-share is not served here): the share
// dialog. There is no Facebook app to hand the content to, so show opens nothing.
package com.facebook.share.widget;

import android.app.Activity;

public final class ShareDialog {
    private ShareDialog() {
    }

    public static void show(Activity activity, Object content) {
    }
}
