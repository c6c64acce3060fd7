/*
 * Holds one sticker pack as read from a server model, filled partly by the ModelParser hook
 * supplyModel and partly through setters. supplyModel parses the nested author and sticker models,
 * turns epoch-millisecond fields into Dates and reads the anim, score, valid and isHD flags; every
 * other field comes only from setters or from the StickerPack constructor. The nested Sticker
 * class chooses display URLs with fallbacks, and the pack-level getThumb methods apply that choice
 * to each sticker in list order. The isWhitelisted flag and Extras are transient, so Java
 * serialization skips them.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;
import com.calrolin.uc.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ui.StringUtils;

import org.json.JSONObject;

import log.Logger;
import logging.Logger2;

public class OnlineStickerPack extends ModelParser
{
    /**
     * state starts at STATE_PREPARE and changes only through setState; nothing in this class
     * assigns STATE_DENY.
     */
    public static final int STATE_PREPARE = 0;
    public static final int STATE_DENY    = 300;

    private static final String TAG = "OnlineStickerPack";
    private              String identifier;
    private              int    state                = STATE_PREPARE;
    private              String downloadUrl;

    private String name;
    private String trayImageFile;
    private long   totalSize;//total size of sticker pack

    /**
     * getUrl returns this in place of downloadUrl whenever it is not empty text.
     */
    private String signedUrl;

    private Date updateTime;
    private Date timestamp;
    private String type;
    private String shareLink;
    /**
     * supplyModel also falls back to false when the "valid" key is absent.
     */
    private boolean valid = false;
    private String shortId;
    private long contentLang;
    private int anim = 0;

    /**
     * Starts empty, but supplyModel and setStickers replace the list, and both getThumb methods
     * loop over it, so it must stay non-null.
     */
    private List<Sticker>  stickers  = new ArrayList<>();

    private AuthorInfo authorInfo;
    private double     score;
    private List<String> tags    = new ArrayList<>();
    private Rating rating;
    private long   dCount;
    private long   sCount;
    private long   lCount;

    public int getAnim()
    {
        return anim;
    }

    public void setAnim(int anim)
    {
        this.anim = anim;
    }

    private int isHD = 0;

    public List<String> getTags()
    {
        return tags;
    }

    /**
     * Gives "VUser" only when an author is set and its artist field equals 1; a missing author
     * counts as "User".
     */
    public String getAuthorTypeName() {
        return authorInfo != null && authorInfo.isArtist() ? "VUser" : "User";
    }

    public void setTags(List<String> tags)
    {
        this.tags = tags;
    }

    public long getContentLang()
    {
        return contentLang;
    }

    public void setContentLang(long contentLang)
    {
        this.contentLang = contentLang;
    }

    public long getdCount()
    {
        return dCount;
    }

    public void setdCount(long dCount)
    {
        this.dCount = dCount;
    }

    public long getsCount()
    {
        return sCount;
    }

    public void setsCount(long sCount)
    {
        this.sCount = sCount;
    }

    public long getlCount()
    {
        return lCount;
    }

    public void setlCount(long lCount)
    {
        this.lCount = lCount;
    }

    public Rating getRating()
    {
        return rating;
    }

    public void setRating(Rating rating)
    {
        this.rating = rating;
    }

    public AuthorInfo getAuthorInfo()
    {
        Logger.trace(authorInfo);
        // Never returns null: with no author set, it returns a new empty AuthorInfo that is not
        // stored, so any change made to it is lost.
        return null != authorInfo ? authorInfo : new AuthorInfo();
    }

    public String getTelegramName()
    {
        return telegramName;
    }

    public void setTelegramName(String telegramName)
    {
        this.telegramName = telegramName;
    }

    private String telegramName;

    public int getState()
    {
        return state;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getShortId()
    {
        return shortId;
    }

    public void setShortId(String shortId)
    {
        this.shortId = shortId;
    }

    /**
     * Creates the Rating on first use so that a pack parsed without one can still take a star.
     */
    public void addRating(int star)
    {
        if (null == rating)
        {
            rating = new Rating();
        }
        rating.rating(star);
    }

    public String getUrl()
    {
        // Example: signedUrl empty and downloadUrl "d" gives "d"; once setSignedUrl("s") is
        // called, "s" wins.
        return StringUtils.isEmptyText(signedUrl) ? downloadUrl : signedUrl;
    }

    public String getShareLink()
    {
        return shareLink;
    }

    public void setShareLink(String shareLink)
    {
        this.shareLink = shareLink;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Date timestamp)
    {
        this.timestamp = timestamp;
    }

    public double getScore()
    {
        return score;
    }

    public void setScore(double score)
    {
        this.score = score;
    }

    public int getIsHD()
    {
        return isHD;
    }

    public void setIsHD(int isHD)
    {
        this.isHD = isHD;
    }

    public boolean isWhitelisted()
    {
        return isWhitelisted;
    }

    public void setWhitelisted(boolean whitelisted)
    {
        isWhitelisted = whitelisted;
    }

    /**
     * Transient and absent from supplyModel, so it is set only through setWhitelisted.
     */
    private transient boolean isWhitelisted;

    private transient Extras mExtras = new Extras();

    public Extras getExtras()
    {
        return mExtras;
    }

    public OnlineStickerPack()
    {
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public String getTrayImageFile()
    {
        return trayImageFile;
    }

    public List<Sticker> getStickers()
    {
        return stickers;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public long getTotalSize()
    {
        return totalSize;
    }

    public String getSignedUrl()
    {
        return signedUrl;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTrayImageFile(String trayImageFile)
    {
        this.trayImageFile = trayImageFile;
    }

    public void setTotalSize(long totalSize)
    {
        this.totalSize = totalSize;
    }

    public void setSignedUrl(String signedUrl)
    {
        this.signedUrl = signedUrl;
    }

    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setStickers(List<Sticker> stickers)
    {
        this.stickers = stickers;
    }

    public void setAuthorInfo(AuthorInfo authorInfo)
    {
        this.authorInfo = authorInfo;
    }

    public long getAllowSearch()
    {
        return allowSearch;
    }

    public void setAllowSearch(long allowSearch)
    {
        this.allowSearch = allowSearch;
    }

    private long   allowSearch;

    /**
     * Copies only identifier, name and totalSize; the rest keeps its defaults, such as
     * STATE_PREPARE and empty sticker and tag lists.
     */
    public OnlineStickerPack(StickerPack pack)
    {
        identifier = pack.getIdentifier();
        name = pack.getName();
        totalSize = pack.getTotalSize();
    }

    /**
     * Any Throwable is logged and swallowed rather than rethrown, so a failure partway leaves the
     * fields assigned before it updated and the later ones unchanged.
     */
    @Override
    protected void supplyModel(JSONObject jModel) throws Exception
    {
        try
        {
            // Nested values are read back as JSON text and re-parsed by ModelParser into their own
            // model classes.
            authorInfo = ModelParser.createModel(jModel.optString("authorInfo", ""),
                                                 AuthorInfo.class);
            stickers = ModelParser.createModels(jModel.optString("stickers", ""), Sticker.class);
            // A missing "updateTime" becomes the current time, not null.
            final long update = jModel.optLong("updateTime", System.currentTimeMillis());
            updateTime = new Date(update);
            // The local variable shadows the field, which is why the Date is assigned later
            // through this.timestamp.
            final long timestamp = jModel.optLong("timestamp", System.currentTimeMillis());
            anim = jModel.optInt("anim", 0);
            // With no default given, org.json returns NaN when "score" is absent or not numeric.
            score = jModel.optDouble("score");
            this.timestamp = new Date(timestamp);
            valid = jModel.optBoolean("valid", false);
            isHD = jModel.optInt("isHD", 0);
        }
        catch (Throwable e) {
            Logger2.e(TAG, "supplyModel: ", e);
        }
    }

    @Override
    public String toString()
    {
        return "OnlineStickerPack{" + "identifier='" + identifier + '\'' + ", state=" + state + ", downloadUrl='" + downloadUrl + '\'' + ", name='" + name + '\'' + ", trayImageFile='" + trayImageFile + '\'' + ", totalSize=" + totalSize + ", signedUrl='" + signedUrl + '\'' + ", updateTime=" + updateTime + ", timestamp=" + timestamp + ", type='" + type + '\'' + ", shareLink='" + shareLink + '\'' + ", valid='" + valid + '\'' + ", shortId='" + shortId + '\'' + ", contentLang=" + contentLang + ", anim='" + anim + '\'' + ", stickers=" + stickers + ", authorInfo=" + authorInfo + ", score=" + score + ", tags=" + tags + ", rating=" + rating + ", dCount=" + dCount + ", sCount=" + sCount + ", lCount=" + lCount + ", isHD=" + isHD + ", isWhitelisted=" + isWhitelisted + ", extras=" + mExtras + '}';
    }

    /**
     * Author model nested in a pack: avartar and name default to "" while id, fbName and insName
     * start null.
     */
    public static class AuthorInfo extends ModelParser
    {
        private String id;
        private String avartar = "";
        private String name    = "";
        private String fbName;
        private String insName;
        private int artist;

        public int getArtist()
        {
            return artist;
        }

        public void setArtist(int artist)
        {
            this.artist = artist;
        }

        public AuthorInfo()
        {
        }

        /**
         * Takes insName before fbName, in a different order from the fields; artist stays 0, so
         * isArtist is false.
         */
        public AuthorInfo(String name, String id, String avartar, String insName, String fbName)
        {
            this.name = name;
            this.id = id;
            this.avartar = avartar;
            this.fbName = fbName;
            this.insName = insName;
        }

        public String getFbName()
        {
            return fbName;
        }

        public void setFbName(String fbName)
        {
            this.fbName = fbName;
        }

        public String getInsName()
        {
            return insName;
        }

        public void setInsName(String insName)
        {
            this.insName = insName;
        }

        public String getId()
        {
            return id;
        }

        public String getAvartar()
        {
            return avartar;
        }

        public String getName()
        {
            return name;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setAvartar(String avartar)
        {
            this.avartar = avartar;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return "AuthorInfo{" + "id='" + id + '\'' + ", avartar='" + avartar + '\'' + ", name='" + name + '\'' + ", fbName='" + fbName + '\'' + ", insName='" + insName + '\'' + '}';
        }

        public boolean isArtist() {
            return artist == 1;
        }

        /**
         * Carries only id, name and avatar into the User; the social names and the artist flag are
         * not copied.
         */
        public User buildUser() {
            User user = new User();
            user.setId(id);
            user.setName(name);
            user.setPhotoUrl(avartar);
            return user;
        }
    }

    /**
     * Per-sticker model whose supplyModel fills only thumbnail, original and id; cover is set only
     * through setCover.
     */
    public static class Sticker extends ModelParser
    {
        private String id;
        private String original;
        private String thumbnail;
        private String cover;

        public String getCover()
        {
            return cover;
        }

        public void setCover(String cover)
        {
            this.cover = cover;
        }

        public void setOriginal(String original)
        {
            this.original = original;
        }

        public void setThumbnail(String thumbnail)
        {
            this.thumbnail = thumbnail;
        }

        public String getThumbnail()
        {
            return thumbnail;
        }

        public String getId()
        {
            return id;
        }

        /**
         * Returns cover over original whenever cover is non-empty text, so the raw original field
         * is reachable only through toString.
         */
        public String getOriginal() {
            if (!StringUtils.isEmptyText(cover)) {
                return cover;
            }
            return original;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        /**
         * Keys that are absent leave their fields unchanged, and any exception is swallowed
         * silently.
         */
        @Override
        protected void supplyModel(JSONObject jModel) throws Exception
        {
            try
            {
                // "newThumb" takes priority; "thumbnail" is read only when "newThumb" is missing.
                if (jModel.has("newThumb"))
                {
                    thumbnail = jModel.getString("newThumb");
                }
                else if (jModel.has("thumbnail"))
                {
                    thumbnail = jModel.getString("thumbnail");
                }

                if (jModel.has("original"))
                {
                    original = jModel.getString("original");
                }

                if (jModel.has("id"))
                {
                    id = jModel.getString("id");
                }

            }
            catch (Throwable t)
            {
            }
        }

        /**
         * The fallback chain is thumbnail, then cover, then original: with thumbnail empty, cover
         * "c" and original "o", it returns "c".
         */
        public String getThumb() {
            if (!StringUtils.isEmptyText(thumbnail)) {
                return thumbnail;
            }
            return getOriginal();
        }

        // The size is currently ignored.
        public String getThumbWithSize(int size) {
            return getThumb();
        }

        @Override
        public String toString()
        {
            return "Sticker{" + "thumbnail='" + thumbnail + '\'' + ", original='" + original + '\'' + ", id='" + id + '\'' + '}';
        }
    }

    /**
     * Pixel sizes, MEDIUM 150 and LARGE 300, passed to Sticker.getThumbWithSize.
     */
    public enum ThumbSize {
        MEDIUM(150),
        LARGE(300);
        private final int size;
        ThumbSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * Builds one URL per sticker in list order; since the per-sticker size is not used, both sizes
     * give the same list as getThumb.
     */
    public List<String> getThumbWithSize(ThumbSize size) {
        List<String> thumbUrl = new ArrayList<>();
        for (Sticker s : stickers) {
            thumbUrl.add(s.getThumbWithSize(size.getSize()));
        }

        return thumbUrl;
    }

    /**
     * Builds one URL per sticker in list order, from each sticker's
     * thumbnail-then-cover-then-original fallback.
     */
    public List<String> getThumb() {
        List<String> thumbUrlFromSticker = new ArrayList<>();
        for (Sticker s : stickers) {
            thumbUrlFromSticker.add(s.getThumb());
        }

        return thumbUrlFromSticker;
    }
}
