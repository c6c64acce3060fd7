package com.bratelio.sticker.initializer;

import android.util.Log;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

/** Pieces the app hands to its libraries when it sets them up. */
public final class StickerInitializers {
    private static final RequestListener FRESCO_LISTENER = new BaseRequestListener() {
        @Override
        public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
            Log.w("Fresco", "load failed: " + request.getSourceUri(), throwable);
        }
    };

    private StickerInitializers() {
    }

    /** The image pipeline's request listener: it logs every image that fails to load. */
    public static RequestListener getFrescoListener() {
        return FRESCO_LISTENER;
    }
}
