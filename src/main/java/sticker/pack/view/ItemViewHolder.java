package sticker.pack.view;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shared base type of the pack list holders. It adds nothing to RecyclerView.ViewHolder; it is no
 * feed BaseViewHolder, which BaseListAdapter keeps for its header and footer rows and never binds
 * to an item.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
