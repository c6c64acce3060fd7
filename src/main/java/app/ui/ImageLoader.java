/*
 * Loads images into Fresco drawee views, and in one case into a Glide image view, and looks files
 * up in Fresco's disk caches. Every drawee load ends in loadUriWithOptions. That method first sets
 * up Fresco through initImageLoader and initFresco, then rewrites network URIs with
 * resolveLocalUri and builds a controller with optional resizing and a text-avatar placeholder.
 * Overloads without sizes take the view's layout params, and string URLs are parsed by
 * FileUtils.parseUri. The cache lookups return null instead of throwing.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.bridge.AnalyticsBridge;

import app.task.Task2;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.DiskCachesStore;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.common.R;
import com.bratelio.sticker.initializer.StickerInitializers;

import locator.ServiceLocator;

import java.io.File;
import java.util.Collections;

import logging.Logger2;

import core.AppContext;

public class ImageLoader {
    public static void trimImageCache() {
        // Clears Fresco's memory caches in a task posted through ThreadUtils instead of inline;
        // disk caches are kept.
        ThreadUtils.postDelayed(new Task2() {
            @Override
            public void run() {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        }, 0);
    }

    /**
     * Builds a bold, upper-cased round-rect drawable from the first character of text, colored by
     * ClickUtils.colorFor(text). Empty text makes substring throw, and any failure falls back to
     * R.drawable.a. Callers pass a one-character string, so the color depends on that character
     * alone.
     */
    private static Drawable getAvatarFromText(String text, int size) {
        try {
            String name = text.substring(0, 1);
            int backgroundColor = ClickUtils.colorFor(text);

            return TextDrawable.builder().beginConfig().bold().toUpperCase().endConfig().buildRoundRect(name, backgroundColor, size);
        } catch (Exception e) {
            Logger2.error("ImageLoader", "getAvatarFromText", e);
        }
        return ContextCompat.getDrawable(AppContext.get(), R.drawable.a);
    }

    @Nullable
    public static File getCachedFile(@Nullable String url){

        if (StringUtils.isEmptyText(url)) {
            return null;
        }
        try {
            final ImageRequest imageRequest = ImageRequest.fromUri(url);
            return findCachedFile(imageRequest);
        } catch (Throwable ignored) {

        }
        return  null;
    }

    @Nullable
    public static File findCachedFile(ImageRequest request) {
        try {
            final DefaultCacheKeyFactory factory = DefaultCacheKeyFactory.getInstance();
            final CacheKey cacheKey = factory.getEncodedCacheKey(request, AppContext.get());
            final DiskCachesStore caches = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get();
            if (caches.getMainFileCache().hasKey(cacheKey)) {
                final BinaryResource resource = caches.getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    return ((FileBinaryResource) resource).getFile();
                }
            } else if (caches.getSmallImageFileCache().hasKey(cacheKey)) {
                final BinaryResource resource = caches.getSmallImageFileCache().getResource(cacheKey);
                if (resource != null) {
                    return ((FileBinaryResource) resource).getFile();
                }
            }
        } catch (Throwable ignore) {

        }
        return null;
    }

    public static void initImageLoader(Context context) {
        initFresco(context, StickerInitializers.getFrescoListener());
    }


    /**
     * Every loadUriWithOptions call reaches this method, and it returns early once Fresco is
     * initialized. Setup errors are logged and reported, never thrown.
     */
    public static void initFresco(Context context, RequestListener listener) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        try {
            // The disk cache lives in the app cache directory under the subdirectory "freso"; a
            // different name would not find files cached before.
            DiskCacheConfig pipelineConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(context.getCacheDir())
                    .setBaseDirectoryName("freso")
                    .build();

            final ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setMainDiskCacheConfig(pipelineConfig)
                    .setDownsampleEnabled(true)
                    .setResizeAndRotateEnabledForNetwork(true)
                    // Fresco's native code has no build for every machine: its buffers and
                    // decoding go through the platform instead.
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
            // A null listener leaves Fresco's default request listeners in place.
            if (listener!=null){
                builder.setRequestListeners(Collections.singleton(listener));
            }
             Fresco.initialize(context, builder.build(), null, false);

        } catch (Exception e) {
            Logger2.error("ImageLoader", "initFresco: ", e);
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Avatar variant: turns the text placeholder on with fallbackText. Layout params may hold
     * negative MATCH_PARENT or WRAP_CONTENT values, and such sizes skip resizing in
     * loadUriWithOptions.
     */
    public static void loadAvatar(SimpleDraweeView draweeView, String uri, String fallbackText) {
        final ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
        if (lp != null) {
            loadUrlWithPlaceholder(draweeView, uri, lp.width, lp.height, new Pair<>(true, fallbackText));
        } else {
            loadUrlWithPlaceholder(draweeView, uri, 0, 0, new Pair<>(true, fallbackText));
        }
    }

    public static void loadUri(SimpleDraweeView draweeView, Uri uri) {
        final ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
        if (lp != null) {
            loadUriWithPlaceholder(draweeView, uri, lp.width, lp.height, null);
        } else {
            loadUriWithPlaceholder(draweeView, uri, 0, 0, null);
        }
    }

    public static void loadUriSized(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        loadUriWithPlaceholder(draweeView, uri, width, height, null);
    }

    public static void loadUriWithPlaceholder(SimpleDraweeView draweeView, Uri uri, int width, int height, Pair<Boolean, String> placeholder) {
        loadUriWithOptions(draweeView, uri, width, height, true, placeholder);
    }

    /**
     * With a null uri, no request is made. The view gets a text avatar (first character of
     * placeholder.second, size width / 2) when placeholder.first is true and the text is
     * non-empty, and the color resource R.color.c otherwise.
     */
    public static void loadUriWithOptions(SimpleDraweeView draweeView, Uri uri, int width, int height, boolean autoPlayAnimations, Pair<Boolean, String> placeholder) {
        initImageLoader(AppContext.get());
        if (uri == null) {
            if (placeholder != null && placeholder.first && !StringUtils.isEmptyText(placeholder.second)) {
                draweeView.setImageDrawable(getAvatarFromText(placeholder.second.substring(0, 1), width / 2));
            } else {
                draweeView.setImageResource(R.color.c);
            }
            return;
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(resolveLocalUri(uri));
        builder.setRequestListener(new BaseRequestListener() {
            @Override
            public void onRequestFailure(ImageRequest imageRequest, String id, Throwable throwable, boolean isPrefetch) {
                // The same placeholder rule is applied when a load fails. This runs on a pipeline
                // thread, so the view is changed on the main thread.
                if (placeholder != null && placeholder.first && !StringUtils.isEmptyText(placeholder.second)) {
                    ThreadUtils.post(() -> draweeView.setImageDrawable(getAvatarFromText(placeholder.second.substring(0, 1), width / 2)));
                }
            }
        });
        // Resizes only when both sides exceed 10: 100x100 is resized, while 0x0 or negative
        // layout-param values load at the decoded size.
        if (width > 10 && height > 10) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        // Animations auto-play only when requested and AnalyticsBridge reports enabled; passing
        // the old controller lets Fresco reuse it for this view.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build()).setAutoPlayAnimations(autoPlayAnimations && ServiceLocator.get(AnalyticsBridge.class).isEnabled())
                .setOldController(draweeView.getController()).build());
    }

    public static void loadUrl(SimpleDraweeView draweeView, String url) {
        final ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
        if (lp != null) {
            loadUrlWithPlaceholder(draweeView, url, lp.width, lp.height, null);
        } else {
            loadUrlWithPlaceholder(draweeView, url, 0, 0, null);
        }
    }

    /**
     * Empty URLs take the null-uri path with no placeholder, so the view shows R.color.c.
     */
    public static void loadUrlSized(SimpleDraweeView draweeView, String url, int width, int height) {
        if (StringUtils.isEmptyText(url)) {
            loadUriWithPlaceholder(draweeView, null, width, height, null);
            return;
        }
        loadUriWithPlaceholder(draweeView, FileUtils.parseUri(url), width, height, null);
    }

    public static void loadUrlWithPlaceholder(SimpleDraweeView draweeView, String url, int width, int height, Pair<Boolean, String> placeholder) {
        if (StringUtils.isEmptyText(url)) {
            loadUriWithPlaceholder(draweeView, null, width, height, placeholder);
            return;
        }
        loadUriWithPlaceholder(draweeView, FileUtils.parseUri(url), width, height, placeholder);
    }

    /**
     * Uses Glide instead of Fresco. FitCenter is applied to static images and, through
     * WebpDrawableTransformation, to animated WebP frames; optionalTransform skips resource types
     * it cannot transform.
     */
    public static void loadGlideUri(android.widget.ImageView imageView, Uri uri) {
        FitCenter imageTransform = new FitCenter();
        Glide.with(imageView.getContext()).load(uri).optionalTransform(imageTransform).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(imageTransform)).into(imageView);
    }

    public static Uri resolveLocalUri(Uri uri) {
        try {
            if (!URLUtil.isNetworkUrl(uri.toString())) {
                return uri;
            }
            String fileName = uri.getLastPathSegment();
            if (StringUtils.containsAny(fileName, "/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/"));
                fileName = fileName.replace("/", "");
            }
            fileName = ServiceLocator.get(AnalyticsBridge.class).encodeName(fileName);
            if (StringUtils.isEmptyText(fileName)) {
                return uri;
            }
            Logger2.info("ImageLoader", "transformImageUri: hit local success");
            return Uri.parse("file://" + fileName);
        } catch (Throwable e) {
            Logger2.error("ImageLoader", "transformImageUri: ", e);
        }
        return uri;
    }

    /**
     * load and loadImage are aliases of loadUrl.
     */
    public static void load(SimpleDraweeView draweeView, String url) {
        loadUrl(draweeView, url);
    }

    public static void loadImage(SimpleDraweeView draweeView, String url) {
        loadUrl(draweeView, url);
    }

    /**
     * Alias of getCachedFile.
     */
    @Nullable
    public static File getCacheFile(@Nullable String url) {
        return getCachedFile(url);
    }

    /** The request that loadUri makes for the uri, for a controller built by the caller. */
    public static ImageRequest createRequest(Uri uri) {
        // Only the source is set, after the same resolveLocalUri rewrite.
        return ImageRequestBuilder.newBuilderWithSource(resolveLocalUri(uri)).build();
    }
}
