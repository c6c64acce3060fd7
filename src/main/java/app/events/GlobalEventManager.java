/*
 * Process-wide entry point for events. A lazily created singleton owns one EventDispatcher and
 * forwards dispatch calls to it. Separately, the static registerReceivers method hooks a new
 * GlobalReceiver up to system broadcasts.
 */
package app.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.bratelio.sticker.longevity.receiver.GlobalReceiver;

import event.Event;

public class GlobalEventManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads. The second null check inside the lock stops two threads from each creating an
     * instance.
     */
    private static volatile GlobalEventManager instance;
    private EventDispatcher dispatcher = new EventDispatcher();

    private GlobalEventManager() {}

    public static GlobalEventManager getInstance() {
        if (instance == null) {
            synchronized (GlobalEventManager.class) {
                if (instance == null) {
                    instance = new GlobalEventManager();
                }
            }
        }

        return instance;
    }

    public static void registerReceivers(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            IntentFilter dataFilter = new IntentFilter();
            // From API 26 on, the receiver also gets the Wi-Fi scan, Wi-Fi state, network state
            // and power-connected actions, plus a second filter for media and package events.
            // Earlier versions get only USER_PRESENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

                intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);

                // A filter with data schemes matches only intents whose data URI uses one of them,
                // so these actions are kept apart from the plain ones. Media-unmounted intents
                // carry a file URI, and package intents carry a package URI.
                dataFilter.addDataScheme("file");
                dataFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

                dataFilter.addDataScheme("package");
                dataFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                dataFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            }
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            // Registered with a new receiver on every call, so calling this twice delivers each
            // broadcast twice. Any failure is swallowed and the remaining registrations are skipped.
            GlobalReceiver receiver = new GlobalReceiver();
            context.registerReceiver(receiver, intentFilter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(receiver, dataFilter);
            }
        } catch (Exception e) {
        }
    }

    public void dispatch(Context context, Event event, String value) {
        dispatcher.dispatch(context, event, value);
    }
}
