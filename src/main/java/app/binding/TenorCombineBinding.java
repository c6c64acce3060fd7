/*
 * Binds the tenor combine fragment layout: a LinearLayout root, a cancel text view, a content
 * container FrameLayout, an edit text, a search bar card and a clear icon. inflate builds the tree
 * and passes it to bind. bind locates the five child views in alphabetical id order and constructs
 * the holder only when all exist. A missing view ends binding with a NullPointerException that
 * names its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/**
 * View binding for the {@code fragment_tenor_combine} layout.
 */
public final class TenorCombineBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final EditText editText;

    @NonNull
    public final CardView searchBar;

    /**
     * Holds the view from search_input_clear; the constructor receives it as searchClearButton, so
     * the field and parameter names differ while referring to one view.
     */
    @NonNull
    public final ImageView searchInputClear;

    /**
     * EditText is a TextView subclass, so passing editText where cancelButton is expected would
     * still compile; the argument order must match the call in bind.
     */
    private TenorCombineBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
                                @NonNull FrameLayout contentContainer, @NonNull EditText editText,
                                @NonNull CardView searchBar, @NonNull ImageView searchClearButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.contentContainer = contentContainer;
        this.editText = editText;
        this.searchBar = searchBar;
        this.searchInputClear = searchClearButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TenorCombineBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent only provides layout parameters; addView
        // attaches on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_tenor_combine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TenorCombineBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        // Order is cancel_btn, content_container, edit_text, search_bar, search_input_clear; if
        // edit_text is absent, id stays R.id.edit_text and the last two lookups never run.
        missingId: {
            id = R.id.cancel_btn;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.content_container;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.edit_text;
            // A view under edit_text must be an EditText; a plain TextView there throws
            // ClassCastException instead of reaching the break.
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.search_bar;
            CardView searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.search_input_clear;
            ImageView searchClearButton = ViewBindings.findChildViewById(rootView, id);
            if (searchClearButton == null) {
                break missingId;
            }

            return new TenorCombineBinding((LinearLayout) rootView, cancelButton, contentContainer,
                    editText, searchBar, searchClearButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
