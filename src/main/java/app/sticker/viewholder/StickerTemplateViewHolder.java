/*
 * Shows a template row as a single preview image whose tap is passed to the adapter's ItemListener
 * as an item click.
 */
package app.sticker.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

import app.ui.ImageLoader;

import stickeritem.TemplateItem;

public class StickerTemplateViewHolder<T extends TemplateItem> extends StickerBaseViewHolder {


    private final SimpleDraweeView previewView;

    public StickerTemplateViewHolder(View view) {
        super(view);
        previewView = view.findViewById(R.id.preview);
    }

    /**
     * A null listener ignores the tap; unlike the group holder, fast repeat taps are not filtered.
     */
    private static void onPreviewClick(@Nullable StickerAdapter.ItemListener listener, TemplateItem item, View v) {
        if (listener != null) {
            listener.onItemClick(v, item);
        }
    }

    public void bind(TemplateItem item, @Nullable StickerAdapter.ItemListener<T> listener) {
        ImageLoader.loadUrl(previewView, item.getPreviewUrl());
        itemView.setOnClickListener(v -> onPreviewClick(listener, item, v));
    }
}
