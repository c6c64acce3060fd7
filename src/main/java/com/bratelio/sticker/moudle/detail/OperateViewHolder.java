/*
 * Base for the full-width operation rows of the pack detail list; the adapter calls bind with each
 * OperateItem and the shared action listener.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;

import com.bratelio.sticker.feed.BaseViewHolder;
import items.OperateItem;

public abstract class OperateViewHolder extends BaseViewHolder {

  public OperateViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bind(OperateItem item, StickerPreviewAdapter.ActionListener listener);
}
