/*
 * Inflates a bookmark selection item layout and resolves its texts and images once, standalone or
 * into a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.style.personal.R;

/** Binding of layout item_bookmark_select: the views that its callers look up. */
public final class ItemBookmarkSelectBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvName;
    public final TextView tvCount;
    public final ImageView ivSelect;
    public final ImageView ivAnimTag;

    private ItemBookmarkSelectBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvName = rootView.findViewById(R.id.tv_name);
        this.tvCount = rootView.findViewById(R.id.tv_count);
        this.ivSelect = rootView.findViewById(R.id.iv_select);
        this.ivAnimTag = rootView.findViewById(R.id.iv_anim_tag);
    }

    public static ItemBookmarkSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemBookmarkSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params during inflation; the view is added on the next
        // line when attachToParent is true, so a null parent is fine only with false.
        View root = inflater.inflate(R.layout.item_bookmark_select, parent, false);
        if (attachToParent) parent.addView(root);
        // getRoot is declared as LinearLayout, so a layout whose root element is another class
        // fails this cast.
        return new ItemBookmarkSelectBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
