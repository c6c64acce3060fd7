/*
 * Holds one artist search result, its profile fields and a list of that artist's packs, along with
 * a DiffUtil callback for showing such results in a RecyclerView. The outer class is a
 * ModelParser; its nested PacksBean, AuthorInfoBean and StickersBean are plain beans that mirror
 * the pack JSON shape and have no parsing hook of their own. Each field is reached only through
 * getters and setters.
 */
package com.bratelio.sticker.pojo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.calrolin.common.data.ModelParser;

import java.util.List;

import app.ui.StringUtils;

public class SearchArtistEntity extends ModelParser
{
    /**
     * Shared, stateless callback, so one instance serves every list adapter.
     */
    public static final DiffUtil.ItemCallback<SearchArtistEntity> itemCallback = new DiffUtil.ItemCallback<SearchArtistEntity>()
    {
        @Override
        public boolean areItemsTheSame(@NonNull final SearchArtistEntity oldItem, @NonNull final SearchArtistEntity newItem)
        {
            // Uses object identity, so a re-fetched entity with the same id counts as a different
            // item and is shown as removed and inserted rather than changed.
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull final SearchArtistEntity oldItem, @NonNull final SearchArtistEntity newItem)
        {
            // DiffUtil calls this only for pairs that passed areItemsTheSame, so oldItem and
            // newItem are then the same object and this compares an id with itself; changes made
            // in place to name, followers or packs are not seen as content changes.
            return StringUtils.textEquals(oldItem.id, newItem.id);
        }
    };

    public SearchArtistEntity()
    {

    }

    private String avatar;
    private String background;
    /**
     * Held as int here, while OnlineStickerPack keeps contentLang as long.
     */
    private int    contentLang;
    private String desc;
    /**
     * An int count that is only stored and returned, with no formatting or bounds.
     */
    private int    followers;
    private String id;
    private String name;
    private String website;
    /**
     * Null until set, unlike the pre-filled lists in OnlineStickerPack, so callers must check it
     * before iterating.
     */
    private List<PacksBean> packs;

    public String getAvatar()
    {
        return avatar;
    }

    public String getBackground()
    {
        return background;
    }

    public int getContentLang()
    {
        return contentLang;
    }

    public String getDesc()
    {
        return desc;
    }

    public int getFollowers()
    {
        return followers;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public List<PacksBean> getPacks()
    {
        return packs;
    }

    public String getWebsite()
    {
        return website;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setBackground(String background)
    {
        this.background = background;
    }

    public void setContentLang(int contentLang)
    {
        this.contentLang = contentLang;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setFollowers(int followers)
    {
        this.followers = followers;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPacks(List<PacksBean> packs)
    {
        this.packs = packs;
    }

    public void setWebsite(String website)
    {
        this.website = website;
    }

    /**
     * Flat mirror of one pack entry in the result: the counters are int rather than the long used
     * by OnlineStickerPack, rCount has no counterpart there, and the getters are named getDCount,
     * getLCount, getRCount and getSCount.
     */
    public static class PacksBean
    {
        private int    allowSearch;
        private int    anim;
        private AuthorInfoBean authorInfo;
        private int    contentLang;
        private int    dCount;
        private String downloadUrl;
        private String id;
        private String identifier;
        private int    isHD;
        private int    lCount;
        private String name;
        private int    rCount;
        private int    sCount;
        private String shareLink;
        private String shortId;
        private int    state;
        private List<StickersBean> stickers;
        private String trayImageFile;
        /**
         * Boxed, so an absent value stays null, and unboxing it to a long would throw a
         * NullPointerException.
         */
        private Long   updateTime;
        /**
         * Boxed Boolean, so it has three states: true, false, and null for a value never set.
         */
        private Boolean   valid;

        public int getAllowSearch()
        {
            return allowSearch;
        }

        public int getAnim()
        {
            return anim;
        }

        public AuthorInfoBean getAuthorInfo()
        {
            return authorInfo;
        }

        public int getContentLang()
        {
            return contentLang;
        }

        public int getDCount()
        {
            return dCount;
        }

        public String getDownloadUrl()
        {
            return downloadUrl;
        }

        public String getId()
        {
            return id;
        }

        public String getIdentifier()
        {
            return identifier;
        }

        public int getIsHD()
        {
            return isHD;
        }

        public int getLCount()
        {
            return lCount;
        }

        public String getName()
        {
            return name;
        }

        public int getRCount()
        {
            return rCount;
        }

        public int getSCount()
        {
            return sCount;
        }

        public String getShareLink()
        {
            return shareLink;
        }

        public String getShortId()
        {
            return shortId;
        }

        public int getState()
        {
            return state;
        }

        public List<StickersBean> getStickers()
        {
            return stickers;
        }

        public String getTrayImageFile()
        {
            return trayImageFile;
        }

        public Long getUpdateTime()
        {
            return updateTime;
        }

        public Boolean getValid()
        {
            return valid;
        }

        public void setAllowSearch(int allowSearch)
        {
            this.allowSearch = allowSearch;
        }

        public void setAnim(int anim)
        {
            this.anim = anim;
        }

        public void setAuthorInfo(AuthorInfoBean authorInfo)
        {
            this.authorInfo = authorInfo;
        }

        public void setContentLang(int contentLang)
        {
            this.contentLang = contentLang;
        }

        public void setDCount(int dCount)
        {
            this.dCount = dCount;
        }

        public void setDownloadUrl(String downloadUrl)
        {
            this.downloadUrl = downloadUrl;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setIdentifier(String identifier)
        {
            this.identifier = identifier;
        }

        public void setIsHD(int isHD)
        {
            this.isHD = isHD;
        }

        public void setLCount(int lCount)
        {
            this.lCount = lCount;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setRCount(int rCount)
        {
            this.rCount = rCount;
        }

        public void setSCount(int sCount)
        {
            this.sCount = sCount;
        }

        public void setShareLink(String shareLink)
        {
            this.shareLink = shareLink;
        }

        public void setShortId(String shortId)
        {
            this.shortId = shortId;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public void setStickers(List<StickersBean> stickers)
        {
            this.stickers = stickers;
        }

        public void setTrayImageFile(String trayImageFile)
        {
            this.trayImageFile = trayImageFile;
        }

        public void setUpdateTime(Long updateTime)
        {
            this.updateTime = updateTime;
        }

        public void setValid(Boolean valid)
        {
            this.valid = valid;
        }

        /**
         * Carries only id, avartar and name, with no artist flag and no "" defaults, unlike
         * OnlineStickerPack.AuthorInfo.
         */
        public static class AuthorInfoBean
        {
            private String id;
            private String avartar;
            private String name;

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
        }

        /**
         * Keeps thumb and newThumb as separate fields with no fallback between them, whereas
         * OnlineStickerPack.Sticker folds "newThumb" into its thumbnail while parsing and reads
         * "thumbnail" rather than "thumb".
         */
        public static class StickersBean
        {
            private String id;
            private String thumb;
            private String newThumb;
            private String original;

            public String getId()
            {
                return id;
            }

            public String getThumb()
            {
                return thumb;
            }

            public String getNewThumb()
            {
                return newThumb;
            }

            public String getOriginal()
            {
                return original;
            }

            public void setId(String id)
            {
                this.id = id;
            }

            public void setThumb(String thumb)
            {
                this.thumb = thumb;
            }

            public void setNewThumb(String newThumb)
            {
                this.newThumb = newThumb;
            }

            public void setOriginal(String original)
            {
                this.original = original;
            }
        }
    }
}
