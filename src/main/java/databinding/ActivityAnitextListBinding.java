/*
 * View binding for activity_anitext_list. inflate inflates the layout with no parent and casts its
 * root to LinearLayout. The constructor then looks up each child by id once and exposes it as a
 * public field. The caller must attach the returned root itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout activity_anitext_list: the template grid, back button and banner area. */
public final class ActivityAnitextListBinding implements ViewBinding {
    private final LinearLayout root;
    public final RecyclerView recyclerView;
    public final View backButton;
    public final View adArea;
    public final View adPlaceholder;
    public final View adLoading;
    public final View adContent;
    public final ViewGroup adContainer;

    private ActivityAnitextListBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null for an id not in the layout, and these fields are not checked.
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.backButton = root.findViewById(R.id.back_button);
        this.adArea = root.findViewById(R.id.ad_area);
        this.adPlaceholder = root.findViewById(R.id.ad_placeholder);
        this.adLoading = root.findViewById(R.id.ad_loading);
        this.adContent = root.findViewById(R.id.ad_content);
        this.adContainer = root.findViewById(R.id.ad_container);
    }

    public static ActivityAnitextListBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout params are not applied
        // until the caller adds the root to a parent; the cast fails if the layout's root is not a
        // LinearLayout.
        return new ActivityAnitextListBinding((LinearLayout) inflater.inflate(R.layout.activity_anitext_list, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
