/*
 * A binding over an existing activity_simple_maker view: bind wraps the root and resolves the
 * loading view and the fragment container once by id, both typed only as View.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout activity_simple_maker: the loading view and the fragment container. */
public final class ActivitySimpleMakerBinding implements ViewBinding {
    private final View root;
    public final View loadingView;
    public final View fragmentContainerViewId;

    /**
     * No lookup is checked, so an id missing from the layout leaves its field null.
     */
    private ActivitySimpleMakerBinding(View root) {
        this.root = root;
        this.loadingView = root.findViewById(R.id.loading_view);
        this.fragmentContainerViewId = root.findViewById(R.id.fragment_container_view_id);
    }

    public static ActivitySimpleMakerBinding bind(View root) {
        return new ActivitySimpleMakerBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
