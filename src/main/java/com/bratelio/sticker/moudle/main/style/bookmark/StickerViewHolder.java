/*
 * Holds a sticker row's view and its SelectBadgeBinding, bound once so the adapter reaches the
 * preview and badge views directly.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.SelectBadgeBinding;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public SelectBadgeBinding binding;

    StickerViewHolder(View itemView) {
        super(itemView);
        binding = SelectBadgeBinding.bind(itemView);
    }
}
