// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which Robolectric 4.18.1's
// ShadowWallpaperManager names in its fields; the SDK 35 runtime used by the tests lacks it, so
// WallpaperManager could not load at all.
package android.app.wallpaper;

import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<android.graphics.Rect> getCropHints() {
        return new SparseArray<>();
    }
}
