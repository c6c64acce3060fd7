package inputpanel;

import android.view.View;

import androidx.annotation.Nullable;

import app.sticker.viewholder.StickerAdapter;
import app.sticker.viewholder.StickerBaseViewHolder;
import stickeritem.InputPanelItem;

/** The row of a InputPanelItem; a tap on it goes to the item listener. */
public class InputPanelViewHolder<T extends InputPanelItem> extends StickerBaseViewHolder {
    public InputPanelViewHolder(View view) {
        super(view);
    }

    public void bind(InputPanelItem item, @Nullable StickerAdapter.ItemListener listener) {
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, item);
            }
        });
    }
}
