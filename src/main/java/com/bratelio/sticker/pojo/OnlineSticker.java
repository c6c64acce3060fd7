/*
 * Holds one online sticker: image URLs (cover, the deprecated original, thumbnail and signed URL),
 * emojis and tags, author details, counters for likes, shares, downloads and reports, flags such
 * as anim, isHD and vipLevel, plus a transient crop area and spread info. It extends ModelParser.
 * Its supplyModel reads the area, updateTime, several numeric and boolean fields, cover,
 * classification and spread info from a JSONObject, swallowing any error. URL getters layer
 * fallbacks: getUrl and getThumbWithSize end at getOriginal, which prefers cover over original.
 * operate bumps one of the four counters.
 */
package com.bratelio.sticker.pojo;

import android.graphics.Rect;

import com.calrolin.common.data.ModelParser;

import java.util.Date;
import java.util.List;

import app.ui.StringUtils;

import org.json.JSONObject;

import logging.Logger2;

import api.StickerApi;

import spread.SpreadInfoHelper;

public class OnlineSticker extends ModelParser {
	private static final String TAG = "OnlineSticker";

	/**
	 * Two thumbnail tiers with integer sizes 150 and 300.
	 */
	public enum ThumbSize {
		MEDIUM(150),
		LARGE(300);

		private final int size;

		ThumbSize(int sizeInt) {
			size = sizeInt;
		}

		public int getSize() {
			return size;
		}
	}


	private int allowSearch;
	private String id;
	/**
	 * Still returned by getOriginal, but only when cover is empty.
	 */
	@Deprecated
	private String original;
	private String cover;
	private String thumbnail;
	private List<String> emojis;
	private String shortId;
	private String authorName;
	private String shareLink;
	/**
	 * Transient Rect starting at all zeros; supplyModel writes its edges only when the JSON
	 * carries an area object.
	 */
	private transient Rect area = new Rect();
	private long size;

	private int state;
	private long contentLang;
	private long lCount; //点赞统计
	private long sCount; //分享统计
	private long dCount; //下载统计
	private long rCount; //举报统计
	private int anim = 0;
	private int vipLevel;
	/**
	 * Transient and created fresh, so getExtras is non-null until a setter replaces it.
	 */
	private transient Extras extras = new Extras();
	private int artist; // USER 用户(0), VUSER 作者(1)
	private String authorAvatar; //作者头像
	private String authorId; //作者Id
	private long favor; // 收藏
	private String classification;
	private long thumbup;// 互动点赞数
	private String portal;
	private transient SpreadInfoHelper.SpreadInfo sdSpreadInfo; //推广参数
	private String info;
	private boolean valid;
	private int isHD;
	private List<String> tags;
	private float score;
	private String templateId;
	private String textField;
	private int isFeature;
	private int isTg;
	private String signedUrl;
	private Date updateTime;
	private int isTemplate;
	private int diyFlag;
	private String styleId;
	private String strategy;

	public String getStrategy() {
		return strategy;
	}

	/**
	 * Derives id by deleting every ".webp" occurrence from imageFileName, so "abc.webp" becomes
	 * "abc". It shares the Sticker's emoji list rather than copying it, and a null sticker or
	 * imageFileName throws NullPointerException.
	 */
	public OnlineSticker(Sticker sticker) {
		this.id = sticker.imageFileName.replace(".webp", "");
		this.emojis = sticker.emojis;
		this.size = sticker.size;
	}

	public OnlineSticker() {
	}

	public int getAllowSearch() {
		return allowSearch;
	}

	public int getAnim() {
		return anim;
	}

	public Rect getArea() {
		return area;
	}

	public int getArtist() {
		return artist;
	}

	public String getAuthorAvatar() {
		return authorAvatar;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	/**
	 * Maps artist 1 to VUser and any other value, not only 0, to User.
	 */
	public String getAuthorTypeName() {
		return isArtist() ? "VUser" : "User";
	}

	public String getClassification() {
		return classification;
	}

	public long getContentLang() {
		return contentLang;
	}

	public String getCover() {
		return cover;
	}

	/**
	 * Uses updateTime as the creation time; when that is null it returns the current clock, so
	 * repeated calls then give different values.
	 */
	public long getCreateTime() {
		if (updateTime != null) {
			return updateTime.getTime();
		}
		return System.currentTimeMillis();
	}

	public List<String> getEmojis() {
		return emojis;
	}

	public Extras getExtras() {
		return extras;
	}

	public long getFavor() {
		return favor;
	}

	public String getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public int getIsHD() {
		return isHD;
	}

	public int getIsTemplate() {
		return isTemplate;
	}

	/**
	 * Prefers cover whenever StringUtils.isEmptyText does not report it empty, otherwise falls
	 * back to the deprecated original field, which may itself be null.
	 */
	public String getOriginal() {
		if (!StringUtils.isEmptyText(cover)) {
			return cover;
		}
		return original;
	}

	public String getPortal() {
		return portal;
	}

	public float getScore() {
		return score;
	}

	public SpreadInfoHelper.SpreadInfo getSdSpreadInfo() {
		return sdSpreadInfo;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getShortId() {
		return shortId;
	}

	public String getSignedUrl() {
		return signedUrl;
	}

	public long getSize() {
		return size;
	}

	public String getStyleId() {
		return styleId;
	}

	public int getState() {
		return state;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getTextField() {
		return textField;
	}

	public String getThumb() {
		return thumbnail;
	}

	/**
	 * Returns thumbnail when it has text; otherwise it goes through getOriginal, so the chain is
	 * thumbnail, then cover, then original.
	 */
	public String getThumbWithSize(ThumbSize size) {
		if (!StringUtils.isEmptyText(thumbnail)) {
			return thumbnail;
		}
		return getOriginal();
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public long getThumbup() {
		return thumbup;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Same cover-then-original choice as getOriginal; it never returns the thumbnail.
	 */
	public String getUrl() {
		return getOriginal();
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public long getdCount() {
		return dCount;
	}

	public long getlCount() {
		return lCount;
	}

	public long getrCount() {
		return rCount;
	}

	public long getsCount() {
		return sCount;
	}

	/**
	 * Joins the spread info's name and value with an underscore and matches three exact pairs:
	 * isTemplate with 1 or 3, and diyFlag with 1. For example, name isTemplate with value 2 gives
	 * "isTemplate_2" and returns false, and no spread info also returns false.
	 */
	public boolean hadHdDiySpreadInfo() {
		if (sdSpreadInfo == null) {
			return false;
		}
		String tag = sdSpreadInfo.getName() + "_" + sdSpreadInfo.getValue();
		return StringUtils.textEquals(tag, "isTemplate_1") ||
				StringUtils.textEquals(tag, "isTemplate_3") ||
				StringUtils.textEquals(tag, "diyFlag_1");
	}

	/**
	 * Only code 1 counts as an artist.
	 */
	public boolean isArtist() {
		return artist == 1;
	}

	public boolean isValid() {
		return valid;
	}

	// returns the counter value from before the increment
	public long operate(StickerApi.StickerOperation operate, String area) {
		// Stays 0 when the operation matches none of the cases below, and then no counter changes;
		// a null operation throws NullPointerException at the switch.
		long res = 0;
		switch (operate) {

		case LIKE: {
				// Post-increment: with lCount at 4, LIKE returns 4 and leaves lCount at 5; the
				// other three cases behave the same way.
				res = lCount++;
				break;
			}
		case DOWNLOAD: {
				res = dCount++;
				break;
			}
		case SHARE: {
				res = sCount++;
				break;
			}
		case REPORT: {
				res = rCount++;
				break;
			}
		}
		return res;
	}

	public void setAllowSearch(int allowSearch) {
		this.allowSearch = allowSearch;
	}


	public void setAnim(int anim) {
		this.anim = anim;
	}

	public void setArea(Rect area) {
		this.area = area;
	}

	public void setArtist(int artist) {
		this.artist = artist;
	}

	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public void setContentLang(long contentLang) {
		this.contentLang = contentLang;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setEmojis(List<String> emojis) {
		this.emojis = emojis;
	}

	public void setFavor(long favor) {
		this.favor = favor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setIsHD(int isHD) {
		this.isHD = isHD;
	}

	public void setIsTemplate(int isTemplate) {
		this.isTemplate = isTemplate;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setSdSpreadInfo(SpreadInfoHelper.SpreadInfo sdSpreadInfo) {
		this.sdSpreadInfo = sdSpreadInfo;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void setShortId(String shortId) {
		this.shortId = shortId;
	}

	public void setSignedUrl(String signedUrl) {
		this.signedUrl = signedUrl;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public void setTextField(String textField) {
		this.textField = textField;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setThumbup(long thumbup) {
		this.thumbup = thumbup;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setdCount(long dCount) {
		this.dCount = dCount;
	}

	public void setlCount(long lCount) {
		this.lCount = lCount;
	}

	public void setrCount(long rCount) {
		this.rCount = rCount;
	}

	public void setsCount(long sCount) {
		this.sCount = sCount;
	}

	/**
	 * Each supplyModel call overwrites the fields it reads, even when a key is absent, because
	 * every read has a fallback.
	 */
	@Override
	protected void supplyModel(JSONObject json) throws Exception {
		// All steps share one try, so an exception at any step is logged under the tag and skips
		// the remaining steps, leaving those fields as they were; nothing reaches the caller.
		try {
			JSONObject areaJson = json.optJSONObject("area");
			// x and y default to 0, and w and h default to whatever reaches 512 from the origin,
			// and the result is stored as edges. For example, {x:10, y:20} gives left 10, top 20,
			// right 512 and bottom 512, while {x:10, w:100} gives right 110.
			if (areaJson != null) {
				area.left = areaJson.optInt("x", 0);
				area.top = areaJson.optInt("y", 0);
				area.right = area.left + areaJson.optInt("w", 512 - area.left);
				area.bottom = area.top + areaJson.optInt("h", 512 - area.top);
			}
			// When the key is missing or not a number, the sticker is stamped with the current
			// time, which getCreateTime then reports.
			long time = json.optLong("updateTime", System.currentTimeMillis());
			this.updateTime = new Date(time);
			// Each of these falls back to 0, or to false for valid, when the key is missing or of
			// the wrong type, replacing any value set earlier.
			anim = json.optInt("anim", 0);
			allowSearch = json.optInt("allowSearch", 0);
			thumbup = json.optInt("thumbup", 0);
			favor = json.optInt("favor", 0);
			valid = json.optBoolean("valid", false);

			// Both strings are replaced even when the key is missing, taking optString's fallback.
			cover = json.optString("cover");
			classification = json.optString("classification");
			cover = json.optString("cover");
			// Runs last, so an error in any earlier step leaves the previous spread info in place.
			sdSpreadInfo = SpreadInfoHelper.parse(json);
		} catch (Throwable err) {
			Logger2.e(TAG, "supplyModel: ", err);
		}
	}

	/**
	 * Labels counters by full names, such as likeCount for lCount, and leaves out many fields,
	 * among them area, state, contentLang, extras, tags, author id and avatar, spread info,
	 * template fields and updateTime.
	 */
	@Override
	public String toString() {
		return "OnlineSticker{" +
				"id='" + id + '\'' +
				", original='" + original + '\'' +
				", cover='" + cover + '\'' +
				", thumbnail='" + thumbnail + '\'' +
				", emojis=" + emojis +
				", authorName='" + authorName + '\'' +
				", size=" + size +
				", likeCount=" + lCount +
				", anim=" + anim +
				", vipLevel=" + vipLevel +
				", downloadCount=" + dCount +
				", shareCount=" + sCount +
				", reportCount=" + rCount +
				", shareLink='" + shareLink + '\'' +
				", allowSearch='" + allowSearch + '\'' +
				", shortId='" + shortId + '\'' +
				", valid='" + valid + '\'' +
				", score='" + score + '\'' +
				", thumbup='" + thumbup + '\'' +
				", favor='" + favor + '\'' +
				'}';
	}
}
