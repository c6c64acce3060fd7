/*
 * On IntentService's worker thread, each incoming intent runs WaStickerManager.importWaStickers
 * only when FeatureGate is enabled and SafHelper does not report the scoped storage API; the
 * intent itself is never read.
 */
package com.bratelio.sticker.data.external;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.sticker.WaStickerManager;

import app.blocklist.FeatureGate;

import app.ui.SafHelper;

public class WAIntentService extends IntentService {

    public WAIntentService() {
        super("WAIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (FeatureGate.isEnabled() && !SafHelper.isScopedStorageApi()) {
            WaStickerManager.importWaStickers();
        }
    }
}
