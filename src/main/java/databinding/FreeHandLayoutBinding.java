/*
 * Wraps an already inflated free-hand layout and resolves its image, mask, drawing and guide views
 * once; nothing is inflated here.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.maker.crop.simple.widgets.EraserDrawView;
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageView;
import com.bratelio.sticker.maker.crop.simple.widgets.LassoDrawView;
import com.style.personal.R;

/** Binding of layout free_hand_layout: the image, its mask, the two drawing layers and their guides. */
public final class FreeHandLayoutBinding implements ViewBinding {
    private final View root;
    public final FreeHandImageView imageView;
    public final View maskView;
    public final LassoDrawView lassoDrawView;
    public final EraserDrawView eraserDrawView;
    public final View lassoGuideView;
    public final View eraserGuideView;

    private FreeHandLayoutBinding(View root) {
        this.root = root;
        // imageView, lassoDrawView and eraserDrawView are assigned to custom widget types, so a
        // view with the id but another class throws ClassCastException at its line.
        this.imageView = root.findViewById(R.id.image_view);
        this.maskView = root.findViewById(R.id.mask_view);
        this.lassoDrawView = root.findViewById(R.id.lasso_draw_view);
        this.eraserDrawView = root.findViewById(R.id.eraser_draw_view);
        this.lassoGuideView = root.findViewById(R.id.lasso_guide_view);
        this.eraserGuideView = root.findViewById(R.id.eraser_guide_view);
    }

    /**
     * root may be the layout's own root or any view containing it, since findViewById searches
     * root and its whole subtree; a missing id leaves that field null.
     */
    public static FreeHandLayoutBinding bind(View root) {
        return new FreeHandLayoutBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
