/*
 * Binds the fragment_search_pack layout: a FrameLayout root holding a RecyclerView, a LinearLayout
 * kept as emptyContainer and a SwipeRefreshLayout. inflate creates the tree and passes it to bind.
 * bind resolves the three children in a fixed order and throws a NullPointerException naming the
 * first missing id, so callers get either a fully populated holder or none.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class SearchPackBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView containerList;
    @NonNull
    public final LinearLayout emptyContainer;
    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    private SearchPackBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView containerList, @NonNull LinearLayout emptyContainer, @NonNull SwipeRefreshLayout swipeContainer) {
        this.rootView = rootView;
        this.containerList = containerList;
        this.emptyContainer = emptyContainer;
        this.swipeContainer = swipeContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchPackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The root is added to it afterwards only
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_search_pack, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchPackBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Order matters only for the error: with container_rv and swipe_container both
            // missing, the message names container_rv.
            RecyclerView containerList = ViewBindings.findChildViewById(rootView, R.id.container_rv);
            if (containerList == null) {
                id = R.id.container_rv;
                break missingId;
            }
            LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, R.id.empty_container);
            if (emptyContainer == null) {
                id = R.id.empty_container;
                break missingId;
            }
            // swipe_container is looked up within this root only, so the same id used by another
            // layout's binding does not clash with it.
            SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, R.id.swipe_container);
            if (swipeContainer == null) {
                id = R.id.swipe_container;
                break missingId;
            }
            // The holder keeps the same view objects the layout created; nothing is copied or
            // reparented.
            return new SearchPackBinding((FrameLayout) rootView, containerList, emptyContainer, swipeContainer);
        }
        // Here id holds the first null lookup. getResourceName turns it into a readable name, for
        // example one ending in id/empty_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
