package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The icon of an ad card.
 */
public class IconView extends SimpleDraweeView {
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
