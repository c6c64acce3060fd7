package com.calrolin.common.data;

import android.net.Uri;

/**
 * Base of the sticker and pack items shown in lists. Each hook describes the item; a kind of item
 * overrides those it has, the rest answer "no" or empty.
 */
public abstract class BaseData {
    public boolean isTemplateSticker() { return false; }
    public boolean isStyleDiy() { return false; }
    public boolean isHdSticker() { return false; }
    public boolean isDiyFlag() { return false; }
    public String generateAuthName() { return ""; }
    public String generateSaveId() { return ""; }
    public String generateStickerId() { return ""; }
    public String generateShortId() { return ""; }
    public Uri generateStickerUri() { return null; }
    public Uri generateSecondUri() { return null; }
    public long generateCreateTime() { return 0L; }
}
