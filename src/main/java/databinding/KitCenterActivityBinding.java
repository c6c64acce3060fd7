/*
 * Inflates the kit center activity layout, whose root must be a LinearLayout, and resolves its
 * close button and frame once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

public final class KitCenterActivityBinding implements ViewBinding {
    private final LinearLayout root;
    public final View closeButton;
    public final FrameLayout frame;

    private KitCenterActivityBinding(LinearLayout root) {
        this.root = root;
        this.closeButton = root.findViewById(R.id.close_button);
        this.frame = root.findViewById(R.id.frame);
    }

    public static KitCenterActivityBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's layout_* attributes take effect only once a container,
        // such as an activity's content view, adds it.
        return new KitCenterActivityBinding((LinearLayout) inflater.inflate(R.layout.kit_center_activity, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
