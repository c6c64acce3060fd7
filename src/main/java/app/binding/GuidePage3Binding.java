/*
 * Provides typed access to the third guide page layout, which has a next button in addition to the
 * content image. inflate builds the tree and defers to bind. bind must find both views under the
 * root before it constructs the holder.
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
 * View binding for the {@code fragment_guide_page_3} layout.
 */
public final class GuidePage3Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView contentImage;

    @NonNull
    public final FrameLayout nextButton;

    private GuidePage3Binding(@NonNull FrameLayout rootView, @NonNull ImageView contentImage,
                              @NonNull FrameLayout nextButton) {
        this.rootView = rootView;
        this.contentImage = contentImage;
        this.nextButton = nextButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidePage3Binding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here; when attachToParent is true it must
        // be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_guide_page_3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuidePage3Binding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        // Lookups run in field order and stop at the first miss: if content_iv and next_button are
        // both absent, id still holds content_iv on leaving the block, so only that name is
        // reported.
        missingId: {
            id = R.id.content_iv;
            ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
            if (contentImage == null) {
                break missingId;
            }

            id = R.id.next_button;
            FrameLayout nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            // Requires a FrameLayout root.
            return new GuidePage3Binding((FrameLayout) rootView, contentImage, nextButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
