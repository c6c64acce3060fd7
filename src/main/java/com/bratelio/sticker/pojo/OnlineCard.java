/*
 * Holds one online card: identity and display text, integer state, type and style codes, an action
 * with its label, a position, a language value, preview and data lists of OnlineCardItem, image
 * URLs, an update time and an Extras object. It extends ModelParser and overrides supplyModel,
 * which receives a JSONObject and fills only updateTime from it. Every other field is a plain
 * property with a getter and setter. CardDataType maps integer codes to named card kinds, and any
 * unknown code folds to OTHER.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import logging.Logger2;

public class OnlineCard extends ModelParser {
    private static final String TAG = "OnlineCard";

    /**
     * Card kinds, each tied to a fixed integer code; codes 0 to 6 run consecutively and OTHER sits
     * apart at 100.
     */
    public enum CardDataType {
        AD(0),
        PACK(1), STICKER(2),
        USER(3),
        PRESET(4),
        TOOLS(5),
        FB(6),
        OTHER(100);

        /**
         * Integer code for this constant, assigned once by the constructor and read through
         * typeValue.
         */
        private int mType;

        CardDataType(int type) {
            mType = type;
        }

        public int typeValue() {
            return mType;
        }

        /**
         * Compares value against each constant's code in turn, so it never returns null or throws:
         * valueOf(5) returns TOOLS, while valueOf(7) or valueOf(-1) falls through to OTHER. This
         * int overload sits beside the enum's built-in valueOf(String), which takes a constant
         * name rather than a code.
         */
        public static CardDataType valueOf(int value) {
            if (AD.typeValue() == value) {
                return AD;
            } else if (PACK.typeValue() == value) {
                return PACK;
            } else if (STICKER.typeValue() == value) {
                return STICKER;
            } else if (USER.typeValue() == value) {
                return USER;
            } else if (PRESET.typeValue() == value) {
                return PRESET;
            } else if (TOOLS.typeValue() == value) {
                return TOOLS;
            } else if (FB.typeValue() == value) {
                return FB;
            } else {
                // OTHER(100) is also reached here, since no branch above tests its code.
                return OTHER;
            }
        }

    }

    private String id;
    private String name; // 卡片名称
    private String title;
    private String subtitle;
    private int state;
    private int type;
    private int style;
    private String action;
    private int position; // 位置
    private long contentLang;
    /**
     * Both lists may be null; only getPreviews substitutes an empty list, and getDatas returns the
     * field as stored.
     */
    private List<OnlineCardItem> previews;
    private List<OnlineCardItem> datas;
    /**
     * Set by supplyModel from the JSON updateTime value, read as milliseconds since the epoch.
     */
    private Date updateTime;
    private String titleImageUrl;
    private String poster;
    private String actionName;
    /**
     * Transient, so any serialization that honours the modifier leaves it out; starts as a fresh
     * Extras, so getExtrasData is non-null unless setExtrasData is given null.
     */
    private transient Extras extrasData = new Extras();

    /**
     * Sets only style; every other field keeps its default and extrasData its fresh Extras.
     */
    public OnlineCard(int style) {
        this.style = style;
    }

    public OnlineCard() {
    }

    public String getAction() {
        return action;
    }

    public String getActionName() {
        return actionName;
    }

    public long getContentLang() {
        return contentLang;
    }

    public List<OnlineCardItem> getDatas() {
        return datas;
    }

    public Extras getExtrasData() {
        return extrasData;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getPoster() {
        return poster;
    }

    /**
     * When previews is null this returns the shared immutable empty list, so callers can iterate
     * without a null check but cannot add to the result in that case.
     */
    public List<OnlineCardItem> getPreviews() {
        return previews  == null ? Collections.<OnlineCardItem>emptyList() : previews;
    }

    public int getState() {
        return state;
    }

    public int getStyle() {
        return style;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public int getType() {
        return type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getDatas.
     */
    public void setDatas(List<OnlineCardItem> datas) {
        this.datas = datas;
    }

    public void setExtrasData(Extras extrasData) {
        this.extrasData = extrasData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPreviews(List<OnlineCardItem> previews) {
        this.previews = previews;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Reads only updateTime: optLong returns the current time when the key is missing or not a
     * number, so {"updateTime": 1000} gives Date(1000), while {} stamps the card with the moment
     * of parsing.
     */
    @Override
    protected void supplyModel(JSONObject json) throws Exception {
        // An error here is logged under the class tag and swallowed, so nothing reaches the
        // caller, and updateTime keeps its previous value.
        try {
            long time = json.optLong("updateTime", System.currentTimeMillis());
            this.updateTime = new Date(time);
        } catch (Throwable err) {
            Logger2.e(TAG, "supplyModel: ", err);
        }
    }

    /**
     * Prints the fields directly rather than through the getters, so a null previews list shows as
     * null and null strings show as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "OnlineCard{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", style=" + style +
                ", action='" + action + '\'' +
                ", position=" + position +
                ", contentLang=" + contentLang +
                ", previews=" + previews +
                ", datas=" + datas +
                ", updateTime=" + updateTime +
                ", titleImageUrl='" + titleImageUrl + '\'' +
                ", poster='" + poster + '\'' +
                ", actionName='" + actionName + '\'' +
                ", extrasData=" + extrasData +
                '}';
    }
}
