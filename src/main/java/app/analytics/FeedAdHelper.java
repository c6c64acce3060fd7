/*
 * Places ad items into feed lists for a named portal. replaceWithAds swaps kind-0 card
 * placeholders for ads. insertFeedAd reads per-portal start and interval values from remote JSON
 * config and inserts ads into the new page, so the spacing continues from the ads already in the
 * earlier list. Both build ads through AdInfoFactory from a placement code chosen by portal and ad
 * ordinal. An item is kept only when the factory returns a valid AdInfo.
 */
package app.analytics;

import app.config.RemoteConfigLoader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.request.AdInfo;

import app.feeditem.FeedItem;

import app.ui.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adinfo.AdInfoFactory;

import items.AdItem;
import holder.CardItem;

import logging.Logger2;

public class FeedAdHelper {
	/**
	 * The first ad in the feed uses ordinal 0 and any later ad uses ordinal 1. For example, for
	 * pack_online with no ad in srcList, the first replaced card requests pl1 and the rest request
	 * pl2. Cards whose ad is null or invalid stay in place.
	 */
	public static void replaceWithAds(String portal, List<FeedItem> srcList, List<FeedItem> newList) {
		boolean hasAd = false;
		for (FeedItem item : srcList) {
			if (item instanceof AdItem) {
				hasAd = true;
				break;
			}
		}
		
		for (int i = 0; i < newList.size(); i++) {
			FeedItem item = newList.get(i);
			if ((item instanceof CardItem) && (item.getKind() == 0)) {
				AdInfo adInfo = AdInfoFactory.createAdInfo(getPlacementCode(portal, hasAd ? 1 : 0));
				if (adInfo != null && adInfo.isValid()) {
					newList.set(i, new AdItem(adInfo));
					hasAd = true;
				}
			}
		}
	}
	
	/**
	 * Ordinal 0 picks the first code and 1 picks the second. Any higher ordinal picks the third,
	 * or the second for portals with only two codes. An unknown portal always gets sl2.
	 */
	public static String getPlacementCode(String portal, int index) {
		if (StringUtils.textEquals(portal, "pack_online")) {
			return index == 0 ? "pl1" : "pl2";
		}
		if (StringUtils.textEquals(portal, "sticker_online")) {
			return index == 0 ? "sl1" : (index == 1 ? "sl2" : "sl3");
		}
		if (StringUtils.textEquals(portal, "bookmark_online")) {
			return index == 0 ? "bl1" : (index == 1 ? "bl2" : "bl3");
		}
		if (StringUtils.textEquals(portal, "home_card")) {
			return index == 0 ? "hl1" : "hl2";
		}
		if (StringUtils.textEquals(portal, "status_online")) {
			return index == 0 ? "sf1" : "sf2";
		}
		if (StringUtils.textEquals(portal, "group_online")) {
			return index == 0 ? "gf1" : "gf2";
		}
		if (StringUtils.textEquals(portal, "pack_related")) {
			return index == 0 ? "prb1" : (index == 1 ? "prb2" : "prb3");
		}
		if (StringUtils.textEquals(portal, "sticker_related")) {
			return index == 0 ? "srb1" : (index == 1 ? "srb2" : "srb3");
		}
		if (StringUtils.textEquals(portal, "pack_featured")) {
			return index == 0 ? "pf1" : (index == 1 ? "pf2" : "pf3");
		}
		if (StringUtils.textEquals(portal, "sticker_featured")) {
			return index == 0 ? "sf1" : (index == 1 ? "sf2" : "sf3");
		}
		
		return "sl2";
	}
	
	public static class FeedAdConfig {
		public int start;
		public int interval;
		
		FeedAdConfig(int start, int interval) {
			this.start = start;
			this.interval = interval;
		}
		
		@NonNull
		@Override
		public String toString() {
			return "FeedAdConfig{" +
					"start=" + start +
					", interval=" + interval +
					'}';
		}
	}
	
	@Nullable
	public static FeedAdConfig readConfig(String portal) {
		// Expects an object keyed by portal that holds int start and interval; a missing portal, a
		// missing key or malformed text yields null.
		try {
			String json = RemoteConfigLoader.getInstance().getAdFeedConf();
			JSONObject jroot = new JSONObject(json);
			jroot = jroot.getJSONObject(portal);
			int start = jroot.getInt("start");
			int interval = jroot.getInt("interval");
			return new FeedAdConfig(start, interval);
		} catch (JSONException ignore) {
		}
		return null;
	}
	
	private static int insertAdsAtInterval(String portal, FeedAdConfig posConf, List<FeedItem> srcList,
	                                  List<FeedItem> newList, int incIdx) {
		// Also keeps interval above zero, which the modulo below needs.
		if (posConf == null || posConf.start < 0 || posConf.interval < 1) {
			return 0;
		}

		// Both values are multiplied by incIdx, so incIdx 2 with start 1 and interval 3 gives
		// start 2 and interval 6.
		int start = posConf.start * incIdx;
		int interval = posConf.interval * incIdx;
		if (!srcList.isEmpty()) {
			start = 0;
		}
		int adIdx = -1;
		// With an earlier list, adIdx ends as its ad count minus one and sinceLastAd as the number
		// of items after its last ad. start = interval - sinceLastAd then continues the spacing:
		// interval 5 with 3 trailing items puts ads at new positions 2, 7 and 12.
		if (!srcList.isEmpty()) {
			// 统计已有广告数, 以及最后一个广告之后的普通条目数
			int sinceLastAd = 0;
			for (FeedItem item : srcList) {
				if (item instanceof AdItem) {
					adIdx++;
					sinceLastAd = 0;
				} else {
					sinceLastAd++;
				}
			}
			start = interval - sinceLastAd;
		}
		
		// Iterating a copy keeps i on the original positions while newList grows; offset converts
		// i to the real insert index.
		List<FeedItem> list = new ArrayList<>(newList);
		
		int offset = 0;
		for (int i = 0; i < list.size(); i++) {
			boolean validNo = (i - start) % interval == 0;
			// The i - start >= 0 test is needed because Java's % also gives 0 for exact negative
			// multiples, for example i - start = -3 with interval 3.
			if (i - start >= 0 && validNo && !(list.get(i) instanceof AdItem)) {
				++adIdx;
				String placement = getPlacementCode(portal, adIdx);
				// The suffix is the ad's absolute feed position. For example, with an empty
				// srcList, start 1 and interval 3 over 7 items, ads go in at 1 with #1 and at 5
				// with #5, and the method returns 2.
				AdInfo adInfo = AdInfoFactory.createAdInfo(placement + "#" + (srcList.size() + i + offset));
				if (adInfo != null && adInfo.isValid()) {
					newList.add(i + offset, new AdItem(adInfo));
					offset++;
				} else {
					// A failed ad gives back its ordinal, so the next inserted ad reuses it.
					--adIdx;
				}
			}
		}
		
		return offset;
	}
	
	/**
	 * Returns how many ads were inserted into target, or 0 when the config is missing or out of
	 * range.
	 */
	public static int insertFeedAd(String portal, List<FeedItem> src, List<FeedItem> target, int incIdx) {
		FeedAdConfig posConf = readConfig(portal);
		Logger2.log("FeedAdHelper", "insertFeedAd: portal=" + portal + "; posConf=" + posConf + "; srcList=" + src.size() + "; newList=" + target.size());
		return insertAdsAtInterval(portal, posConf, src, target, incIdx);
	}
}
