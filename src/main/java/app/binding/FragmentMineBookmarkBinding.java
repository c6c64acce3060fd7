/*
 * Inflates the bookmark list layout and keeps typed references to its refresh wrapper, list and
 * empty view. Callers can then reach these views without their own findViewById calls.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.style.personal.R;

/** Binding of layout fragment_mine_bookmark: the views that its callers look up. */
public final class FragmentMineBookmarkBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;
    public final View emptyView;

    /**
     * Each view is found once here with findViewById, which also matches the root itself. A lookup
     * that finds nothing leaves its field null. The root must be a LinearLayout because inflate
     * casts to it.
     */
    private FragmentMineBookmarkBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.emptyView = rootView.findViewById(R.id.empty_view);
    }

    public static FragmentMineBookmarkBinding inflate(LayoutInflater inflater) {
        // Uses no parent, so the root gets no layout params from a container and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    public static FragmentMineBookmarkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from the
        // parent. The next line does the attaching, so a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_mine_bookmark, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentMineBookmarkBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
