/*
 * Inflates the wallpaper category list layout and resolves its views by id once, at construction,
 * so callers read them as fields; getRoot hands back the inflated tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout activity_wallpaper_category_list: status-bar spacer, back button, title, feed frame. */
public final class ActivityWallpaperCategoryListBinding implements ViewBinding {
    private final View root;
    public final View placeholder;
    public final ImageView back;
    public final TextView title;
    public final FrameLayout frame;

    /**
     * findViewById returns null for an id the layout lacks, so a renamed id shows up later as a
     * null field rather than failing here.
     */
    private ActivityWallpaperCategoryListBinding(View root) {
        this.root = root;
        this.placeholder = root.findViewById(R.id.placeholder);
        this.back = root.findViewById(R.id.back);
        this.title = root.findViewById(R.id.title);
        this.frame = root.findViewById(R.id.frame);
    }

    public static ActivityWallpaperCategoryListBinding inflate(LayoutInflater inflater) {
        return new ActivityWallpaperCategoryListBinding(inflater.inflate(R.layout.activity_wallpaper_category_list, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
