/*
 * RecyclerView adapter for the sticker pack detail list, built on FeedAdapter.
 * createOtherViewHolder maps view types to sticker cells, ad cells and the operation rows, and
 * bindItem sends each item to the matching holder. Binding an ad item that has no ad yet starts
 * loading one. addStickers replaces every sticker item with new ones, placed where the first old
 * sticker was. One listener serves the sticker cells and every operation row.
 */
package com.bratelio.sticker.moudle.detail;

import ads.request.AdInfo;
import ads.request.AdWrapper;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adtype.AdTypes;
import admanager.AdManager;
import app.ads.NoopAdListener;
import app.base.StickerConfig;
import app.config.RemoteConfigLoader;
import app.feeditem.FeedItem;
import items.AdItem;
import base.OnlineStickerItem;
import items.OperateItem;
import items.StickerItem;
import logging.Logger2;
import style.ConfigState;
import task.Task3;
import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.sticker.viewholder.AdViewHolder;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StickerPreviewAdapter<T extends FeedItem> extends FeedAdapter {

  /**
   * Callbacks for taps raised by the sticker cells and the operation rows.
   */
  public interface ActionListener<T extends FeedItem> {
    void onAddPack();
    void onReport();
    void onAddSticker();

    void onShare(int viewId);

    void onItemClicked(View view, T item);

    void onRate(int rating);
  }

  /**
   * Stored raw, so the adapter passes items to onItemClicked without a type check on T.
   */
  private ActionListener listener;
  public StickerPreviewAdapter(@NonNull LayoutInflater layoutInflater, ActionListener<FeedItem> listener) {
    super(layoutInflater);
    this.listener = listener;
  }

  @Override
  protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
    if (StickerItem.isStyleViewType(viewType)) {
      // The remote-config switch is read when each holder is created, so holders that already
      // exist keep the layout they were inflated with.
      View view = inflater.inflate(RemoteConfigLoader.getInstance().getPackDetailsSwitch() == 1 ? R.layout.pack_detail_sticker_image_1
              : R.layout.pack_detail_sticker_image, parent, false);
      return new StickerViewHolder(view);
    } else if (AdTypes.isAdViewType(viewType)) {
      AdViewHolder holder = new AdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
      setFullSpan2(holder);
      return holder;
    } else if (viewType == OperateItem.TYPE_RATING) {
      // Every operation row uses the pack_operate_item layout, and each holder inflates only its
      // own ViewStub from it.
      View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
      RatingViewHolder holder = new RatingViewHolder(view);
      setFullSpan2(holder);
      return holder;
    } else if (viewType == OperateItem.TYPE_SHARE) {
      View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
      ShareViewHolder holder = new ShareViewHolder(view);
      setFullSpan2(holder);
      return holder;
    } else if (viewType == OperateItem.TYPE_REPORT) {
      View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
      ReportViewHolder holder = new ReportViewHolder(view);
      setFullSpan2(holder);
      return holder;
    } else if (viewType == OperateItem.TYPE_HEADER) {
      View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
      HeaderViewHolder holder = new HeaderViewHolder(view);
      setFullSpan2(holder);
      return holder;
    } else if (viewType == OperateItem.TYPE_PACK_INFO) {
      View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
      PackInfoViewHolder holder = new PackInfoViewHolder(view);
      setFullSpan2(holder);
      return holder;
    } else if (viewType == OperateItem.TYPE_CONTACT) {
      View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
      PackContactHolder holder = new PackContactHolder(view);
      setFullSpan2(holder);
      return holder;
    }
    // Types not matched here fall back to FeedAdapter.
    return super.createOtherViewHolder(inflater, parent, viewType);
  }

  private void loadSticker(AdItem adItem) {
    // The isLoading check stops repeated binds from starting a second request while one is
    // pending; startLoading sets the flag before the request goes out.
    if (!adItem.isLoading()) {
      adItem.startLoading();
      AdManager.getInstance().loadAd(adItem.getAdInfo(), new NoopAdListener() {


        private void refreshAll() {
          notifyDataChanged();
        }

        private void onLoaded(AdWrapper ad, AdItem item) {
          // Consumes the ad, attaches it to the item and refreshes that item; unless the ad type
          // skips auto refresh, the whole list is refreshed 500 ms later.
          AdManager.getInstance().consumeAd(ad);
          item.setAdWrapper(ad);
          notifyItemChangedFor(item);
          if (!AdTypes.skipsAutoRefresh(item.getAdType())) {
            ThreadUtils.runOnUiThreadDelayed(this::refreshAll, 500L);
          }
        }

        @Override
        public void onAdLoaded(AdInfo info, AdWrapper ad, boolean stale) {
          // The load callback is moved to the UI thread before it touches the adapter.
          ThreadUtils.runOnUiThread(() -> onLoaded(ad, adItem));
        }
      });
    }
  }

  /**
   * A "res:/" placeholder sends onAddSticker and any other sticker sends onItemClicked, both after
   * the fast double-click guard and a null check on the listener.
   */
  private void onItemClick(boolean isAdd, FeedItem item, View view) {
    if (!ClickUtils.isFastDoubleClick(view)) {
      if (listener != null) {
        if (isAdd) {
          listener.onAddSticker();
        } else {
          listener.onItemClicked(view, item);
        }
      }
    }
  }

  public void addStickers(List<Uri> stickers) {
    ThreadUtils.runInBackground(new Task3() {
      @Override
      public void onRun() {
        // The background task only posts back to the UI thread, so the list is read and changed on
        // the main thread.
        ThreadUtils.runOnUiThread(() -> {
          AtomicInteger pos = new AtomicInteger(-1);
          List<FeedItem> oldContents = new ArrayList<>();
          for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i) instanceof StickerItem) {
              // compareAndSet from -1 stores only the first sticker index; e.g. items header, s1,
              // s2, share give pos 1.
              pos.compareAndSet(-1, i);
              oldContents.add(getItems().get(i));
            }
          }
          // With no sticker items the new stickers are inserted at the top.
          pos.compareAndSet(-1, 0);
          List newList = new ArrayList<>();
          boolean trayAdded = false;
          for (Uri uri : stickers) {
            OnlineSticker sticker = new OnlineSticker();
            sticker.setOriginal(uri.toString());
            OnlineStickerItem item = new OnlineStickerItem(sticker);
            // The first sticker that is not the add placeholder is marked as tray icon
            ConfigState config = StickerConfig.defaultType;
            // The trayAdded flag limits the mark to one item, and only when the default config
            // allows a tray icon or its fallback.
            if ((config.allowsTrayIcon() || config.allowsTrayIconFallback()) && !trayAdded &&!StringUtils.startsWithText(uri.toString(), "res:/")) {
              item.putExtra("tray_icon", true);
              trayAdded = true;
            }
            newList.add(item);
          }
          // Items before the first old sticker are untouched by the removal, so pos still points
          // where the old stickers began.
          removeItems(oldContents);
          addAllAt(pos.get(), newList);
          StickerPreviewAdapter.this.notifyDataSetChanged();
        });
      }
    }, 0L, 0L);
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, FeedItem feedItem) {
    // Any exception during a bind is logged and the cell is left as it was, so one bad item does
    // not end the bind loop.
    try {
      if (feedItem instanceof AdItem) {
        AdItem adItem = (AdItem) feedItem;
        // The holder is bound with the current wrapper even while loading; onLoaded refreshes the
        // item once the ad arrives.
        if (!adItem.hasAd()) {
          loadSticker(adItem);
        }
        if (holder instanceof AdViewHolder) {
          ((AdViewHolder) holder).bindAd(adItem.getAdWrapper());
        }
      } else if (holder instanceof StickerViewHolder && feedItem instanceof StickerItem) {
        StickerViewHolder itemHolder = (StickerViewHolder) holder;
        StickerItem item = (StickerItem) feedItem;
        final String imagePath = item.getImagePath();
        // The tray flag is reset first because a recycled holder may still show it from an earlier
        // item.
        itemHolder.trayFlagView.setVisibility(View.GONE);
        // A "res:/" image is the add-sticker placeholder
        final boolean isAdd = StringUtils.startsWithText(imagePath, "res:/");
        if (isAdd) {
          itemHolder.previewView.setVisibility(View.INVISIBLE);
          itemHolder.addView.setVisibility(View.VISIBLE);
        } else {
          if (item.getBooleanExtra("tray_icon", false)) {
            itemHolder.trayFlagView.setVisibility(View.VISIBLE);
          }
          itemHolder.previewView.setVisibility(View.VISIBLE);
          itemHolder.addView.setVisibility(View.INVISIBLE);
          ImageLoader.loadUrl(itemHolder.previewView, imagePath);
        }
        // isAdd is captured for each bind, so the click matches the item that is on screen now.
        itemHolder.itemView.setOnClickListener(v -> onItemClick(isAdd, feedItem, v));
      } else if (holder instanceof OperateViewHolder && feedItem instanceof OperateItem) {
        OperateViewHolder itemHolder = (OperateViewHolder) holder;
        // Every operation row gets the adapter's shared listener.
        itemHolder.bind((OperateItem) feedItem, listener);
      } else {
        super.bindItem(holder, feedItem);
      }
    } catch (Exception e) {
      Logger2.error("StickerPreviewAdapter", e);
    }
  }
}
