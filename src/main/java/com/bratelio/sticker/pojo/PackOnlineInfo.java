/*
 * Wraps a pack or box key and builds the app launch URL that opens it, routing through
 * DiversionManager and the app config. create rejects keys containing a dot by leaving the key
 * null, and getAndroidUrl chooses a "sticker" or a "pack" target from the key's prefix.
 */
package com.bratelio.sticker.pojo;

import app.config2.AppConfigProvider;

import locator.ServiceLocator;

import app.ui.StringUtils;

import logging.Logger2;

import app.store.ActivityLauncher;
import app.store.DiversionManager;

public class PackOnlineInfo {

    private static final String TAG = "PackOnlineInfo";
    private String mKey;

    /**
     * Example: "box12" is kept as the key, while "a.png" returns a pack whose key stays null; a
     * null key throws inside the try and also yields a null key.
     */
    public static PackOnlineInfo create(String key) {
        PackOnlineInfo pack = new PackOnlineInfo();
        try {
            if (key.contains("."))
                return pack;

            pack.mKey = key;
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        return pack;
    }



    public String getAndroidPkgName() {
        return ServiceLocator.get(AppConfigProvider.class).getAndroidPackageName();
    }

    public String getAndroidUrl() {
        Logger2.log(TAG, "getAndroidUrl : " + mKey);
        // Keys beginning with "box" open the resolved "sticker" action with source "box_return";
        // any other key opens the "pack" action with source "pack_return".
        if (StringUtils.startsWithText(mKey, "box")) {
            return ActivityLauncher
                    .newBuilder()
                    .target(DiversionManager.instance.resolveAction("sticker").getAndroidId())
                    .type("sticker")
                    .key(getKey())
                    .source("box_return")
                    .build();
        } else {
            return ActivityLauncher.newBuilder().target(DiversionManager.instance.resolveAction("pack").getAndroidId()).type("pack").key(getKey())
                    .source("pack_return").build();
        }

    }

    public String getIOSUrl() {
        // Returns the configured description text as the iOS value.
        return ServiceLocator.get(AppConfigProvider.class).getDescription();
    }

    public String getKey() {
        return mKey;
    }
}
