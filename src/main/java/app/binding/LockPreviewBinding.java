/*
 * Binds an already inflated view whose RectFrameLayout root holds a lock ImageView and a
 * SimpleDraweeView preview. There is no inflate method, so callers create the view themselves and
 * pass it to bind, which fails with a NullPointerException naming the first missing child.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class LockPreviewBinding implements ViewBinding {
    @NonNull
    private final RectFrameLayout rootView;

    @NonNull
    public final ImageView lockIv;

    @NonNull
    public final SimpleDraweeView previewImage;

    /**
     * The constructor parameter lockIcon is stored in the lockIv field.
     */
    private LockPreviewBinding(@NonNull RectFrameLayout rootView, @NonNull ImageView lockIcon,
                               @NonNull SimpleDraweeView previewImage) {
        this.rootView = rootView;
        this.lockIv = lockIcon;
        this.previewImage = previewImage;
    }

    @Override
    @NonNull
    public RectFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LockPreviewBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // lock_iv is resolved before preview, so when both are missing the error names
            // lock_iv.
            ImageView lockIcon = ViewBindings.findChildViewById(rootView, R.id.lock_iv);
            if (lockIcon == null) {
                id = R.id.lock_iv;
                break missingId;
            }
            SimpleDraweeView previewImage = ViewBindings.findChildViewById(rootView, R.id.preview);
            if (previewImage == null) {
                id = R.id.preview;
                break missingId;
            }
            // Both children are found by this point. The cast requires a RectFrameLayout root.
            return new LockPreviewBinding((RectFrameLayout) rootView, lockIcon, previewImage);
        }
        // Turns the id of the first failed lookup into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
