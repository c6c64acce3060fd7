/*
 * Inflates the wallpaper preview layout and resolves its image, buttons and badge images once, so
 * the preview screen reads them as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of layout wallpaper_preview: the image, the back/download/set buttons and their badges. */
public final class WallpaperPreviewBinding implements ViewBinding {
    private final View root;
    public final View placeholder;
    public final ImageView previewImage;
    public final ImageView backButton;
    public final Button downloadButton;
    public final Button setButton;
    public final ImageView billingFlagDownload;
    public final ImageView billingFlagSet;
    public final ImageView adFlag;

    private WallpaperPreviewBinding(View root) {
        this.root = root;
        // Each id missing from the layout leaves its field null; a view of the wrong class under
        // an id throws ClassCastException at its assignment.
        this.placeholder = root.findViewById(R.id.placeholder);
        this.previewImage = root.findViewById(R.id.preview_image);
        this.backButton = root.findViewById(R.id.back_button);
        this.downloadButton = root.findViewById(R.id.download_button);
        this.setButton = root.findViewById(R.id.set_button);
        this.billingFlagDownload = root.findViewById(R.id.billing_flag_download);
        this.billingFlagSet = root.findViewById(R.id.billing_flag_set);
        this.adFlag = root.findViewById(R.id.ad_flag);
    }

    public static WallpaperPreviewBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's layout_* attributes are not turned into layout params;
        // the container it is added to supplies them.
        return new WallpaperPreviewBinding(inflater.inflate(R.layout.wallpaper_preview, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
