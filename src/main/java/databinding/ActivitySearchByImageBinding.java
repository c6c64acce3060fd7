/*
 * View binding for activity_search_by_image. inflate builds the layout with no parent and casts
 * its root to LinearLayout. The constructor resolves the back button, the title and the fragment
 * container by id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout activity_search_by_image: back button, title and the fragments' container. */
public final class ActivitySearchByImageBinding implements ViewBinding {
    private final LinearLayout root;
    public final ImageView backButton;
    public final TextView titleText;
    public final FrameLayout fragmentContainer;

    private ActivitySearchByImageBinding(LinearLayout root) {
        this.root = root;
        // Nothing checks these lookups, so an id missing from the layout leaves its field null.
        this.backButton = root.findViewById(R.id.back_button);
        this.titleText = root.findViewById(R.id.title_text);
        this.fragmentContainer = root.findViewById(R.id.fragment_container);
    }

    public static ActivitySearchByImageBinding inflate(LayoutInflater inflater) {
        // The cast fails if the layout's root is not a LinearLayout.
        return new ActivitySearchByImageBinding((LinearLayout) inflater.inflate(R.layout.activity_search_by_image, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
