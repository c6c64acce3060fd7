package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout banner_wallpaper_entrance, bound to the view it was inflated into: the banner image. */
public final class BannerWallpaperEntranceBinding implements ViewBinding {
    private final View rootView;
    public final ImageView image;

    private BannerWallpaperEntranceBinding(View rootView) {
        this.rootView = rootView;
        this.image = rootView.findViewById(R.id.image);
    }

    public static BannerWallpaperEntranceBinding bind(View rootView) {
        return new BannerWallpaperEntranceBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
