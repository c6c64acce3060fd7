/*
 * A floating panel that previews up to three sticker images with a count line, or shows a
 * make-pack button when there are none. Touches on the inner content layout drive it: moving drags
 * it along Y and slides it fully in, releasing schedules a slide-out after three seconds, and a
 * short press runs the click runnable and the click listener. Slides animate translationX between
 * 0 and the description's width.
 */
package ui.transfer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.style.personal.R;

import storage.LocalPackStore;

import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;

import logging.ElapsedTimer;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerFloatView extends FrameLayout implements View.OnTouchListener {

    private SimpleDraweeView[] stickerViews = new SimpleDraweeView[3];
    private View contentLayout;
    private TextView descText;
    private View makerButton;
    private Runnable autoHideTask;
    /**
     * Set only while a slide-in runs; slideOut clears it without checking, so a slide-in may start
     * while a slide-out is still animating.
     */
    private AtomicBoolean isAnimating = new AtomicBoolean(false);
    /**
     * Gap between the raw finger Y and the view's translationY at touch-down, so a drag keeps the
     * grab point under the finger.
     */
    private float touchOffsetY;
    private Runnable clickAction;
    private ElapsedTimer touchTracker;

    public StickerFloatView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_float_view, this);
        
        contentLayout = findViewById(R.id.content_layout);
        descText = findViewById(R.id.sticker_desc);
        makerButton = findViewById(R.id.maker_btn);
        stickerViews[0] = findViewById(R.id.sticker_1);
        stickerViews[1] = findViewById(R.id.sticker_2);
        stickerViews[2] = findViewById(R.id.sticker_3);

        contentLayout.setOnTouchListener(this);
    }

    private void slideIn() {
        // compareAndSet lets only one slide-in run at a time, so the repeated calls made during a
        // drag return here.
        if (!isAnimating.compareAndSet(false, true)) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating.set(false);
            }
        });
        animator.start();
    }

    private void slideOut() {
        isAnimating.set(false);
        // Moves right by the description's current width; before layout that width is 0, and the
        // view would not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), getTextWidth());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 在布局完成后显示控件（从隐藏位置滑出）
     */
    public void showLater() {
        post(this::slideIn);
    }

    public int getTextWidth(){
        return descText.getWidth();
    }

    public void bindStickers(List<String> stickerPaths) {
        if (CollectionUtils2.isEmptyOrNull(stickerPaths)) {
            for (SimpleDraweeView view : stickerViews) {
                view.setVisibility(GONE);
            }
            makerButton.setVisibility(VISIBLE);
            descText.setText(R.string.make_pack_btn);
            return;
        }
        makerButton.setVisibility(GONE);
        for (int i = 0; i < stickerViews.length; i++) {
            View view = stickerViews[i];
            // A slot and its parent are shown only when the list has a non-empty entry at that
            // index. Local paths load as file URIs, other values go through LocalPackStore, and
            // the image is sized to the slot's layout width and height.
            if (stickerPaths.size() > i && !StringUtils.isEmptyText(stickerPaths.get(i))) {
                String filePath = stickerPaths.get(i);
                view.setVisibility(VISIBLE);
                ((View)view.getParent()).setVisibility(VISIBLE);
                Uri uri = FileUtils.isLocalPath(filePath) ? Uri.fromFile(new File(filePath)) : LocalPackStore.getUri(filePath);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                ImageLoader.loadUriWithOptions(stickerViews[i], uri, lp.width, lp.height, i == 0, null);
            } else {
                view.setVisibility(GONE);
                ((View)view.getParent()).setVisibility(GONE);
            }
        }
        String count = "";
        // The count covers the whole list, not just the three previews: a list of 2 shows "2", 30
        // shows "30", and 45 shows "30+".
        if (stickerPaths.size() > 30) {
            count = "30+";
        } else {
            count = String.valueOf(stickerPaths.size());
        }
        descText.setText(getResources().getString(R.string.sticker_float_desc, count));
    }

    /**
     * 启动自动隐藏倒计时
     */
    public void scheduleAutoHide(Runnable task, long delayMillis) {
        // Only one auto-hide task is pending at a time; cancelAutoHide removes it but keeps the
        // reference.
        cancelAutoHide(); // 取消之前的任务
        autoHideTask = task;
        postDelayed(task, delayMillis);
    }

    public void postSlideOut() {
        post(this::slideOut);
    }

    /**
     * 取消自动隐藏倒计时
     */
    public void cancelAutoHide() {
        if (autoHideTask != null) {
            removeCallbacks(autoHideTask);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetY = event.getRawY() - getTranslationY();
                touchTracker = new ElapsedTimer();
                touchTracker.start();
                break;
            case MotionEvent.ACTION_MOVE:
                showLater();
                final float moveY = event.getRawY() - touchOffsetY;
                // Positions outside the open range from -40dp to 300dp, in px, are dropped, and
                // the view stays at its last accepted Y. Example: an offset of 500 and a raw Y of
                // 620 give 120 px, which is applied if it is below dpToPx(300).
                if (moveY < IoUtils.dpToPx(300.0F) && moveY > IoUtils.dpToPx(-40.0F)) {
                    setTranslationY(moveY);
                }
                break;
            case MotionEvent.ACTION_UP:
                scheduleAutoHide(this::postSlideOut, 3000);
                // A release that comes less than 200000000 ElapsedTimer units after touch-down
                // counts as a tap. It runs the click runnable, then performClick on the content
                // layout, which reaches any listener set through setOnClickListener.
                if (touchTracker.elapsed() < 200000000) {
                    if (clickAction != null) {
                        clickAction.run();
                    }
                    v.performClick();
                }
        }
        // Every event is consumed, so the content layout's click listener is reached only through
        // the performClick above.
        return true;
    }

    public void setClickRunnable(Runnable runnable) {
        clickAction = runnable;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        contentLayout.setOnClickListener(listener);
    }
}
