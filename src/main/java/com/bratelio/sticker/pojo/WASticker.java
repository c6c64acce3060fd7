/*
 * Describes one sticker file by its path, checksums, author and counters. Equality and hashing
 * depend on path alone: hashCode is the path's String hash, or 0 when StringUtils.isEmptyText
 * reports the path empty, and equals compares hash codes. This lets the object serve as a key by
 * path in hash-based collections, while the other fields never affect equality.
 */
package com.bratelio.sticker.pojo;

import androidx.annotation.Nullable;

import com.calrolin.common.data.ModelParser;

import app.ui.StringUtils;

public class WASticker extends ModelParser {
    private boolean isAnim;
    private String path;

    private String md5;

    private String author;

    private String internalFileName;
    private String fingerPrint;
    private int downloadCount;
    private String templateId;
    private long size;
    private long createTime;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Any two WAStickers whose paths isEmptyText treats as empty are equal, since both hash to
        // 0. Changing the path changes the hash, so a sticker already held in a HashSet or HashMap
        // should keep its path.
        return obj instanceof WASticker && obj.hashCode() == hashCode();
    }

    public String getAuthor() {
        return author;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getInternalFileName() {
        return internalFileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        if(StringUtils.isEmptyText(path)) {
            return 0;
        }
        return path.hashCode();
    }

    public boolean isAnim() {
        return isAnim;
    }

    /**
     * Returns fingerPrint when it is non-empty and falls back to md5 otherwise, so a sticker with
     * neither returns whatever md5 holds, possibly null.
     */
    public String obtainStickerKey() {
        if(!StringUtils.isEmptyText(fingerPrint)) {
            return fingerPrint;
        }

        return md5;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setInternalFileName(String internalFileName) {
        this.internalFileName = internalFileName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "WASticker{" +
                "path='" + path + '\'' +
                ", md5='" + md5 + '\'' +
                ", author='" + author + '\'' +
                ", internalFileName='" + internalFileName + '\'' +
                ", fingerPrint='" + fingerPrint + '\'' +
                ", isAnim=" + isAnim +
                ", downloadCount=" + downloadCount +
                ", templateId='" + templateId + '\'' +
                ", size=" + size +
                ", createTime=" + createTime +
                '}';
    }
}
