package messaging;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/** Posts a notification that NotificationHelper built; the bitmap is its large picture, or null. */
public interface NotificationDispatcher {
    void onShowNotification(NotificationData notificationData, NotificationHolder notification, Bitmap bitmap);

    final class NotificationHolder {
        public final NotificationCompat.Builder builder;
        public final String tag;
        public final int id;

        public NotificationHolder(NotificationCompat.Builder builder, String tag, int id) {
            this.builder = builder;
            this.tag = tag;
            this.id = id;
        }
    }
}
