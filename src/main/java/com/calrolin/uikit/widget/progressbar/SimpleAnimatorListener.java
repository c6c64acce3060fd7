package com.calrolin.uikit.widget.progressbar;

import android.animation.Animator;

/**
 * An animator listener that does nothing; subclasses override what they need, most often
 * onAnimationEnd(Animator, boolean), which the framework calls once the animation is over.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
