/*
 * Fresco listener that StickerDetailUpdater attaches to the preview image. When the final image is
 * set, it ignores the image data and posts a HideProgressTask with zero delays instead of changing
 * views inside the callback.
 */
package app.sticker.detail;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.ThreadUtils;

import com.facebook.drawee.controller.BaseControllerListener;

import com.facebook.imagepipeline.image.ImageInfo;

class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    final StickerDetailUpdater detailUpdater;

    ImageLoadListener(StickerDetailUpdater updater) {
        super();
        this.detailUpdater = updater;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        ThreadUtils.post(new HideProgressTask(this), 0L, 0L);
    }
}
