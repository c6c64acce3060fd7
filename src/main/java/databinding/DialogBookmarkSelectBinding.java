/*
 * Inflates the bookmark selection dialog layout and resolves its title, buttons and container
 * once, so callers read them as fields; it can be inflated standalone or into a parent.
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

/** Binding of layout dialog_bookmark_select: the views that its callers look up. */
public final class DialogBookmarkSelectBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final ImageView btnClose;
    public final TextView btnNew;
    public final TextView btnDone;
    public final LinearLayout llContainer;

    private DialogBookmarkSelectBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.btnClose = rootView.findViewById(R.id.btn_close);
        this.btnNew = rootView.findViewById(R.id.btn_new);
        this.btnDone = rootView.findViewById(R.id.btn_done);
        // llContainer is declared LinearLayout, so if the view with that id is another class the
        // generic findViewById result fails its cast here with ClassCastException.
        this.llContainer = rootView.findViewById(R.id.ll_container);
    }

    public static DialogBookmarkSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogBookmarkSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bookmark_select, parent, false);
        if (attachToParent) parent.addView(root);
        // The layout's root must also be a LinearLayout, matching getRoot.
        return new DialogBookmarkSelectBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
