/*
 * Common base for the pack list's view holders, adding nothing to BaseViewHolder.
 */
package sticker.pack.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.bratelio.sticker.feed.BaseViewHolder;

public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
