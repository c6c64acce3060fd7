package com.bratelio.sticker.pojo;

/**
 * A row of the search suggestions: flag 0 is a suggested word (key), 1 to 3 the search history
 * (kept in the extras under "history").
 */
public class SearchSuggest {
    private int flag;
    private String key;
    private final Extras extras = new Extras();

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Extras getExtras() {
        return extras;
    }
}
