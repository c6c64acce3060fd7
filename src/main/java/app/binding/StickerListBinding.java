/*
 * Binds a FrameLayout root that contains one RecyclerView with the content_rv id. Only bind is
 * offered, so the caller supplies a view tree it has already inflated. bind finds the list under
 * that root and returns the holder, or throws a NullPointerException naming content_rv.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class StickerListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView contentList;

    private StickerListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView contentList) {
        this.rootView = rootView;
        this.contentList = contentList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StickerListBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        missingId: {
            id = R.id.content_rv;
            RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
            if (contentList == null) {
                break missingId;
            }

            // The cast requires the supplied root to be a FrameLayout; another ViewGroup type
            // throws ClassCastException.
            return new StickerListBinding((FrameLayout) rootView, contentList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
