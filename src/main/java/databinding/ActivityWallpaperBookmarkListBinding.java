/*
 * Inflates the wallpaper bookmark list layout and resolves its views once in the constructor, so a
 * screen reads them as fields instead of searching the tree again; getRoot returns the inflated
 * view to use as content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout activity_wallpaper_bookmark_list: status-bar spacer, close button, grid. */
public final class ActivityWallpaperBookmarkListBinding implements ViewBinding {
    private final View root;
    public final View placeholder;
    public final ImageView ivClose;
    public final RecyclerView rvList;

    private ActivityWallpaperBookmarkListBinding(View root) {
        this.root = root;
        this.placeholder = root.findViewById(R.id.placeholder);
        this.ivClose = root.findViewById(R.id.iv_close);
        this.rvList = root.findViewById(R.id.rv_list);
    }

    public static ActivityWallpaperBookmarkListBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so layout_* attributes on the layout's root element are not applied
        // until a container adds the view.
        return new ActivityWallpaperBookmarkListBinding(inflater.inflate(R.layout.activity_wallpaper_bookmark_list, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
