/*
 * Pairs an existing OnlineSticker with a Material and a mix text, so the result can be passed
 * wherever an OnlineSticker is expected. Every overridden accessor forwards to the wrapped
 * sticker. Reads and writes through this object therefore land on that instance and are seen by
 * anyone else holding it, while the inherited state set up by super() is left alone for those
 * members. Only the material, the mix text and an optional bitmap belong to this object itself.
 */
package com.bratelio.sticker.pojo;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.bratelio.sticker.moudle.maker.Material;

import spread.SpreadInfoHelper;

import java.util.Date;
import java.util.List;

import api.StickerApi;

public class OnlineStickerMix extends OnlineSticker {

    /**
     * The wrapped sticker. All overridden getters and setters read and write it, never the
     * inherited fields.
     */
    @NonNull
    private OnlineSticker mWrapper;
    @NonNull
    private Material mMaterial;
    @NonNull
    private String mMixText;

    /**
     * Null until setMixBitmap is called. getMixBitmap returns whatever was set last, null
     * included.
     */
    private Bitmap mBitmap;

    /**
     * The arguments are stored as given, and the sticker is kept by reference. Later changes to
     * that sticker therefore show up through this object, and changes made through this object
     * show up on it.
     */
    public OnlineStickerMix(OnlineSticker sticker, Material material, String mixText) {
        super();
        this.mWrapper = sticker;
        this.mMaterial = material;
        this.mMixText = mixText;
    }


    /**
     * The material passed to the constructor; nothing on the wrapped sticker replaces it.
     */
    public Material getMaterial() {
        return mMaterial;
    }

    public Bitmap getMixBitmap() {
        return mBitmap;
    }

    public String getMixText() {
        return mMixText;
    }

    /**
     * Replaces only the local mix text. The wrapped sticker's text field is separate and is
     * reached through getTextField and setTextField.
     */
    public void setMixText(String mixText) {
        this.mMixText = mixText;
    }

    public void setMixBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public String getStyleId() {
        // The style id lives on the wrapped sticker, so setStyleId below changes that sticker as
        // well.
        return mWrapper.getStyleId();
    }

    @Override
    public void setStyleId(String styleId) {
        mWrapper.setStyleId(styleId);
    }

    @Override
    public long getContentLang() {
        return mWrapper.getContentLang();
    }

    @Override
    public void setContentLang(long contentLang) {
        mWrapper.setContentLang(contentLang);
    }

    @Override
    public int getAnim() {
        return mWrapper.getAnim();
    }

    @Override
    public void setAnim(int anim) {
        mWrapper.setAnim(anim);
    }

    /**
     * Identity comes from the wrapped sticker, so this object reports the same id, short id and
     * share link as the sticker it wraps.
     */
    @Override
    public String getId() {
        return mWrapper.getId();
    }

    @Override
    public String getShortId() {
        return mWrapper.getShortId();
    }

    @Override
    public String getShareLink() {
        return mWrapper.getShareLink();
    }

    @Override
    public void setShortId(String shortId) {
        mWrapper.setShortId(shortId);
    }

    @Override
    public void setShareLink(String linkShare) {
        mWrapper.setShareLink(linkShare);
    }

    @Override
    public void setId(String id) {
        mWrapper.setId(id);
    }

    @Override
    public String getPortal() {
        return mWrapper.getPortal();
    }

    @Override
    public void setPortal(String portal) {
        mWrapper.setPortal(portal);
    }

    @Override
    public String getInfo() {
        return mWrapper.getInfo();
    }

    @Override
    public void setInfo(String info) {
        mWrapper.setInfo(info);
    }

    @Override
    public float getScore() {
        return mWrapper.getScore();
    }

    @Override
    public void setScore(float score) {
        mWrapper.setScore(score);
    }

    /**
     * Author name, id, type name, avatar and artist value all belong to the wrapped sticker; the
     * mix carries no author of its own.
     */
    @Override
    public String getAuthorName() {
        return mWrapper.getAuthorName();
    }

    @Override
    public void setAuthorName(String authorName) {
        mWrapper.setAuthorName(authorName);
    }

    @Override
    public String getAuthorId() {
        return mWrapper.getAuthorId();
    }

    @Override
    public void setAuthorId(String authorId) {
        mWrapper.setAuthorId(authorId);
    }

    @Override
    public int getArtist() {
        return mWrapper.getArtist();
    }

    @Override
    public void setArtist(int artist) {
        mWrapper.setArtist(artist);
    }

    /**
     * Answered by the wrapped sticker instead of being worked out here from getArtist, so it
     * agrees with whatever rule that sticker applies.
     */
    @Override
    public boolean isArtist() {
        return mWrapper.isArtist();
    }

    @Override
    public String getAuthorTypeName() {
        return mWrapper.getAuthorTypeName();
    }

    @Override
    public String getTemplateId() {
        return mWrapper.getTemplateId();
    }

    @Override
    public void setTemplateId(String templateId) {
        mWrapper.setTemplateId(templateId);
    }

    @Override
    public String getTextField() {
        return mWrapper.getTextField();
    }

    @Override
    public void setTextField(String textField) {
        mWrapper.setTextField(textField);
    }

    /**
     * Counters such as thumbup, favor, getsCount, getdCount, getrCount and getlCount are read from
     * and written to the wrapped sticker, so a change made through either object is seen by both.
     */
    @Override
    public long getThumbup() {
        return mWrapper.getThumbup();
    }

    @Override
    public void setThumbup(long thumbup) {
        mWrapper.setThumbup(thumbup);
    }

    @Override
    public long getFavor() {
        return mWrapper.getFavor();
    }

    @Override
    public void setFavor(long favor) {
        mWrapper.setFavor(favor);
    }

    @Override
    public long getsCount() {
        return mWrapper.getsCount();
    }

    @Override
    public void setsCount(long sCount) {
        mWrapper.setsCount(sCount);
    }

    @Override
    public long getdCount() {
        return mWrapper.getdCount();
    }

    @Override
    public void setdCount(long dCount) {
        mWrapper.setdCount(dCount);
    }

    @Override
    public long getrCount() {
        return mWrapper.getrCount();
    }

    @Override
    public void setrCount(long rCount) {
        mWrapper.setrCount(rCount);
    }

    @Override
    public long getlCount() {
        return mWrapper.getlCount();
    }

    @Override
    public void setlCount(long lCount) {
        mWrapper.setlCount(lCount);
    }

    @Override
    public String getCover() {
        return mWrapper.getCover();
    }

    @Override
    public void setCover(String cover) {
        mWrapper.setCover(cover);
    }

    @Override
    public String getThumbnail() {
        return mWrapper.getThumbnail();
    }

    @Override
    public void setThumbnail(String thumbnail) {
        mWrapper.setThumbnail(thumbnail);
    }

    /**
     * State and validity below are the wrapped sticker's, so setting either one here changes that
     * sticker too.
     */
    @Override
    public int getState() {
        return mWrapper.getState();
    }

    @Override
    public void setState(int state) {
        mWrapper.setState(state);
    }

    @Override
    public void setClassification(String clasification) {
        mWrapper.setClassification(clasification);
    }

    /**
     * Classification comes from the wrapped sticker, unlike MixSticker, which derives it from its
     * type constant.
     */
    @Override
    public String getClassification() {
        return mWrapper.getClassification();
    }

    /**
     * The url, original and thumb come from the wrapped sticker. The mix bitmap is held separately
     * and none of these reflect it.
     */
    @Override
    public String getUrl() {
        return mWrapper.getUrl();
    }

    @Override
    public String getOriginal() {
        return mWrapper.getOriginal();
    }

    @Override
    public void setOriginal(String original) {
        mWrapper.setOriginal(original);
    }

    @Override
    public boolean isValid() {
        return mWrapper.isValid();
    }

    @Override
    public void setValid(boolean valid) {
        mWrapper.setValid(valid);
    }

    @Override
    public String getThumb() {
        return mWrapper.getThumb();
    }

    /**
     * The action is applied to the wrapped sticker, and the long it returns is passed back
     * unchanged.
     */
    @Override
    public long operate(StickerApi.StickerOperation action, String tag) {
        return mWrapper.operate(action, tag);
    }

    /**
     * Returns the wrapped sticker's tag list, and setTags replaces the list on that sticker;
     * emojis below work the same way.
     */
    @Override
    public List<String> getTags() {
        return mWrapper.getTags();
    }

    @Override
    public void setTags(List<String> tags) {
        mWrapper.setTags(tags);
    }

    @Override
    public void setAuthorAvatar(String authorAvatar) {
        mWrapper.setAuthorAvatar(authorAvatar);
    }

    @Override
    public String getAuthorAvatar() {
        return mWrapper.getAuthorAvatar();
    }

    /**
     * Template and HD flags, signed url, search permission and VIP level are all read from and
     * written to the wrapped sticker.
     */
    @Override
    public int getIsTemplate() {
        return mWrapper.getIsTemplate();
    }

    @Override
    public void setIsTemplate(int isTemplate) {
        mWrapper.setIsTemplate(isTemplate);
    }

    @Override
    public int getIsHD() {
        return mWrapper.getIsHD();
    }

    /**
     * Answered by the wrapped sticker, as are getSdSpreadInfo and setSdSpreadInfo further down.
     */
    @Override
    public boolean hadHdDiySpreadInfo() {
        return mWrapper.hadHdDiySpreadInfo();
    }

    @Override
    public void setIsHD(int isHD) {
        mWrapper.setIsHD(isHD);
    }

    @Override
    public String getSignedUrl() {
        return mWrapper.getSignedUrl();
    }

    @Override
    public void setSignedUrl(String signedUrl) {
        mWrapper.setSignedUrl(signedUrl);
    }

    @Override
    public int getAllowSearch() {
        return mWrapper.getAllowSearch();
    }

    @Override
    public void setAllowSearch(int allowSearch) {
        mWrapper.setAllowSearch(allowSearch);
    }

    @Override
    public int getVipLevel() {
        return mWrapper.getVipLevel();
    }

    @Override
    public void setVipLevel(int vipLevel) {
        mWrapper.setVipLevel(vipLevel);
    }

    @Override
    public Date getUpdateTime() {
        return mWrapper.getUpdateTime();
    }

    @Override
    public void setUpdateTime(Date updateTime) {
        mWrapper.setUpdateTime(updateTime);
    }

    @Override
    public Rect getArea() {
        return mWrapper.getArea();
    }

    @Override
    public void setArea(Rect area) {
        mWrapper.setArea(area);
    }

    @Override
    public List<String> getEmojis() {
        return mWrapper.getEmojis();
    }

    @Override
    public void setEmojis(List<String> emojis) {
        mWrapper.setEmojis(emojis);
    }

    /**
     * The size choice is passed straight to the wrapped sticker, which builds the thumb address.
     */
    @Override
    public String getThumbWithSize(ThumbSize thumbSize) {
        return mWrapper.getThumbWithSize(thumbSize);
    }

    /**
     * getCreateTime and getSize both read the wrapped sticker, but only size has a setter override
     * here.
     */
    @Override
    public long getCreateTime() {
        return mWrapper.getCreateTime();
    }

    @Override
    public long getSize() {
        return mWrapper.getSize();
    }

    @Override
    public SpreadInfoHelper.SpreadInfo getSdSpreadInfo() {
        return mWrapper.getSdSpreadInfo();
    }

    @Override
    public void setSize(long size) {
        mWrapper.setSize(size);
    }

    @Override
    public void setSdSpreadInfo(SpreadInfoHelper.SpreadInfo sdSpreadInfo) {
        mWrapper.setSdSpreadInfo(sdSpreadInfo);
    }

    /**
     * Returns the wrapped sticker's extras, not any extras held in the state inherited through
     * super().
     */
    @Override
    public Extras getExtras() {
        return mWrapper.getExtras();
    }

}
