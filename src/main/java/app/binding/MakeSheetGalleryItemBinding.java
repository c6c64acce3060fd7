/*
 * Binds a gallery item layout of the make sheet, whose FrameLayout root holds one preview image.
 * inflate creates the item and passes it to bind. bind looks up the preview image below the root
 * and returns a holder, or throws a NullPointerException whose message names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/**
 * View binding for the {@code make_sheet_main_gallery_item} layout.
 */
public final class MakeSheetGalleryItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView previewImage;

    private MakeSheetGalleryItemBinding(@NonNull FrameLayout rootView,
                                        @NonNull ImageView previewImage) {
        this.rootView = rootView;
        this.previewImage = previewImage;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MakeSheetGalleryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent would fail in addView; with false, the parent
        // only shapes layout parameters.
        View root = inflater.inflate(R.layout.make_sheet_main_gallery_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MakeSheetGalleryItemBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        // With only one lookup, reaching the code after this block always means preview was not
        // found.
        missingId: {
            id = R.id.preview;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            // The cast fails if the item root is not a FrameLayout.
            return new MakeSheetGalleryItemBinding((FrameLayout) rootView, previewImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
