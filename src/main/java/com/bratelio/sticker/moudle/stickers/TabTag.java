package com.bratelio.sticker.moudle.stickers;

import java.util.Collections;
import java.util.List;

/**
 * A sticker tab from the remote config "sticker_tab_tags": its title, the tag it searches, the
 * tags of its sub-list and its UI style.
 */
public class TabTag {
    private String title;
    private String tag;
    private List<String> childTags;
    private int uiStyle;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getChildTags() {
        return childTags == null ? Collections.<String>emptyList() : childTags;
    }

    public int getUiStyle() {
        return uiStyle;
    }
}
