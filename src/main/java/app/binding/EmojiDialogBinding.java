/*
 * Wraps the anim_maker_emoji_dialog layout, a LinearLayout whose one required child is the
 * sticker_mark_list RecyclerView. inflate builds the tree, adds it to the parent when asked and
 * then binds it. bind can also be called on a view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class EmojiDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView stickerMarkList;

    private EmojiDialogBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView stickerMarkList) {
        this.rootView = rootView;
        this.stickerMarkList = stickerMarkList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmojiDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching needs a non-null parent, since attachToParent true calls parent.addView.
        View root = inflater.inflate(R.layout.anim_maker_emoji_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmojiDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lookup searches below the root. A layout without this id leads to the
            // NullPointerException below, never to a null field.
            RecyclerView stickerMarkList = ViewBindings.findChildViewById(rootView, R.id.sticker_mark_list);
            if (stickerMarkList == null) {
                id = R.id.sticker_mark_list;
                break missingId;
            }

            // Reached only when the list was found, so stickerMarkList is never null. The root
            // must be a LinearLayout for the cast to succeed.
            return new EmojiDialogBinding((LinearLayout) rootView, stickerMarkList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
