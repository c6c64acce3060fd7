/*
 * Holds the preview, add-placeholder and tray-flag views of a sticker cell, looked up once when
 * the holder is built; StickerPreviewAdapter.bindItem switches which of them is visible.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView previewView;
    public View addView;
    public View trayFlagView;
    StickerViewHolder(View itemView) {
        super(itemView);
        previewView = itemView.findViewById(R.id.sticker_preview);
        addView = itemView.findViewById(R.id.sticker_add);
        trayFlagView = itemView.findViewById(R.id.tray_flag);
    }
}
