/*
 * Static helpers that animate an upload or download icon in an ImageView. setTransferIcon shows
 * the icon wrapped in a ProgressLayerDrawable and starts its progress. popInIcon swaps in the
 * plain icon with a scale pop, and switchTransferIcon applies the progress icon and shrinks it to
 * 0.8. scaleOutAndHide shrinks a view from 0.8 to zero and hides it. The icon is picked from four
 * drawables by dark and TransferType.
 */
package ui.transfer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.calrolin.uikit.widget.progressbar.SimpleAnimatorListener;
import com.style.personal.R;

import ui.progress.ProgressLayerDrawable;

/**
 * 传输图标动画工具类
 * 提供传输图标弹出动画功能
 */
public class TransferIconAnimator {

    /**
     * Any value other than UPLOAD, null included, selects the download drawable.
     */
    public enum TransferType {
        UPLOAD,
        DOWNLOAD
    }

    /**
     * 设置传输图标（带进度动画）
     */
    public static void setTransferIcon(ImageView imageView, boolean dark, TransferType transferType) {
        if (imageView == null) {
            return;
        }

        // 根据 dark 和 transferType 选择不同的图标资源
        int resId;
        if (dark) {
            resId = (transferType == TransferType.UPLOAD)
                    ? R.drawable.upload_dark
                    : R.drawable.download_dark;
        } else {
            resId = (transferType == TransferType.UPLOAD)
                    ? R.drawable.upload
                    : R.drawable.download;
        }

        // 使用 ProgressLayerDrawable.wrapWithProgress 包装图标
        Drawable iconDrawable = imageView.getResources().getDrawable(resId);
        // The second argument is 1 when dark and 0 otherwise; the progress animation starts as
        // soon as the wrapped drawable is set.
        ProgressLayerDrawable progressLayerDrawable = ProgressLayerDrawable.wrapWithProgress(imageView.getContext(), dark ? 1 : 0, iconDrawable);
        imageView.setImageDrawable(progressLayerDrawable);

        // 启动进度动画
        progressLayerDrawable.startProgress();
    }

    /**
     * 弹出传输图标
     */
    public static void popInIcon(ImageView imageView, boolean dark, TransferType transferType) {
        if (imageView == null) {
            return;
        }

        // 根据 dark 和 transferType 选择不同的图标资源
        int resId;
        if (dark) {
            resId = (transferType == TransferType.UPLOAD)
                    ? R.drawable.upload_dark
                    : R.drawable.download_dark;
        } else {
            resId = (transferType == TransferType.UPLOAD)
                    ? R.drawable.upload
                    : R.drawable.download;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes drop from 0.8 to 0 and grow back to full size over 500 ms, so the new icon
        // seems to pop in from nothing. Starting at 0.8 matches the scale switchTransferIcon
        // leaves.
        ObjectAnimator scaleXOa = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f, 0.0f, 1.0f);
        ObjectAnimator scaleYOa = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f, 0.0f, 1.0f);
        Drawable uploadDrawable = imageView.getResources().getDrawable(resId);
        imageView.setImageDrawable(uploadDrawable);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXOa).with(scaleYOa);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isCancel) {
            }
        });
        animatorSet.start();
    }

    /**
     * 切换传输图标（带动画）
     */
    public static void switchTransferIcon(ImageView imageView, boolean dark, TransferType transferType) {
        setTransferIcon(imageView, dark, transferType);
        AnimatorSet animatorSet = new AnimatorSet();
        // The icon ends at 0.8 scale, the value popInIcon and scaleOutAndHide start from.
        ObjectAnimator scaleXOa = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.8f);
        ObjectAnimator scaleYOa = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.8f);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXOa).with(scaleYOa);
        animatorSet.start();
    }

    /**
     * 隐藏动画
     */
    public static void scaleOutAndHide(final View view) {
        if (view == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Starts at 0.8, the scale switchTransferIcon ends at, and shrinks to 0 over 300 ms.
        ObjectAnimator scaleXOa = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 0.0f);
        ObjectAnimator scaleYOa = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 0.0f);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXOa).with(scaleYOa);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isCancel) {
                // The end callback hides the view without checking isCancel and leaves its scale
                // at 0, so showing it again needs a scale reset such as popInIcon's.
                view.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }
}
