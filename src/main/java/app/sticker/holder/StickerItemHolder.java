/*
 * Binds one sticker to a grid cell. The constructor looks up the preview, author, download-count
 * and HD-flag views once, and bind() fills them again for each item it is handed. Online stickers
 * also get an HD flag and a download count, and preset stickers hide the author. A tap passes a
 * fast-click filter before it reaches the adapter's ItemListener.
 */
package app.sticker.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.base.StickerConfig;

import app.sticker.viewholder.StickerAdapter;
import app.sticker.viewholder.StickerBaseViewHolder;

import app.ui.ClickUtils;
import app.ui.ImageLoader;

import base.OnlineStickerItem;
import items.PresetStickerItem;
import items.StickerItem;

import core.AppContext;

/**
 * T is the item type of the ItemListener passed to bind(); bind itself accepts any StickerItem and
 * does not check it against T.
 */
public class StickerItemHolder<T extends StickerItem> extends StickerBaseViewHolder {
    private SimpleDraweeView previewImage;
    private TextView authorText;
    private TextView downloadCountText;
    private ImageView hdFlagView;

    public StickerItemHolder(View itemView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.sticker_preview);
        authorText = itemView.findViewById(R.id.author);
        downloadCountText = itemView.findViewById(R.id.download_count);
        hdFlagView = itemView.findViewById(R.id.hd_flag);
    }

    /**
     * Taps that ClickUtils.isFastClick rejects are dropped, and a null listener makes the click do
     * nothing.
     */
    private static void dispatchClick(StickerAdapter.ItemListener preset, StickerItem sticker, View view) {
        if (ClickUtils.isFastClick(view)) return;
        if (preset != null) {
            preset.onItemClick(view, sticker);
        }
    }


    public void bind(StickerItem sticker, StickerAdapter.ItemListener<T> itemListener) {
        // The error drawable is set before ImageLoader gets the new URL, so a reused holder does
        // not keep the previous item's picture.
        previewImage.setImageResource(R.drawable.sticker_error);
        ImageLoader.loadUrl(previewImage, sticker.getImageUrl());
        hdFlagView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), StickerConfig.Flags.useAnimatedHdIcon() ? R.drawable.anim_hd_icon : R.drawable.style_hd_icon));
        // The flag starts hidden on every bind; only an OnlineStickerItem whose getIsHD() equals 1
        // makes it visible.
        hdFlagView.setVisibility(View.INVISIBLE);
        boolean isOnlineSticker = sticker instanceof OnlineStickerItem;
        if (isOnlineSticker) {
            OnlineSticker theSticker = ((OnlineStickerItem) sticker).getOnlineSticker();
            hdFlagView.setVisibility(theSticker.getIsHD() == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        itemView.setOnClickListener((view) -> dispatchClick(itemListener, sticker, view));
        if (isOnlineSticker) {
            OnlineSticker theSticker = ((OnlineStickerItem) sticker).getOnlineSticker();
            downloadCountText.setText(AppContext.get().getResources().getString(R.string.style_sticker_downloads, String.valueOf(theSticker.getdCount())));
        } else {
            // The text is cleared rather than left as is, because the holder may still carry a
            // count from an online item it showed before.
            downloadCountText.setText("");
        }
        authorText.setText(sticker.getAuthor());
        // Preset items use GONE, so the author row takes no space; other items set VISIBLE again
        // in case an earlier bind hid it.
        if (sticker instanceof PresetStickerItem) {
            authorText.setVisibility(View.GONE);
        } else {
            authorText.setVisibility(View.VISIBLE);
        }
    }
}
