/*
 * Broadcast receiver that, for every broadcast it gets, logs the action and asks LittleBoyService
 * to start after a delay of 15000.
 */
package com.bratelio.sticker.longevity.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratelio.sticker.littleboy.LittleBoyService;

import logging.Logger2;

import core.AppContext;

public class GlobalReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check guards only the log line; the start below runs even for a null intent.
        if (intent != null) {
            Logger2.log("GlobalReceiver", "onReceive: " + intent.getAction());
        }
        // Uses the context from AppContext rather than the receiver's own context argument.
        LittleBoyService.startDelayed(AppContext.getContext(), 15000);
    }
}
