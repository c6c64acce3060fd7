/*
 * Holds the single StyleEditText of the color_font_mark_maker layout together with its
 * RectFrameLayout root. inflate creates the tree and then calls bind, so both paths share the same
 * lookup and the same NullPointerException when the view is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;

public final class ColorFontMarkBinding implements ViewBinding {
    @NonNull
    private final RectFrameLayout rootView;

    @NonNull
    public final StyleEditText editText;

    private ColorFontMarkBinding(@NonNull RectFrameLayout rootView,
                                 @NonNull StyleEditText editText) {
        this.rootView = rootView;
        this.editText = editText;
    }

    @Override
    @NonNull
    public RectFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorFontMarkBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.color_font_mark_maker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorFontMarkBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The search starts below the root, so the edit id must be on a descendant; an id on
            // the root itself is not matched.
            StyleEditText editText = ViewBindings.findChildViewById(rootView, R.id.edit);
            if (editText == null) {
                id = R.id.edit;
                break missingId;
            }

            // The cast assumes the layout's root is a RectFrameLayout; any other root type throws
            // ClassCastException here.
            return new ColorFontMarkBinding((RectFrameLayout) rootView, editText);
        }
        // Turns the failing id into its resource name, so a layout without the edit view gives a
        // message ending in id/edit.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
