/*
 * Null-safe identity checks for StickerPack and OnlineStickerPack: a pack counts as absent when it
 * is null or its identifier is empty, and two present packs are equal when they are the same
 * object or share an identifier.
 */
package com.bratelio.sticker.pojo;

import android.text.TextUtils;

import logging.Logger2;

public class PojoUtils
{
    private static final String TAG = "PojoUtils";

    public PojoUtils()
    {

    }

    public static boolean isEquals(final StickerPack fst, final StickerPack snd)
    {
        // Absent packs never match: the same instance with an empty identifier still gives false.
        return !isNull(fst) && !isNull(snd) && (fst == snd || TextUtils.equals(fst.getIdentifier(), snd.getIdentifier()));
    }

    public static boolean isNull(final StickerPack pack)
    {
        return null == pack || TextUtils.isEmpty(pack.getIdentifier());
    }

    public static boolean isNull(final OnlineStickerPack pack)
    {
        return null == pack || TextUtils.isEmpty(pack.getIdentifier());
    }

    public static boolean isEquals(final OnlineStickerPack fst, final OnlineStickerPack snd)
    {
        if (!isNull(fst) && !isNull(snd))
        {
            Logger2.log(TAG, "isEquals fst : " + fst.getIdentifier());
            Logger2.log(TAG, "isEquals snd : " + snd.getIdentifier());
            // The reference check short-circuits before the identifier comparison.
            return fst == snd || TextUtils.equals(fst.getIdentifier(), snd.getIdentifier());
        }
        return false;
    }
}
