/*
 * Binds the tenor auto keyword fragment layout, a ConstraintLayout root with one RecyclerView.
 * inflate produces the tree and defers to bind. bind finds content_rv under the root and returns a
 * holder, or throws a NullPointerException naming the id if the list is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/**
 * View binding for the {@code fragment_tenor_auto_keyword} layout.
 */
public final class TenorAutoKeywordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView contentList;

    private TenorAutoKeywordBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull RecyclerView contentList) {
        this.rootView = rootView;
        this.contentList = contentList;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TenorAutoKeywordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here; the parent only shapes layout parameters, and addView below
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_tenor_auto_keyword, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TenorAutoKeywordBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        missingId: {
            id = R.id.content_rv;
            // A view with content_rv that is not a RecyclerView throws ClassCastException on this
            // assignment rather than breaking out.
            RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
            if (contentList == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root.
            return new TenorAutoKeywordBinding((ConstraintLayout) rootView, contentList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
