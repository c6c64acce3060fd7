package app.ui;

import android.content.Context;
import android.content.Intent;

/** Sends the wake-up broadcast to another app of the family (its GlobalReceiver restarts its service). */
public class BroadcastSender {
    public static final String ACTION_WAKE = "com.bratelio.sticker.action.WAKE";

    public static void send(Context context, String packageName) {
        Intent intent = new Intent(ACTION_WAKE);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}
