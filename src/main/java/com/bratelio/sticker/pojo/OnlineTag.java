package com.bratelio.sticker.pojo;

/** A sticker tag from the server's tag list: its id, name and icon. */
public class OnlineTag {
    private long id;
    private String name;
    private String icon;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
