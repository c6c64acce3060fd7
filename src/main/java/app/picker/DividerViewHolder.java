package app.picker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Holds the recommend divider row; the adapter only shows or hides it. */
public class DividerViewHolder extends RecyclerView.ViewHolder {
    public DividerViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
