/*
 * Binds a sticker pack card layout: a FrameLayout root holding a Material card, name and count
 * text views and a RecyclerView of stickers. Only bind is offered, so callers pass an already
 * inflated root to it. bind resolves the four views in order and builds the holder only if all are
 * present.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.style.personal.R;

public final class StickerPackCardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * MaterialCardView comes from the Material Components library and is looked up as a child,
     * separate from the FrameLayout root.
     */
    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView stickerCountText;

    @NonNull
    public final RecyclerView stickersList;

    private StickerPackCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card,
                                   @NonNull TextView nameText, @NonNull TextView stickerCountText,
                                   @NonNull RecyclerView stickersList) {
        this.rootView = rootView;
        this.card = card;
        this.nameText = nameText;
        this.stickerCountText = stickerCountText;
        this.stickersList = stickersList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StickerPackCardBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        // Lookups run card, name_tv, sticker_count_tv, stickers_rv; the first one returning null
        // ends the chain, so when name_tv is missing the two later ids are never searched and
        // name_tv is the one reported.
        missingId: {
            id = R.id.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.name_tv;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.sticker_count_tv;
            TextView stickerCountText = ViewBindings.findChildViewById(rootView, id);
            if (stickerCountText == null) {
                break missingId;
            }

            id = R.id.stickers_rv;
            RecyclerView stickersList = ViewBindings.findChildViewById(rootView, id);
            if (stickersList == null) {
                break missingId;
            }

            // The root must be a FrameLayout for this cast to succeed.
            return new StickerPackCardBinding((FrameLayout) rootView, card, nameText,
                    stickerCountText, stickersList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
