/*
 * Binds a settings row's views in the parent its merge layout was inflated into, without inflating
 * anything.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout view_item_settings (a merge layout): icon, title, right text and arrow. */
public final class ViewItemSettingsBinding implements ViewBinding {
    private final View root;
    public final ImageView icon;
    public final TextView title;
    public final TextView rightText;
    public final ImageView arrow;

    private ViewItemSettingsBinding(View root) {
        this.root = root;
        this.icon = root.findViewById(R.id.icon);
        this.title = root.findViewById(R.id.title);
        this.rightText = root.findViewById(R.id.right_text);
        this.arrow = root.findViewById(R.id.arrow);
    }

    /**
     * root must be the ViewGroup the merge layout was inflated into, since a merge layout has no
     * root of its own; getRoot then returns that parent.
     */
    public static ViewItemSettingsBinding bind(View root) {
        return new ViewItemSettingsBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
