/*
 * Binds the report row: the first bind inflates the report stub, and the report button then calls
 * the listener's onReport. A null listener makes the tap do nothing.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import items.OperateItem;

import com.style.personal.R;

public class ReportViewHolder extends  OperateViewHolder {
  public ReportViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Unlike the header's add button, this tap has no fast double-click guard.
   */
  private static void onReportClick(StickerPreviewAdapter.ActionListener listener, View view) {
    if (listener == null) return;
    listener.onReport();
  }

  @Override
  public void bind(OperateItem item, StickerPreviewAdapter.ActionListener listener) {
    itemView.setVisibility(View.VISIBLE);
    ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.report_area);
    if (viewStub != null && viewStub.getParent() != null) {
      viewStub.inflate();
    }

    View reportView = itemView.findViewById(R.id.report_btn);
    reportView.setOnClickListener(view -> onReportClick(listener, view));

  }
}
