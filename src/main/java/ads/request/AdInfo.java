/*
 * Describes an ad slot in one of two forms: a single ad unit parsed from an id string of the form
 * provider:type[_sub]:unitId, or a parent group built from a JSON array whose entries are such
 * units. parse splits the id, derives a render type and wraps the result in a provider-specific
 * subclass. parseGroup calls parse for each entry, applies per-entry options and adds each valid
 * child through addChild, which copies display fields up via inheritFrom. A group and its children
 * share one request id. Equality and hashing use the pid for parents and the adId for single
 * units.
 */
package ads.request;

import androidx.annotation.Nullable;

import ads.AdmobBannerInfo;
import ads.nativead.NativeAdWrapper;
import ads.mintegral.model.MintegralPlacement;
import ads2.BannerAdSize;
import ads.model.AdModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.StringUtils;
import app.ui.UuidUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import adinfo.AdInfoFactory;
import adcleaner.AdCleaner;
import logging.Logger2;
import x9.AdBase;

public class AdInfo extends AdBase {
    /**
     * Stays UNKNOW unless parse finds a full three-part id.
     */
    private AdProvider provider = AdProvider.UNKNOW;

    private AdType type = AdType.UNKNOW;

    protected BannerSize2 bannerSize = BannerSize2.BANNER;
    protected NativeStyle nativeStyle = NativeStyle.ICON;
    protected boolean enable = true;
    protected boolean enablePreload = true;

    /**
     * Children in insertion order; each child's weight is its 1-based position here.
     */
    protected List<AdInfo> adInfos = new ArrayList<>();
    protected boolean isParent = false;
    /**
     * Defaults to -1; parseGroup gives each child the "delay" value, or 0 if it is absent.
     */
    protected long delayTime = -1;

    /**
     * "X" by default, "P" for groups built by parseGroup, and the "w" value (default "N") for
     * their children.
     */
    protected String level = "X";
    protected int weight = 0;

    private String pid;
    private String adId;
    private String renderType;
    protected String unitId;

    /**
     * Ten seconds until parse replaces it with the factory timeout or a per-entry "timeout".
     */
    private long maxLoadingTime = 10 * 1000;

    /**
     * Set by parse only once the whole id is read, and set on a parent when its first child is
     * added.
     */
    private boolean valid;

    private String requestId;

    /**
     * Adds a child, sets its weight from its position and copies
     * some of its info items into this parent.
     */
    public void addChild(AdInfo child) {
        if (null != child && child != this) {
            // Removing first means that re-adding a child, or an equal one with the same adId,
            // moves it to the end instead of duplicating it.
            this.adInfos.remove(child);
            this.valid = true;
            this.adInfos.add(child);
            // The third distinct child gets weight 3; a re-added child takes the size after the
            // move.
            child.weight = this.adInfos.size();
            inheritFrom(child);
        }
    }

    public String getAdId() {
        return adId;
    }

    public List<AdInfo> getChildren() {
        return this.adInfos;
    }

    public BannerSize2 getBannerSize() {
        return bannerSize;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AdInfo)) {
            return false;
        }
        // Two infos are equal when their hash codes match, so single units with the same adId are
        // equal.
        return obj.hashCode() == this.hashCode();
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getLevel() {
        return level;
    }

    /**
     * A parent's time is the longest child maxLoadingTime plus delayTime. For example, children
     * (10000, 0) and (8000, 3000) give 11000; with no children, or if no sum is above 0, it falls
     * back to its own value.
     */
    public long getMaxLoadingTime() {
        if (!isParent) {
            return this.maxLoadingTime;
        } else {
            long maxLoadingTime = 0;
            for (AdInfo adInfo : this.adInfos) {
                long delayElapsed = adInfo.maxLoadingTime + adInfo.delayTime;
                if (delayElapsed > maxLoadingTime) {
                    maxLoadingTime = delayElapsed;
                }
            }
            if (maxLoadingTime > 0) {
                return maxLoadingTime;
            }
            return this.maxLoadingTime;
        }
    }

    @Override
    public int hashCode() {
        if (isParent) {
            // A parent hashes on a key built from its pid, so the adId copied in by inheritFrom
            // does not change its hash.
            return AdCleaner.toKey(pid).hashCode();
        } else {
            // Single units need a non-null adId here; parse sets one for any non-empty input.
            return adId.hashCode();
        }
    }

    public NativeStyle getNativeStyle() {
        return nativeStyle;
    }

    public String getPid() {
        return pid;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public String getRenderType() {
        return renderType;
    }

    public List<AdInfo> getReversedChildren() {
        // Copies the list so the stored child order is left unchanged.
        ArrayList<AdInfo> reversedList = new ArrayList<>(this.adInfos);
        for (AdInfo child : reversedList) {
            // Stamps this parent's request id onto the shared child objects themselves, not copies
            // of them.
            child.setRequestId(requestId);
        }
        // Puts the last-added child, the one with the highest weight, first.
        Collections.reverse(reversedList);
        return reversedList;
    }

    public AdType getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnablePreload() {
        return enablePreload;
    }

    public boolean isParent() {
        return isParent;
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "mPid='" + pid + '\'' +
                ", mAdId='" + adId + '\'' +
                ", mProvider=" + provider +
                ", mType=" + type +
                ", mRenderType='" + renderType + '\'' +
                ", mBannerSize=" + bannerSize +
                ", mNativeStyle=" + nativeStyle +
                ", mUnitId='" + unitId + '\'' +
                ", mEnable=" + enable +
                ", mEnablePreload=" + enablePreload +
                ", mAdInfos=" + adInfos +
                ", mIsParent=" + isParent +
                ", mDelayTime=" + delayTime +
                ", mWeight=" + weight +
                ", mLevel=" + level +
                ", mMaxLoadingTime=" + maxLoadingTime +
                ", mValid=" + valid +
                '}';
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Copies some info items from a child into this parent.
     */
    public void inheritFrom(AdInfo adInfo) {
        if (adInfo != this) {
            // Only a parent copies from a single unit, so after several addChild calls the parent
            // holds the last child's adId, type, render type and native style.
            if (isParent() && !adInfo.isParent()) {
                this.adId = adInfo.getAdId();
                this.type = adInfo.getType();
                this.renderType = adInfo.renderType;
                this.nativeStyle = adInfo.nativeStyle;
            }
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Unlike parseGroup, this parent gets no request id and keeps level "X".
     */
    public static AdInfo createParent(String pid) {
        AdInfo ret = new AdInfo();
        ret.pid = pid;
        ret.isParent = true;
        return ret;
    }

    /**
     * For example, "A:B_LB:u1" gives ADMOB, BANNER, LARGE_BANNER, unitId "u1" and render type
     * "A:B_LB", and the result is wrapped in AdmobBannerInfo.
     */
    public static AdInfo parse(String pid, String unitIdRaw) {
        AdInfo ret = new AdInfo();
        ret.pid = pid;
        // Empty input returns an invalid info that holds only the pid.
        if (StringUtils.isEmptyText(unitIdRaw)) {
            return ret;
        }
        try {
            // adId is set before the format check, so malformed ids keep their adId but stay
            // invalid.
            ret.adId = unitIdRaw;
            String[] parts = unitIdRaw.split(":");
            // Exactly three parts are required, so a unit id that itself contains ':' is rejected.
            if (parts.length != 3) {
                return ret;
            }

            ret.provider = AdProvider.fromCode(parts[0]);
            String[] sub = parts[1].split("_");
            // Only banner and native types use the sub-code; other types ignore it.
            if (sub.length == 2) {
                ret.type = AdType.fromCode(sub[0]);
                switch (ret.type) {
                    case BANNER:
                        ret.bannerSize = BannerSize2.fromCode(sub[1]);
                        break;
                    case NATIVE:
                        ret.nativeStyle = NativeStyle.fromCode(sub[1]);
                        break;
                    default:
                        // do nothing
                }
            } else {
                // Without a single underscore the whole middle part is the type code, and
                // bannerSize and nativeStyle keep their BANNER and ICON defaults.
                ret.type = AdType.fromCode(parts[1]);
            }
            ret.unitId = parts[2];

            // Build render type
            if (ret.type == AdType.BANNER) {
                // The code is rebuilt from the parsed enum, so an unknown size turns "A:B_ZZ:x"
                // into render type "A:B_U".
                ret.renderType = parts[0] + ":B_" + ret.getBannerSize().getCode();
            } else if (ret.type == AdType.NATIVE) {
                ret.renderType = parts[0] + ":N_" + ret.getNativeStyle().getCode();
            } else {
                // Other types keep the middle part exactly as written.
                ret.renderType = parts[0] + ":" + parts[1];
            }

            // Wrap in the provider's subclass, then mark valid
            switch (ret.getProvider()) {
                case ADMOB:
                    ret = new AdmobBannerInfo(ret);
                    break;
                case PANGLE:
                    ret = new BannerAdSize(ret);
                    break;
                case MINTEGRAL:
                    ret = new MintegralPlacement(ret);
                    break;
                case MAX:
                    ret = new NativeAdWrapper(ret);
                    break;
                case VUNGLE:
                    ret = new AdModel(ret);
                    break;
                default:
                    break;
            }

            // Set after wrapping, because the copy still carries valid false.
            ret.valid = true;
            ret.maxLoadingTime = AdInfoFactory.getLoadTimeout();
        } catch (Exception e) {
            Logger2.e("AD.AdInfo", "parse error: ", e);
        }
        return ret;
    }

    public static AdInfo parseGroup(String pid, JSONArray adInfosRaw) {
        AdInfo adInfo = new AdInfo();
        adInfo.pid = pid;
        adInfo.isParent = true;
        adInfo.level = "P";
        // Each call makes a fresh request id, which is shared by every child.
        adInfo.requestId = UuidUtils.randomUuid();
        // A null array gives a parent with no children, and it stays invalid.
        if (null == adInfosRaw) {
            return adInfo;
        }
        for (int i = 0; i < adInfosRaw.length(); i++) {
            try {
                JSONObject adInfoJson = adInfosRaw.getJSONObject(i);
                AdInfo adInfoItem = parse(pid, adInfoJson.getString("id"));
                // Entries whose id fails to parse are skipped, and later entries get lower
                // positions.
                if (adInfoItem.isValid()) {
                    adInfoItem.enablePreload = adInfoJson.optBoolean("preload", true);
                    adInfoItem.enable = adInfoJson.optBoolean("enable", true);
                    adInfoItem.maxLoadingTime = adInfoJson.optLong("timeout", AdInfoFactory.getLoadTimeout());
                    adInfoItem.delayTime = adInfoJson.optLong("delay", 0);
                    adInfoItem.level = adInfoJson.optString("w", "N");
                    adInfoItem.setRequestId(adInfo.requestId);
                    adInfo.addChild(adInfoItem);
                }
            } catch (Exception e) {
                // skip malformed entries
            }
        }
        return adInfo;
    }

    /**
     * Copies only the parsed fields; enable, preload, children, parent flag, delay, level and
     * weight take field defaults.
     */
    protected AdInfo(AdInfo ad) {
        pid = ad.pid;
        adId = ad.adId;
        provider = ad.provider;
        type = ad.type;
        unitId = ad.unitId;
        bannerSize = ad.bannerSize;
        nativeStyle = ad.nativeStyle;
        renderType = ad.renderType;
        maxLoadingTime = ad.maxLoadingTime;
        valid = ad.valid;
        requestId = ad.requestId;
    }

    protected AdInfo() {

    }
}
