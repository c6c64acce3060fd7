/*
 * Helpers that drive a view's shared ViewPropertyAnimator to show or hide it. Each public entry
 * first cancels the running animation, sets the start state, then hands the target values to run.
 * run adds timing, forwards events to the caller's listener and runs an optional end step. Every
 * hiding path passes reset as that end step, so the view ends GONE with alpha 1, scale 1 and zero
 * translation, ready for the next show. Overloads without a direction fade, and those without a
 * duration use DURATION.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Show and hide animations. A direction is where the view moves: 0 left, 1 up, 2 right, 3 down;
 * a view shown moving up comes in from below, one hidden moving down leaves downwards. A hidden
 * view ends GONE with its alpha, scale and offset put back. The listener, if any, hears the
 * animation.
 */
public final class AnimUtils {
    public static final int LEFT = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;
    /**
     * Milliseconds, used by every overload that takes no duration.
     */
    public static final long DURATION = 300L;

    private AnimUtils() {
    }

    private static float offsetX(View view, int direction) {
        // Before layout the width is 0, so the screen width is used instead. With a 300 px wide
        // view, LEFT gives -300, RIGHT gives 300, and UP or DOWN give 0.
        int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        return direction == LEFT ? -w : direction == RIGHT ? w : 0f;
    }

    private static float offsetY(View view, int direction) {
        // Before layout the fallback is a quarter of the screen height; a 2000 px screen gives
        // 500. UP gives -h, DOWN gives +h, and LEFT or RIGHT give 0.
        int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 4;
        return direction == UP ? -h : direction == DOWN ? h : 0f;
    }

    /**
     * Sets duration, delay and a new adapter as the listener, then starts the animation. In
     * onAnimationEnd the end step runs before the caller hears the event, so a caller's
     * onAnimationEnd already sees a hidden view reset. Start and cancel events are only forwarded.
     */
    private static void run(ViewPropertyAnimator animator, long duration, long delay, Animator.AnimatorListener listener, Runnable end) {
        animator.setDuration(duration).setStartDelay(delay).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // view.animate() returns the same animator each time and keeps its listener.
                // Clearing it here stops this adapter, and its reset, from firing again at the end
                // of a later animation on the same view.
                animator.setListener(null);
                if (end != null) {
                    end.run();
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        }).start();
    }

    private static void reset(View view) {
        view.setVisibility(View.GONE);
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /** Slides the view in, moving in the direction, fading in. */
    public static void animateIn(View view, int direction, long duration, long delay, Animator.AnimatorListener listener) {
        // Stops any running or delayed animation on the shared animator before the start values
        // below are set, so it can't move the view on from them.
        view.animate().cancel();
        // The view starts at the negated offset and animates to 0. For example, UP on a 400 px
        // tall view starts at +400, below its place, and rises into it.
        view.setTranslationX(-offsetX(view, direction));
        view.setTranslationY(-offsetY(view, direction));
        // Alpha goes to 0 before the view becomes VISIBLE, so no frame shows it fully opaque at
        // its start offset.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        run(view.animate().translationX(0f).translationY(0f).alpha(1f), duration, delay, listener, null);
    }

    /** Slides the view out, moving in the direction, fading out; it ends GONE. */
    public static void animateOut(View view, int direction, long duration, long delay, Animator.AnimatorListener listener) {
        view.animate().cancel();
        // The view moves by the full offset while it fades out. reset then puts the translation
        // back to 0 and makes the view GONE, so the offset is never left behind.
        run(view.animate().translationX(offsetX(view, direction)).translationY(offsetY(view, direction)).alpha(0f),
                duration, delay, listener, () -> reset(view));
    }

    /**
     * Direction forms with the default duration and no delay; slideIn and slideOut below are the
     * same calls.
     */
    public static void show(View view, int direction, Animator.AnimatorListener listener) {
        animateIn(view, direction, DURATION, 0, listener);
    }

    public static void hide(View view, int direction, Animator.AnimatorListener listener) {
        animateOut(view, direction, DURATION, 0, listener);
    }

    public static void slideIn(View view, int direction, Animator.AnimatorListener listener) {
        show(view, direction, listener);
    }

    public static void slideOut(View view, int direction, Animator.AnimatorListener listener) {
        hide(view, direction, listener);
    }

    /**
     * Touches only alpha and visibility; any scale or translation already on the view stays as it
     * is.
     */
    public static void fadeIn(View view, long duration, Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        run(view.animate().alpha(1f), duration, 0, listener, null);
    }

    /**
     * Ends through reset as well, so scale and translation are also restored, not just alpha.
     */
    public static void fadeOut(View view, long duration, Animator.AnimatorListener listener) {
        view.animate().cancel();
        run(view.animate().alpha(0f), duration, 0, listener, () -> reset(view));
    }

    public static void fadeIn(View view, Animator.AnimatorListener listener) {
        fadeIn(view, DURATION, listener);
    }

    public static void fadeOut(View view, Animator.AnimatorListener listener) {
        fadeOut(view, DURATION, listener);
    }

    /**
     * All the one-view overloads without a direction, down to dim, are fades: show, animateIn and
     * startAnim fade in, while hide, animateOut, stopAnim and dim fade out to GONE.
     */
    public static void show(View view, Animator.AnimatorListener listener) {
        fadeIn(view, listener);
    }

    public static void animateIn(View view, Animator.AnimatorListener listener) {
        fadeIn(view, listener);
    }

    public static void startAnim(View view, Animator.AnimatorListener listener) {
        fadeIn(view, listener);
    }

    public static void hide(View view, Animator.AnimatorListener listener) {
        fadeOut(view, listener);
    }

    public static void animateOut(View view, Animator.AnimatorListener listener) {
        fadeOut(view, listener);
    }

    public static void stopAnim(View view, Animator.AnimatorListener listener) {
        fadeOut(view, listener);
    }

    public static void dim(View view, Animator.AnimatorListener listener) {
        fadeOut(view, listener);
    }

    /** Grows the view from nothing to its size. */
    public static void scaleIn(View view, Animator.AnimatorListener listener) {
        // Alpha is left unchanged here. The scaling runs around the view's pivot, which by default
        // is its centre.
        view.animate().cancel();
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        run(view.animate().scaleX(1f).scaleY(1f), DURATION, 0, listener, null);
    }

    /** Shrinks the view to nothing; it ends GONE. */
    public static void scaleOut(View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        // Only scale animates, but reset also sets alpha 1 and zero translation when the view goes
        // GONE.
        run(view.animate().scaleX(0f).scaleY(0f), DURATION, 0, listener, () -> reset(view));
    }
}
