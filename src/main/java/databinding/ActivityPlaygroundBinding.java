/*
 * A binding over an already-inflated activity_playground view: bind wraps the given root and looks
 * up the two buttons by id once.
 */
package databinding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout activity_playground: the query and buy buttons. */
public final class ActivityPlaygroundBinding implements ViewBinding {
    private final View root;
    public final Button queryButton;
    public final Button buyButton;

    private ActivityPlaygroundBinding(View root) {
        this.root = root;
        // findViewById returns a generic type, so a view of another type under this id throws
        // ClassCastException on assignment.
        this.queryButton = root.findViewById(R.id.query_button);
        this.buyButton = root.findViewById(R.id.buy_button);
    }

    public static ActivityPlaygroundBinding bind(View root) {
        return new ActivityPlaygroundBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
