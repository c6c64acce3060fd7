/*
 * Holds typed references to the views of the first guide page layout. inflate builds the view tree
 * without attaching it, optionally adds it to the parent, and passes it to bind. bind finds the
 * one required image under the root and wraps root and image in a holder whose fields are final,
 * throwing if the image is absent. bind can also be called directly on a tree inflated elsewhere.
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
 * View binding for the {@code fragment_guide_page_1} layout.
 */
public final class GuidePage1Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView contentImage;

    private GuidePage1Binding(@NonNull FrameLayout rootView,
                              @NonNull ImageView contentImage) {
        this.rootView = rootView;
        this.contentImage = contentImage;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidePage1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the parent supply layout parameters without attaching; attaching
        // happens below via addView, which needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_guide_page_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuidePage1Binding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        missingId: {
            id = R.id.content_iv;
            ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
            if (contentImage == null) {
                break missingId;
            }

            return new GuidePage1Binding((FrameLayout) rootView, contentImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
