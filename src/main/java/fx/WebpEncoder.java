package fx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import app.ui.BitmapUtils;

/**
 * Makes a sticker WebP of raw encoder output: a 512x512 WebP passes as it is; a picture of another
 * size is fitted into 512x512 and encoded again; anything that does not decode gives null.
 */
public final class WebpEncoder {
    private WebpEncoder() {
    }

    public static byte[] encode(String workDir, byte[] data) {
        if (data == null || data.length == 0) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        boolean webp = data.length > 12 && new String(data, 8, 4).equals("WEBP");
        if (webp && bounds.outWidth == 512 && bounds.outHeight == 512) return data;
        Bitmap bitmap = BitmapUtils.fitTo512(BitmapFactory.decodeByteArray(data, 0, data.length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
