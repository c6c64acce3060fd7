/*
 * Loads WA stickers on a background thread, drops those already downloaded or reported, and hands
 * the rest to a StickerAdapter on the main thread. The view is told when loading starts, whether
 * data arrived, and when loading ends. setDataSource must be called before reloadList, which reads
 * the adapter. A non-forced reload with a non-empty adapter only re-filters the items already
 * shown. Otherwise the model fetches a page, and an AtomicBoolean lets only one fetch per
 * presenter run at a time.
 */
package sticker.list;

import androidx.annotation.NonNull;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.WASticker;

import app.blocklist.LocalStickerHelper;
import app.feeditem.FeedItem;
import app.navigation.ContentOpener;
import app.sticker.viewholder.StickerAdapter;

import app.task.Task2;
import task.Task3;

import mvp.base.BasePresenter;

import items.PresetStickerItem;
import items.StickerItem;

import logging.Logger2;

import storage.KeyValueStore;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class WAStickerListPresenter extends BasePresenter<WAStickerListView> {
	private WAStickerListModel listModel;
	/**
	 * Set by compareAndSet in reloadList and cleared in its finally block, so a second fetch
	 * cannot start while one runs.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	private StickerAdapter<PresetStickerItem> dataSource;


	public WAStickerListPresenter(@NonNull WAStickerListView view) {
		super(view);
		listModel = new WAStickerListModelImpl();
	}

	public void setDataSource(StickerAdapter<PresetStickerItem> dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * force skips the re-filter shortcut; isRefresh restarts paging and replaces the adapter
	 * contents instead of appending to them.
	 */
	public void reloadList(final boolean force, final boolean isRefresh){
		ThreadUtils.runInBackground(new Task2() {
			@Override
			public void run() {
				if (!force && !dataSource.getItems().isEmpty()) {
					// Filtered on a copy here; the adapter's own list, which the list view reads,
					// changes only on the main thread.
					List<FeedItem> removed = new ArrayList<>(dataSource.getItems());
					// Only kept is filtered, so removeAll on removed leaves just the dropped
					// items; e.g. 10 items with 2 downloaded leaves removed holding those 2.
					List<FeedItem> kept = new ArrayList<>(removed);
					removeDownloadedStickers(kept);
					removeHiddenStickers(kept);
					removed.removeAll(kept);
					ThreadUtils.runOnUiThread(new Task3() {
						@Override
						public void execute() {
							dataSource.removeItems(removed);
						}
					}, 0L, 0L);
					// Called from the background thread, not inside the posted task, so these may
					// fire before removeItems runs.
					getView().onDataChanged();
					getView().onLoadEnd();
					return;
				}

				// A reload arriving while a fetch runs returns at once, without onLoadStart or
				// onLoadEnd.
				if (!loading.compareAndSet(false, true)) {
					return;
				}

				try {
					getView().onLoadStart(isRefresh);

					// an empty refresh is retried up to 5 times with a growing delay
					int tryCount = 1;
					// Each retry calls the model with isRefresh true, which restarts from the
					// first page. Sleeps after empty attempts are 500, 1000, 1500, 2000 and 2500
					// ms. After the fifth empty attempt the loop exits with no adapter change and
					// no onHasData call.
					while (tryCount <= 5) {
						List<WASticker> list = listModel.loadStickers(isRefresh);
						List<FeedItem> items = new ArrayList<>();
						for (WASticker sticker : list) {
							items.add(new PresetStickerItem(sticker));
						}
						removeDownloadedStickers(items);
						removeHiddenStickers(items);

						Logger2.log("WAStickerListPtrImpl", "loadData "+list.size());
						// A non-refresh load accepts an empty page at once, so paging past the end
						// never retries.
						if (list.size() > 0 || !isRefresh) {
							// The adapter's own list changes on the main thread, where the list view
							// reads it.
							ThreadUtils.runOnUiThread(new Task3() {
								@Override
								public void execute() {
									if (isRefresh) {
										dataSource.clear();
										dataSource.addAll(items);
										dataSource.notifyDataChanged();
									} else {
										dataSource.addAll(items);
										dataSource.addItemsQuietly(items);
									}
								}
							}, 0L, 0L);
							// Reports the page size before filtering, so a page whose stickers
							// were all filtered out still counts as having data.
							getView().onHasData(list.size() > 0);
							break;
						} else {
							ThreadUtils.sleep(500 * tryCount++);
						}
					}
				} finally {
					// Cleared before onLoadEnd, so the view can start another load from that callback,
					// also when the load or a filter throws.
					loading.set(false);
					getView().onLoadEnd();
				}
			}
		}, 0L);
	}

	/**
	 * Drops StickerItem entries whose path is in the stored download_wasticker_paths array; other
	 * FeedItem types are kept. Mutates the list passed in.
	 */
	private void removeDownloadedStickers(List<FeedItem> stickerItemList){
		List<String> downloadStickers = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("download_wasticker_paths")));
		List<FeedItem> removedDataList = new ArrayList<>();
		for (FeedItem item : stickerItemList){
			if (item instanceof StickerItem){
				if (downloadStickers.contains(((StickerItem) item).getPath())){
					removedDataList.add(item);
				}
			}
		}
		stickerItemList.removeAll(removedDataList);
	}

	/**
	 * Same filter as above, but matches item paths against the reported sticker ids from
	 * LocalStickerHelper.
	 */
	private void removeHiddenStickers(List<FeedItem> stickerItemList){
		Set<String> remoteRemovedStickers = LocalStickerHelper.getReportedStickerIds();
		List<FeedItem> list = new ArrayList<>();
		for (FeedItem item:stickerItemList){
			if (item instanceof StickerItem){
				if (remoteRemovedStickers.contains(((StickerItem) item).getPath())){
					list.add(item);
				}
			}
		}
		stickerItemList.removeAll(list);
	}

	/**
	 * Null stickers are ignored; otherwise the sticker is opened by its path with the local_list
	 * source tag.
	 */
	public void openSticker(WASticker sticker) {
		if (sticker == null)
			return;
		ContentOpener.openStickerQuick(getView().getContext(), sticker.getPath(), false, "local_list");
	}
}
