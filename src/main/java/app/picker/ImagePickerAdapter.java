/*
 * Feeds pictures, online stickers, dividers and a no-content placeholder into a grid, and tracks a
 * numbered multi-selection of pictures. Adapter positions are one more than item indexes, so a
 * position maps to getItems().get(position - 1). Toggling a picture goes through updateSelection,
 * which renumbers the selection and pushes each number as a change payload. The payload form of
 * onBindViewHolder then redraws only the number badge. When select mode is toggled, the selection
 * is cleared, the footer is swapped and the whole list is rebound.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.feeditem.FeedItem;
import app.feeditem.IntFeedItem;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;
import app.ui.ToastUtils;

import base.OnlineStickerItem;

import core.AppContext;

/**
 * Picture grid with an optional numbered multi-select mode; savedFooter keeps the footer so it can
 * come back after select mode.
 */
public class ImagePickerAdapter extends FeedAdapter {
  private final String tag = "ImagePickerAdapter";
  private IntFeedItem savedFooter;
  private boolean selectMode = false;
  private View headerView;
  private ImagePickerListener listener;
  /**
   * The key is an adapter position and the value is its 1-based pick order. The LinkedHashMap
   * keeps the order in which items were picked.
   */
  private final Map<Integer, Integer> selectedPositions = new LinkedHashMap<>();
  /**
   * This holds whether the current selection is animated. It only matters while the selection is
   * non-empty.
   */
  private boolean animSelected = false;

  public ImagePickerAdapter(LayoutInflater inflater, boolean hasHeader) {
    super(inflater);
    // With a header the footer is dropped for good, so savedFooter is null and setSelectMode never
    // restores it.
    if (hasHeader) {
      footer = null;
    }
    savedFooter = footer;
  }

  /**
   * Call this before the list is shown, because createHeaderViewHolder wraps this exact view.
   */
  public void setHeaderView(View headerView) {
    this.headerView = headerView;
    header = new IntFeedItem(BaseListAdapter.headerType);
  }

  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
    selectedPositions.clear();
    footer = selectMode ? null : savedFooter;
    notifyDataSetChanged();
  }

  /**
   * Only PictureItem entries are counted, not stickers, dividers or placeholders.
   */
  public int getPictureCount() {
    int i = 0;
    for (FeedItem fi : getItems()) {
      if (fi instanceof PictureItem) {
        i++;
      }
    }
    return i;
  }

  public Map<Integer, Integer> getSelectedPositions() {
    return selectedPositions;
  }

  public void setListener(ImagePickerListener listener) {
    this.listener = listener;
  }

  public void updateSelection(int position, boolean isSelected) {
    if (isSelected) {
      // At most 30 items can be selected. Any further pick is dropped without a message.
      if (selectedPositions.values().size() >= 30) {
        return;
      }
      File f = (File) (((PictureItem) (getItems().get(position - 1))).getValue());
      boolean isAnim = BitmapUtils.isAnimatedFile(f);
      boolean isAnimSelected = !CollectionUtils2.isEmptyOrNull(selectedPositions.keySet());
      // The first pick sets the kind freely. Later picks must match it. Once the map is empty
      // again, the old animSelected value is ignored.
      if (isAnimSelected && animSelected != isAnim) {
        ToastUtils.showShort(AppContext.getContext(), "can not mix static and anim sticker");
        return;
      }
      animSelected = isAnim;
      // The new item goes to the end of the map and gets the next number. For example, picking
      // positions 5, 8 and 3 gives {5:1, 8:2, 3:3}.
      selectedPositions.put(position, selectedPositions.values().size() + 1);
    } else {
      selectedPositions.remove(position);
    }

    // renumber the selection order after an add or a remove
    AtomicInteger ai = new AtomicInteger(1);
    for (Map.Entry<Integer, Integer> i : selectedPositions.entrySet()) {
      // Putting to an existing key keeps its insertion slot. So after 8 is removed from {5:1, 8:2,
      // 3:3}, the loop gives {5:1, 3:2}.
      selectedPositions.put(i.getKey(), ai.getAndIncrement());
    }
    for (Integer i : selectedPositions.keySet()) {
      notifyItemChanged(i, selectedPositions.get(i));
    }
    // A deselected position is not in the map, so it gets a null payload and normally goes through
    // the full bind instead of the number-only path.
    notifyItemChanged(position, selectedPositions.get(position));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
      @NonNull List<Object> payloads) {
    // The number-only path runs only for payload updates on picture rows. Every other bind is
    // handed to the superclass.
    if (holder instanceof PictureViewHolder && !CollectionUtils2.isEmptyOrNull(payloads) && getItems().get(position - 1) instanceof PictureItem) {
      PictureViewHolder pvh = (PictureViewHolder) holder;
      PictureItem fi = (PictureItem) getItems().get(position - 1);
      pvh.bindMultiNum(fi, selectMode, selectedPositions, position, listener);
    } else {
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
    BaseViewHolder vh = new BaseViewHolder(headerView);
    setFullSpan2(vh);
    return vh;
  }

  @Override
  protected RecyclerView.ViewHolder createOtherViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh;
    // Divider and no-content holders are passed to setFullSpan2, as the header is. Picture and
    // sticker cells are not.
    if (PictureItem.isPictureType(viewType)) {
      vh = new PictureViewHolder(inflater.inflate(R.layout.picture_item, parent,
                                     false));
    } else if (OnlineStickerItem.isOnlineStickerType(viewType)) {
      vh = new StickerViewHolder(inflater.inflate(R.layout.online_sticker_item, parent, false));
    } else if (RecommendDividerItem.isDividerType(viewType)) {
      vh = new DividerViewHolder(
          inflater.inflate(R.layout.recommend_divider_item, parent, false));
      setFullSpan2(vh);
    } else if (NoContentItem.isNoContentType(viewType)) {
      vh = new PlaceholderViewHolder(inflater.inflate(R.layout.no_content_item, parent, false));
      setFullSpan2(vh);
    } else {
      vh = super.createOtherViewHolder(inflater, parent, viewType);
    }
    return vh;
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
    if (holder instanceof PictureViewHolder && item instanceof PictureItem) {
      ((PictureViewHolder) holder).bind(((PictureItem) item), selectMode, selectedPositions,
          getPosition(item), listener);
    } else if (holder instanceof StickerViewHolder && item instanceof OnlineStickerItem) {
      ((StickerViewHolder) holder).bind(((OnlineStickerItem) item).getSticker(), selectMode, listener);
    } else if (holder instanceof DividerViewHolder && item instanceof RecommendDividerItem) {
      // Dividers are hidden in select mode so that only selectable content shows.
      holder.itemView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    } else {
      super.bindItem(holder, item);
    }
  }

  @Override
  public void removeItemSilently(int position) {
    // Nothing is removed when there is no footer (with a header, or in select mode), or when the
    // footer's state is 4.
    if (footer != null && footer.getState() != 4) {
      super.removeItemSilently(position);
    }
  }

  public interface ImagePickerListener {
    void onSelectChanged(int position, boolean clicked);

    void onStickerClick(OnlineSticker os);

    void onPictureClick(String filePath);
  }
}
