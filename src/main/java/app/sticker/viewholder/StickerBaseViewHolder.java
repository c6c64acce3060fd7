package app.sticker.viewholder;

import android.view.View;

import stickeritem.ItemViewHolder;

/**
 * Common base type for the sticker list holders. It adds nothing to ItemViewHolder.
 */
public class StickerBaseViewHolder extends ItemViewHolder {

    public StickerBaseViewHolder(View view) {
        super(view);
    }
}
