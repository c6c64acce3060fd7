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

import com.bumptech.glide.Glide;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.common.R;
import com.bratelio.sticker.initializer.StickerInitializers;

import locator.ServiceLocator;

import java.io.File;

import logging.Logger2;

import core.AppContext;

public class ImageLoader {
    public static void trimImageCache() {
        // Runs as a posted task with zero delay rather than inline in the caller.
        ThreadUtils.postDelayed(new Task2() {
            @Override
            public void run() {
                n2.c_2.a().b();
            }
        }, 0);
    }

    /**
     * Colour comes from the whole text and the glyph from its first character. Callers pass a
     * single character. Any failure, including empty text, falls back to the default drawable.
     */
    private static Drawable getAvatarFromText(String text, int size) {
        try {
            String name = text.substring(0, 1);
            int backgroundColor = ClickUtils.colorFor(text);

            return e0.a_2.a().e().b().g().a().d(name, backgroundColor, size);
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
            final z3.b_2 imageRequest = z3.b_2.b(url);
            return findCachedFile(imageRequest);
        } catch (Throwable ignored) {

        }
        return  null;
    }

    /**
     * The second store is checked only when the first lacks the key. A resource that is not a
     * FileBinaryResource throws inside the try, which gives null.
     */
    @Nullable
    public static File findCachedFile(z3.b_2 request) {
        try {
            final o3.k_2 factory = o3.k_2.f();
            final w1.d_2 cacheKey = factory.c(request, AppContext.get());
            if (q3.l_2.l().n().b(cacheKey)) {
                final BinaryResource resource = q3.l_2.l().n().e(cacheKey);
                if (resource != null) {
                    return ((FileBinaryResource) resource).getFile();
                }
            } else if (q3.l_2.l().t().b(cacheKey)) {
                final BinaryResource resource = q3.l_2.l().t().e(cacheKey);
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
     * Every loadUriWithOptions call reaches this method, and it returns early whenever n2.c_2.c()
     * is true. Setup errors are logged and reported, never thrown.
     */
    public static void initFresco(Context context, e2.d_2 listener) {
        if (n2.c_2.c()) {
            return;
        }
        try {
            x1.c_2 pipelineConfig = x1.c_2.m(context)
                    .p(context.getCacheDir())
                    .o("freso")
                    .n();

            final q3.i_2.b_2 builder = q3.i_2.J(context)
                    .M(pipelineConfig)
                    .L(true)
                    .O(true);
            if (listener!=null){
                builder.N(listener);
            }
             n2.c_2.d(context, builder.K());

        } catch (Exception e) {
            Logger2.error("ImageLoader", "initFresco: ", e);
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Layout sizes such as MATCH_PARENT are negative, so they fail the size check and no resize is
     * requested.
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
     * A null uri shows a text avatar of half the width when a placeholder is enabled and
     * non-empty, and a colour resource otherwise. In that case no controller is set.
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

        z3.c_2 builder = z3.c_2.u(resolveLocalUri(uri));
        builder.D(new x3.a_2() {
            @Override
            public void f(z3.b_2 imageRequest, String id, Throwable throwable, boolean b) {
                // The same placeholder rule is applied when a load fails.
                if (placeholder != null && placeholder.first && !StringUtils.isEmptyText(placeholder.second)) {
                    draweeView.setImageDrawable(getAvatarFromText(placeholder.second.substring(0, 1), width / 2));
                }
            }
        });
        // Resize is requested only when both sizes exceed 10, which also excludes 0 and the
        // negative layout values.
        if (width > 10 && height > 10) {
            builder.F(new p3.f_2(width, height));
        }
        // Animations auto-play only when requested and AnalyticsBridge is enabled.
        draweeView.setController(n2.c_2.h()
                .B(builder.a()).y(autoPlayAnimations && ServiceLocator.get(AnalyticsBridge.class).isEnabled())
                .a(draweeView.getController()).build());
    }

    public static void loadUrl(SimpleDraweeView draweeView, String url) {
        final ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
        if (lp != null) {
            loadUrlWithPlaceholder(draweeView, url, lp.width, lp.height, null);
        } else {
            loadUrlWithPlaceholder(draweeView, url, 0, 0, null);
        }
    }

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

    public static void loadGlideUri(android.widget.ImageView imageView, Uri uri) {
        u0.j_2 imageTransform = new u0.j_2();
        Glide.with(imageView.getContext()).load(uri).R(imageTransform).Q(k0.l_2.class, new k0.o_2(imageTransform)).into(imageView);
    }

    /**
     * Non-network URIs pass through unchanged. For network URIs the last path segment, minus
     * anything up to its last slash, goes through encodeName. An empty result or any error keeps
     * the original uri. Otherwise the encoded name is returned as a file URI.
     */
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
}
