/*
 * Base for ad view binders. Subclasses decide whether an ad fits, bind its data and build its
 * views, and they reuse helpers that show or hide text and images. Every image load ends in
 * loadImageInternal, which builds a Fresco request, blurred if asked, and swaps it onto the target
 * view.
 */
package image;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ads.request.AdWrapper;

import app.blur.BlurEffect;
import app.config.RemoteConfigLoader;
import app.ui.ClickUtils;
import app.ui.FileUtils;

import core.AppContext;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public abstract class AbstractImageBinder {
    public interface LoadCallback {
    }

    /**
     * Does nothing when the context is destroyed or the view is null. Otherwise it reuses the
     * view's old controller so the new request replaces the image, and it takes animation autoplay
     * from the remote config.
     */
    private void loadImageInternal(Context context, String url, SimpleDraweeView target, boolean blur, LoadCallback callback) {
        if (ClickUtils.isDestroyed(context) || target == null) {
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(FileUtils.parseUri(url));
        if (blur) {
            requestBuilder.setPostprocessor(new BlurEffect());
        }

        ImageRequest request = requestBuilder
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(RemoteConfigLoader.getInstance().isAlwaysEnabled())
                .setImageRequest(request)
                .setOldController(target.getController())
                .build();
        target.setController(controller);
    }


    /**
     * Goes through the protected loadImage, so a subclass override of loadImage applies here too.
     */
    private void loadImageDefault(Context context, String url, SimpleDraweeView target) {
        loadImage(context, url, target);
    }


    protected void setHtmlText(String text, TextView textView) {
        if (textView == null) {
            return;
        }
        // Empty or null text hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Text is parsed as HTML only when it contains '<' or one of its escaped forms.
            // Anything else, including entities like "&amp;", is shown as typed.
            if (text.contains("<") || text.contains("&lt;") || text.contains("&#60;")) {
                textView.setText(Html.fromHtml(text));
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Shows the layout and the target only when there is a URL. layout may be null, but target
     * must not be, because it is used before loadImageInternal's null check. Loads use the
     * application context.
     */
    protected void bindImageOrHide(String imageUrl, SimpleDraweeView target, View layout, boolean useDefaultLoader) {
        if (TextUtils.isEmpty(imageUrl)) {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            target.setVisibility(View.GONE);
        } else {
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
            target.setVisibility(View.VISIBLE);
            // true routes through the overridable loadImage; false calls loadImageInternal
            // directly and skips any override.
            if (useDefaultLoader) {
                loadImageDefault(AppContext.getContext(), imageUrl, target);

            } else {
                loadImageInternal(AppContext.getContext(), imageUrl, target, false, null);
            }
        }
    }

    protected void loadImage(Context context, String url, SimpleDraweeView target) {
        loadImageInternal(context, url, target, false, null);
    }

    protected void loadImageOptional(Context context, String url, SimpleDraweeView target, boolean blur) {
        loadImageInternal(context, url, target, blur, null);
    }

    /**
     * isBindable filters ads, bindData takes an ad's data, and bindItemView places it in the
     * container for the given posId.
     */
    public abstract boolean isBindable(AdWrapper ad);

    public abstract void bindData(AdWrapper wrapper);

    public abstract void bindItemView(Context context, ViewGroup container, View parentView, AdWrapper ad, String posId);
}
