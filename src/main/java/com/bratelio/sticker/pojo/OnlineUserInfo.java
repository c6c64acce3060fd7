package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;

/** The author of an uploaded pack, kept per pack in the key-value store. */
public class OnlineUserInfo extends ModelParser {
    private String id;
    private String name;
    private String avatar;

    public OnlineUserInfo() {
    }

    public OnlineUserInfo(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
