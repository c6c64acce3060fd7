/*
 * Inflates the banner_bookmark_select layout, standalone or into a parent, and resolves its button
 * once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.style.personal.R;

/** Binding of layout banner_bookmark_select: the views that its callers look up. */
public final class BannerBookmarkSelectBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView btnChange;

    private BannerBookmarkSelectBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnChange = rootView.findViewById(R.id.btn_change);
    }

    public static BannerBookmarkSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BannerBookmarkSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent only gives the root layout params from XML; attaching is
        // done by hand on the next line, so attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.banner_bookmark_select, parent, false);
        if (attachToParent) parent.addView(root);
        // Throws ClassCastException unless the layout's root element is a LinearLayout, the type
        // getRoot declares.
        return new BannerBookmarkSelectBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
