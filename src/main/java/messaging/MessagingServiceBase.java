package messaging;

import android.app.NotificationManager;
import android.graphics.Bitmap;

import com.google.firebase.messaging.FirebaseMessagingService;

/** The app's push service base: receives messages through Firebase and posts the notifications they make. */
public abstract class MessagingServiceBase extends FirebaseMessagingService implements NotificationDispatcher {
    @Override
    public void onShowNotification(NotificationData notificationData, NotificationHolder notification, Bitmap bitmap) {
        if (bitmap != null) {
            notification.builder.setLargeIcon(bitmap);
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(notification.tag, notification.id, notification.builder.build());
    }
}
