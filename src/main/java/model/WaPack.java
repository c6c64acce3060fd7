package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A pack of stickers found in WhatsApp's sticker store, grouped on import and kept in the WAPACK
 * table; its stickers are stored there as the JSON array getStickersJson gives.
 */
public class WaPack {
    private String id;
    private String srcId;
    private String name;
    private String publisher;
    private String gpLink;
    private String iosLink;
    private long size;
    private long timestamp;
    private List<LocalSticker> stickers = new ArrayList<>();
    private final JSONArray stickersJson = new JSONArray();

    public WaPack() {
    }

    /** Starts the index-th pack of an import with the pack details its first sticker carries. */
    public WaPack(LocalSticker first, int index) {
        srcId = first.getPackId();
        name = first.getPackName();
        publisher = first.getPackPublisher();
        gpLink = first.getGpLink();
        iosLink = first.getIosLink();
        timestamp = first.getTimestamp();
    }

    /** Adds the sticker, its size, and the JSON it was read from. */
    public void addSticker(LocalSticker sticker, JSONObject json) {
        stickers.add(sticker);
        size += sticker.getFileSize();
        stickersJson.put(json);
    }

    /** The stickers as a JSON array that LocalSticker.fromJson reads back one object at a time. */
    public String getStickersJson() {
        if (stickersJson.length() == stickers.size()) {
            return stickersJson.toString();
        }
        JSONArray array = new JSONArray();
        for (LocalSticker s : stickers) {
            try {
                array.put(s.toJson());
            } catch (Exception ignored) {
            }
        }
        return array.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getGpLink() {
        return gpLink;
    }

    public void setGpLink(String gpLink) {
        this.gpLink = gpLink;
    }

    public String getIosLink() {
        return iosLink;
    }

    public void setIosLink(String iosLink) {
        this.iosLink = iosLink;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<LocalSticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<LocalSticker> stickers) {
        this.stickers = stickers;
    }
}
