/*
 * show makes sure the channel exists, builds the tap intent and the notification, and puts the raw
 * push values into NotificationData. It then loads the large picture and either passes everything
 * to a context that is a NotificationDispatcher, such as MessagingServiceBase, or posts the
 * notification itself. Both paths set the large icon only when the picture loaded, and both post
 * under the tag and id.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.style.personal.R;

import java.io.InputStream;
import java.net.URL;

import messaging.NotificationData;
import messaging.NotificationDispatcher;

/** Builds a notification from a push's values and hands it to the dispatcher (or posts it). */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void show(Context context, int style, String title, String content, String smallPicture,
                            String largePicture, String channel, int id, Intent intent, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; the channel id also serves as its visible name,
        // and an existing channel is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channel) == null) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is the request code, so notifications with different ids keep separate intents;
        // FLAG_UPDATE_CURRENT refreshes the extras for a repeated id, and Android 12+ requires a
        // mutability flag.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true);
        NotificationData data = new NotificationData()
                .put("style", style).put("title", title).put("content", content)
                .put("icon", smallPicture).put("image", largePicture).put("channel", channel);
        NotificationDispatcher.NotificationHolder holder = new NotificationDispatcher.NotificationHolder(builder, tag, id);
        // The picture is fetched on the calling thread, so show blocks until the download ends or
        // fails.
        Bitmap bitmap = loadBitmap(largePicture);
        if (context instanceof NotificationDispatcher) {
            ((NotificationDispatcher) context).onShowNotification(data, holder, bitmap);
        } else {
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
            // Posting again with the same tag and id replaces the earlier notification.
            manager.notify(tag, id, builder.build());
        }
    }

    /** The picture at url, or null when there is none or it can't be read. */
    private static Bitmap loadBitmap(String url) {
        // A missing address gives no picture without opening any connection.
        if (url == null || url.isEmpty()) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
