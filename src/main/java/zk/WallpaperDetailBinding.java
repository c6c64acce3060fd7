/*
 * Inflates activity_wallpaper_detail without a parent and looks up each view once, so screens
 * reach the views as fields. The returned root is attached by the caller.
 */
package zk;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.style.personal.R;

/** Binding of layout activity_wallpaper_detail: pager, top and bottom buttons, flags and ad frames. */
public final class WallpaperDetailBinding implements ViewBinding {
    private final View root;
    public final View placeholder;
    public final View backButton;
    public final View shareButton;
    public final View moreButton;
    public final ViewPager2 viewPager;
    public final FrameLayout adContainer;
    public final FrameLayout bannerAdFrame;
    public final View bannerAdPlaceholder;
    public final View previewButton;
    public final View downloadButton;
    public final View adFlag;
    public final View billingFlagDownload;
    public final View setButton;
    public final View billingFlagSet;
    public final FrameLayout adFrame;

    private WallpaperDetailBinding(View root) {
        this.root = root;
        // An id missing from the layout leaves its field null.
        placeholder = root.findViewById(R.id.placeholder);
        backButton = root.findViewById(R.id.back_button);
        shareButton = root.findViewById(R.id.share_button);
        moreButton = root.findViewById(R.id.more_button);
        viewPager = root.findViewById(R.id.view_pager);
        adContainer = root.findViewById(R.id.ad_container);
        bannerAdFrame = root.findViewById(R.id.banner_ad_frame);
        bannerAdPlaceholder = root.findViewById(R.id.banner_ad_placeholder);
        previewButton = root.findViewById(R.id.preview_button);
        downloadButton = root.findViewById(R.id.download_button);
        adFlag = root.findViewById(R.id.ad_flag);
        billingFlagDownload = root.findViewById(R.id.billing_flag_download);
        setButton = root.findViewById(R.id.set_button);
        billingFlagSet = root.findViewById(R.id.billing_flag_set);
        adFrame = root.findViewById(R.id.ad_frame);
    }

    public static WallpaperDetailBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied, and the parent it is
        // later added to supplies its layout params.
        return new WallpaperDetailBinding(inflater.inflate(R.layout.activity_wallpaper_detail, null, false));
    }

    @Override
    public View getRoot() {
        // The root view inflated from the layout.
        return root;
    }
}
