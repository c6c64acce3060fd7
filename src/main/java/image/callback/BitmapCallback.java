/*
 * Result of a bitmap load: the bitmap, its source, an output URI and an optional fallback URI, or
 * the failure exception.
 */
package image.callback;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import image.ImageSource;

public interface BitmapCallback {
    void onSuccess(@NonNull Bitmap bitmap, @NonNull ImageSource source, @NonNull Uri outputUri, @Nullable Uri fallbackUri);

    void onFailure(@NonNull Exception exception);
}
