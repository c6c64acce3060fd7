package inputpanel;

import android.view.View;

import androidx.annotation.Nullable;

import app.sticker.viewholder.StickerAdapter;
import app.sticker.viewholder.StickerBaseViewHolder;
import stickeritem.AnimHeaderItem;

/** The row of a AnimHeaderItem; a tap on it goes to the item listener. */
public class AnimHeaderViewHolder<T extends AnimHeaderItem> extends StickerBaseViewHolder {
    public AnimHeaderViewHolder(View view) {
        super(view);
    }

    public void bind(AnimHeaderItem item, @Nullable StickerAdapter.ItemListener listener) {
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, item);
            }
        });
    }
}
