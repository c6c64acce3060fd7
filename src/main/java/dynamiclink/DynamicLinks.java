package dynamiclink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Looks up the deep link that an incoming dynamic link carries: the "link" query parameter of the
 * intent's data URI. No link gives null data; an unreadable URI is a failure.
 */
public class DynamicLinks {
    private static final DynamicLinks INSTANCE = new DynamicLinks();

    public static DynamicLinks getInstance() {
        return INSTANCE;
    }

    public Lookup getDynamicLink(Intent intent) {
        try {
            Uri data = intent == null ? null : intent.getData();
            String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
            return new Lookup(link == null || link.isEmpty() ? null : new DynamicLinkData(Uri.parse(link)), null);
        } catch (Exception e) {
            return new Lookup(null, e);
        }
    }

    /** The finished lookup; a listener added to it is called at once. */
    public static class Lookup {
        private final DynamicLinkData data;
        private final Exception error;

        Lookup(DynamicLinkData data, Exception error) {
            this.data = data;
            this.error = error;
        }

        public Lookup addOnSuccessListener(Activity activity, OnSuccessListener<DynamicLinkData> listener) {
            if (error == null) {
                listener.onSuccess(data);
            }
            return this;
        }

        public Lookup addOnFailureListener(Activity activity, OnFailureListener listener) {
            if (error != null) {
                listener.onFailure(error);
            }
            return this;
        }
    }
}
