package com.bratelio.sticker.pojo;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One entry of a card from the server (a pack, sticker or user it previews), read with the card's
 * JSON: title and subtitle, an icon, a count, preview images and the link that a tap opens.
 */
public class OnlineCardItem {
    private String title;
    private String subtitle;
    private String icon;
    private long count;
    private List<String> imgs;
    private Date updateTime;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public long getCount() {
        return count;
    }

    public List<String> getImgs() {
        return imgs == null ? Collections.<String>emptyList() : imgs;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getAction() {
        return action;
    }
}
