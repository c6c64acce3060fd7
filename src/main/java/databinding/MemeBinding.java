/*
 * Inflates the meme layout and resolves its header, ad and state views once, so a screen can read
 * them as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout meme: the meme maker's frame, with its header and banner ad area. */
public final class MemeBinding implements ViewBinding {
    private final ViewGroup root;
    public final View header;
    public final View adArea;
    public final ViewGroup adContainer;
    public final View retryView;
    public final View emptyView;
    public final View progress;

    private MemeBinding(ViewGroup root) {
        this.root = root;
        this.header = root.findViewById(R.id.header);
        this.adArea = root.findViewById(R.id.ad_area);
        this.adContainer = root.findViewById(R.id.ad_container);
        this.retryView = root.findViewById(R.id.retry_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.progress = root.findViewById(R.id.progress);
    }

    public static MemeBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root to be a ViewGroup, the type getRoot returns; with no
        // parent given, its layout_* attributes are not applied here.
        return new MemeBinding((ViewGroup) inflater.inflate(R.layout.meme, null, false));
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }
}
