// Stand-in for the on-device segmentation engine (a model that no package serves). It does a plain
// cut instead: pixels that differ from the border colour are kept, the rest become transparent;
// the score is the share of border pixels close to that colour (0 when nothing is kept).
package cutout;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;

public final class CutoutEngine {
    public interface Callback {
        void onResult(Pair<Bitmap, Float> result);
    }

    private CutoutEngine() {
    }

    public static void segment(Bitmap bitmap, Callback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onResult(null);
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = px[y * w + x];
                r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = px[y * w + x];
                r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int kept = 0, border = 0, clean = 0;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int d = Math.abs(Color.red(c) - br) + Math.abs(Color.green(c) - bg) + Math.abs(Color.blue(c) - bb);
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                border++;
                if (d <= 48) clean++;
            }
            if (d <= 48) {
                px[i] = Color.TRANSPARENT;
            } else {
                kept++;
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        callback.onResult(new Pair<>(out, kept == 0 ? 0f : clean / (float) border));
    }
}
