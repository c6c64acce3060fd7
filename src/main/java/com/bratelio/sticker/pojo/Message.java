package com.bratelio.sticker.pojo;

/**
 * A message of the user's message list. type groups by hundreds: 1xx is about a sticker, 2xx about
 * a pack (targetId names it), others are text only. createTime is in milliseconds.
 */
public class Message {
    private String msgId;
    private int type;
    private String title;
    private String content;
    private String iconUrl;
    private String targetId;
    private long createTime;

    public String getMsgId() { return msgId; }
    public int getType() { return type; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getIconUrl() { return iconUrl; }
    public String getTargetId() { return targetId; }
    public long getCreateTime() { return createTime; }
}
