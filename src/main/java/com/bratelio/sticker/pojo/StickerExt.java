package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;

/** A sticker's stored info, saved with an uploaded pack under its file name (stickers_ext). */
public class StickerExt extends ModelParser {
    private String id;
    private String fileName;
    private String info;

    public StickerExt() {
    }

    public StickerExt(String id, String fileName, String info) {
        this.id = id;
        this.fileName = fileName;
        this.info = info;
    }

    public String getFileName() {
        return fileName;
    }

    public String getInfo() {
        return info;
    }
}
