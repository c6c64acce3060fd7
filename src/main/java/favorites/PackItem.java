package favorites;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The "add more" tile of a bookmark's sticker grid (layout view_feed_add_item): a tap runs the adapter's listener. */
public class PackItem extends RecyclerView.ViewHolder {
    public PackItem(@NonNull View itemView) {
        super(itemView);
    }

    public void setOnAddClick(Function0<Unit> listener) {
        itemView.setOnClickListener(listener == null ? null : v -> listener.invoke());
    }
}
