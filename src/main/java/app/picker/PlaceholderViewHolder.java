/*
 * Holds an item view without fields or binding logic of its own.
 */
package app.picker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(@NonNull View itemView) {
        super(itemView);


    }
}
