/*
 * Binds the share row. The first bind inflates the share stub, and five share buttons are then
 * wired to one click handler.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import items.OperateItem;

import com.style.personal.R;

public class ShareViewHolder extends OperateViewHolder {
  public ShareViewHolder(View itemView) {
    super(itemView);
  }

  private static void onShareClick(StickerPreviewAdapter.ActionListener listener, View view) {
    if (listener == null) return;
    // The listener tells the targets apart only by this view id, so the button ids form the
    // contract with onShare.
    listener.onShare(view.getId());
  }

  @Override
  public void bind(OperateItem item, StickerPreviewAdapter.ActionListener listener) {
    itemView.setVisibility(View.VISIBLE);
    ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.share_area);
    if (viewStub != null && viewStub.getParent() != null) {
      viewStub.inflate();
    }

    // One lambda serves all five buttons; a null listener makes every one of them do nothing.
    View.OnClickListener click = view -> onShareClick(listener, view);
    View waView = itemView.findViewById(R.id.wa_share_btn);
    waView.setOnClickListener(click);
    View igView = itemView.findViewById(R.id.ins_story_btn);
    igView.setOnClickListener(click);
    View igNoStoryView = itemView.findViewById(R.id.ins_btn);
    igNoStoryView.setOnClickListener(click);
    View fbView = itemView.findViewById(R.id.fb_btn);
    fbView.setOnClickListener(click);
    View otherView = itemView.findViewById(R.id.other_btn);
    otherView.setOnClickListener(click);
  }
}
