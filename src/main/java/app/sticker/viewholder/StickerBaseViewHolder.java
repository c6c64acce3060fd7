/*
 * Common base for this package's sticker and ad holders, adding nothing to ItemViewHolder.
 */
package app.sticker.viewholder;

import android.view.View;

import sticker.pack.view.ItemViewHolder;

public class StickerBaseViewHolder extends ItemViewHolder {

    public StickerBaseViewHolder(View view) {
        super(view);
    }
}
