/*
 * Binds the fragment_search_sticker layout, a FrameLayout root with a RecyclerView and a
 * SwipeRefreshLayout. inflate builds the tree, attaches it to the parent when asked and then calls
 * bind. bind resolves content_rv and then swipe_container, and throws a NullPointerException
 * naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class SearchStickerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView contentList;
    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    private SearchStickerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView contentList, @NonNull SwipeRefreshLayout swipeContainer) {
        this.rootView = rootView;
        this.contentList = contentList;
        this.swipeContainer = swipeContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchStickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching requires a non-null parent, since the root is added with parent.addView after
        // inflation.
        View root = inflater.inflate(R.layout.fragment_search_sticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchStickerBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // A missing content_rv stops the lookups at once, and swipe_container is then not
            // searched.
            RecyclerView contentList = ViewBindings.findChildViewById(rootView, R.id.content_rv);
            if (contentList == null) {
                id = R.id.content_rv;
                break missingId;
            }
            SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, R.id.swipe_container);
            if (swipeContainer == null) {
                id = R.id.swipe_container;
                break missingId;
            }
            // The cast to FrameLayout requires the layout's root element to be one, otherwise it
            // throws ClassCastException.
            return new SearchStickerBinding((FrameLayout) rootView, contentList, swipeContainer);
        }
        // The message carries the resource name of the failing id, for example one ending in
        // id/content_rv when the list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
