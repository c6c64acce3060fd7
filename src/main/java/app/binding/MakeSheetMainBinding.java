/*
 * Gives typed access to the main make sheet layout: an allow button card, a content list, an
 * empty-state layout and the ConstraintLayout root. inflate builds the tree and delegates to bind.
 * bind finds the three child views in order and throws if any is absent. The root serves twice, as
 * the value returned by getRoot and as the contentLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/**
 * View binding for the {@code make_sheet_main_fragment} layout.
 */
public final class MakeSheetMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView allowButton;

    @NonNull
    public final RecyclerView contentList;

    @NonNull
    public final LinearLayout emptyLayout;

    /**
     * Refers to the same object as rootView; changes made through either field affect one view.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    private MakeSheetMainBinding(@NonNull ConstraintLayout rootView, @NonNull CardView allowButton,
                                 @NonNull RecyclerView contentList, @NonNull LinearLayout emptyLayout,
                                 @NonNull ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.allowButton = allowButton;
        this.contentList = contentList;
        this.emptyLayout = emptyLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MakeSheetMainBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.make_sheet_main_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MakeSheetMainBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        // Lookup order is allow_btn, content_rv, empty; the first null stops the chain, so if
        // content_rv and empty are both missing, only content_rv is reported.
        missingId: {
            id = R.id.allow_btn;
            CardView allowButton = ViewBindings.findChildViewById(rootView, id);
            if (allowButton == null) {
                break missingId;
            }

            id = R.id.content_rv;
            RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
            if (contentList == null) {
                break missingId;
            }

            id = R.id.empty;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            // The content layout is the root view itself.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The same ConstraintLayout is passed as both root and contentLayout; the cast above
            // throws ClassCastException if the root is of another type, before any holder is
            // built.
            return new MakeSheetMainBinding(contentLayout, allowButton, contentList,
                    emptyLayout, contentLayout);
        }
        // Reached only through a break, with id still set to the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
