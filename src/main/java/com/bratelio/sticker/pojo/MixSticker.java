/*
 * Holds the data of a sticker made by mixing text with a Material and stored at a local path. Its
 * type selects between a mix sticker, the default, and a meme sticker, and it drives both
 * getClassification and getUpdatePortal. generateStickerUri turns the stored path into a Uri
 * through FileEntry.
 */
package com.bratelio.sticker.pojo;

import android.net.Uri;

import com.calrolin.common.data.BaseData;
import com.bratelio.sticker.moudle.maker.Material;

import log.Logger;

import files.FileEntry;

public class MixSticker extends BaseData {
    public static final int TYPE_MIX_STICKER = 0;
    public static final int TYPE_MEME_STICKER = 1;
    private String mixText;
    private String onlineId;
    private Material material;
    /**
     * Starts as TYPE_MIX_STICKER. setType accepts any int without checking it.
     */
    private int type = TYPE_MIX_STICKER;
    private String sourceOriginal;
    private String sourceOnlineId;
    private String path;

    /**
     * The result depends entirely on the path given to setPath, so that setter must run first.
     */
    public Uri generateStickerUri() {
        Uri uri = FileEntry.of(getPath()).getUri();
        Logger.d("TAG", "generateStickerUri = " + uri);
        return uri;
    }

    public void setMixText(String mixText) {
        Logger.d("MixTool", "mix sticker mixText =  " + mixText);
        this.mixText = mixText;
    }

    /**
     * Every value other than TYPE_MEME_STICKER, unknown values included, gives "mixsticker".
     */
    public String getClassification() {
        if (type == TYPE_MEME_STICKER) {
            return "meme";
        }
        return "mixsticker";
    }

    public Material getMaterial() {
        return material;
    }

    /**
     * Always false for this class.
     */
    public boolean isStyleDiy() {
        return false;
    }

    public String getMixText() {
        return mixText;
    }

    public String getOnlineId() {
        return onlineId;
    }

    public String getPath() {
        return path;
    }

    public String getSourceOnlineId() {
        return sourceOnlineId;
    }

    public String getSourceOriginal() {
        return sourceOriginal;
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike getClassification, an unknown type falls back to the meme label. For example, type 5
     * gives "MemeSticker" here but "mixsticker" from getClassification.
     */
    public String getUpdatePortal() {
        if (type == TYPE_MEME_STICKER) {
            return "MemeSticker";
        } else if (type == TYPE_MIX_STICKER) {
            return "MixSticker";
        }
        return "MemeSticker";
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSourceOnlineId(String sourceOnlineId) {
        this.sourceOnlineId = sourceOnlineId;
    }

    public void setSourceOriginal(String sourceOriginal) {
        this.sourceOriginal = sourceOriginal;
    }

    public void setType(int type) {
        this.type = type;
    }
}
