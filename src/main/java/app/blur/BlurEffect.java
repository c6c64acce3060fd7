/*
 * Fresco postprocessor that blurs each decoded image by passing the bitmap itself to
 * BitmapBlur.blur. If the blur throws, the bitmap stays as decoded. getName reports its name as
 * "blur".
 */
package app.blur;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import app.ui.BitmapBlur;

public class BlurEffect extends BasePostprocessor {
    @Override
    public void process(Bitmap targetBitmap) {
        try {
            BitmapBlur.blur(targetBitmap, 20, true);
        } catch (Exception e) {
            // a failed blur leaves the bitmap unchanged
        }
    }

    @Override
    public String getName() {
        return "blur";
    }
}
