/*
 * Wraps a sticker by its file path, with an optional second path and tenorId, and is Java
 * Serializable. getId prefers a non-empty tenorId and otherwise asks LocalStickerHelper to extract
 * an id from the path.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;

import app.blocklist.LocalStickerHelper;

import app.ui.StringUtils;

public class VirtualSticker extends ModelParser implements java.io.Serializable {

    private static final String TAG = "VirtualSticker";
    private String path;
    private String secondPath;
    private String tenorId;

    public VirtualSticker(String path) {
        this.path = path;
    }

    /**
     * With no tenorId set, the id depends only on path, so setPath changes what getId returns.
     */
    public String getId() {
        if (!StringUtils.isEmptyText(tenorId)) {
            return tenorId;
        }

        return LocalStickerHelper.extractStickerId(path);
    }

    public String getPath() {
        return path;
    }

    public String getSecondPath() {
        return secondPath;
    }

    public String getTenorId() {
        return tenorId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public void setTenorId(String tenorId) {
        this.tenorId = tenorId;
    }

    @Override
    public String toString() {
        return "VirtualSticker{" +
                "path='" + path + '\'' +
                '}';
    }
}
