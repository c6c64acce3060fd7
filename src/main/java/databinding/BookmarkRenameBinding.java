/*
 * Inflates the bookmark rename layout and resolves its views once; it holds the same views as the
 * creation form except the switch. Without a parent the root comes back detached; with one it gets
 * layout params from that parent and is added only on request.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.style.personal.R;

/** Binding of layout bookmark_rename: the views that its callers look up. */
public final class BookmarkRenameBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout rootLayout;
    public final ImageView closeBtn;
    public final TextView doneBtn;
    public final EditText newEdt;
    public final View newEdtFlag;

    private BookmarkRenameBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.rootLayout = rootView.findViewById(R.id.root_layout);
        this.closeBtn = rootView.findViewById(R.id.close_btn);
        this.doneBtn = rootView.findViewById(R.id.done_btn);
        this.newEdt = rootView.findViewById(R.id.new_edt);
        this.newEdtFlag = rootView.findViewById(R.id.new_edt_flag);
    }

    public static BookmarkRenameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BookmarkRenameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater build the root's layout params
        // without adding it, so the caller decides on the next line.
        View root = inflater.inflate(R.layout.bookmark_rename, parent, false);
        if (attachToParent) parent.addView(root);
        return new BookmarkRenameBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
