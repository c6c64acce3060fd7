package model;

import org.json.JSONObject;

import java.io.File;

/**
 * A sticker found in WhatsApp's sticker store on the device, as read from the JSON that the scan
 * leaves (one object a sticker) and kept in the WASticker table.
 */
public class LocalSticker {
    private String name;
    private String packId;
    private String packName;
    private String packPublisher;
    private String gpLink;
    private String iosLink;
    private String path;
    private long fileSize;
    private long timestamp;

    /** Reads one sticker object; null when the JSON does not parse or names no file. */
    public static LocalSticker fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            LocalSticker s = new LocalSticker();
            s.path = o.optString("path", null);
            s.name = o.optString("name", s.path == null ? null : new File(s.path).getName());
            if (s.name == null || s.name.isEmpty()) {
                return null;
            }
            s.packId = o.optString("pack_id", null);
            s.packName = o.optString("pack_name", null);
            s.packPublisher = o.optString("pack_publisher", null);
            s.gpLink = o.optString("gp_link", null);
            s.iosLink = o.optString("ios_link", null);
            s.fileSize = o.optLong("file_size");
            s.timestamp = o.optLong("timestamp");
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject toJson() throws Exception {
        return new JSONObject().put("name", name).put("pack_id", packId).put("pack_name", packName)
                .put("pack_publisher", packPublisher).put("gp_link", gpLink).put("ios_link", iosLink)
                .put("path", path).put("file_size", fileSize).put("timestamp", timestamp);
    }

    /** The sticker's file name, which is how the app's packs name their stickers. */
    public String getId() {
        return getFileName();
    }

    public String getFileName() {
        return path == null ? name : new File(path).getName();
    }

    public String getName() {
        return name;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return packName;
    }

    public String getPackPublisher() {
        return packPublisher;
    }

    public String getGpLink() {
        return gpLink;
    }

    public String getIosLink() {
        return iosLink;
    }

    public String getPath() {
        return path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
