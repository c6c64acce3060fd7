/*
 * Holds one feed recommendation record: two tag lists, an attach key, a click count, text contents
 * and an insert index, each read and written through plain accessors, with the two list getters
 * replacing an unset list by an empty one.
 */
package com.bratelio.sticker.moudle.item.entity;

import com.calrolin.common.data.BaseData;

import java.util.Collections;
import java.util.List;

public class FeedRecommendEntity extends BaseData {

    private List<FeedRecommendTag> tags;
    private List<FeedRecommendTag> tags2;
    private String attach_key;
    private int click_times;
    private String contents;
    private int insert_index;

    /**
     * Never returns null: an unset or null-assigned list comes back as an immutable empty list, so
     * callers can iterate without checks but must not add to that result.
     */
    public List<FeedRecommendTag> getTags() {
        return tags == null ? Collections.emptyList() : tags;
    }

    public List<FeedRecommendTag> getTags2() {
        return tags2 == null ? Collections.emptyList() : tags2;
    }

    public String getAttach_key() {
        return attach_key;
    }

    public int getClick_times() {
        return click_times;
    }

    public String getContents() {
        return contents;
    }

    public int getInsert_index() {
        return insert_index;
    }

    public void setAttach_key(String attach_key) {
        this.attach_key = attach_key;
    }

    public void setClick_times(int click_times) {
        this.click_times = click_times;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setInsert_index(int insert_index) {
        this.insert_index = insert_index;
    }

    public void setTags(List<FeedRecommendTag> tags) {
        this.tags = tags;
    }

    public void setTags2(List<FeedRecommendTag> tags2) {
        this.tags2 = tags2;
    }
}
