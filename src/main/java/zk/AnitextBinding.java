/*
 * Inflates anitext_view directly into the given parent and finds its three views there; the
 * binding's root is that parent.
 */
package zk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout anitext_view (merged into its parent): the web view, the content and progress views. */
public final class AnitextBinding implements ViewBinding {
    private final ViewGroup root;
    public final WebView animWebview;
    public final View contentView;
    public final View progressView;

    /**
     * A view missing from the layout leaves its field null.
     */
    private AnitextBinding(ViewGroup root) {
        this.root = root;
        this.animWebview = root.findViewById(R.id.anim_webview);
        this.contentView = root.findViewById(R.id.content_view);
        this.progressView = root.findViewById(R.id.progress_view);
    }

    public static AnitextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Always attaches to parent, whatever attach says, so parent must not be null.
        inflater.inflate(R.layout.anitext_view, parent, true);
        return new AnitextBinding(parent);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
