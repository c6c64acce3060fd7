/*
 * Pages through stickers with WaStickerManager2, requesting 18 per page and keeping the returned
 * continuation key for the next call.
 */
package sticker.list;

import android.util.Pair;

import com.bratelio.sticker.pojo.WASticker;

import app.sticker.WaStickerManager2;

import logging.Logger2;

import java.util.List;

public class WAStickerListModelImpl implements WAStickerListModel {

	/**
	 * Continuation key from the last page; null on the first call and after every refresh.
	 */
	private String nextKey = null;

	@Override
	public List<WASticker> loadStickers(boolean isRefresh) {
		if (isRefresh){
			nextKey = null;
		}

		Pair<String, List<WASticker>> loadResult = WaStickerManager2.loadNextPage(nextKey, 18);
		nextKey = loadResult.first;
		Logger2.log("WAStickerListMdlImpl", "loadData nextKey="+nextKey+"; sticker size="+loadResult.second.size());
		return loadResult.second;
	}
}
