package com.bratelio.sticker.pojo;

/** A sticker tag from the server's tag list: its name and icon. */
public class OnlineTag {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
