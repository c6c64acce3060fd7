/*
 * Resizes an activity's content view to the visible window height on every layout change, so input
 * fields stay above a soft keyboard, and reports whether the keyboard seems shown. attach builds
 * an instance that puts a global layout listener on the first child of android.R.id.content, and
 * that listener keeps the instance reachable. Each layout pass compares the visible frame height
 * with the last one seen. When it has changed, the pass sets the child's FrameLayout height and
 * requests layout.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import logging.Logger2;

/**
 * Android 5497 解决手机全面屏软键盘弹出，输入框被挡住的问题，
 */
public class SoftKeyboardResizer {
	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always counts as a change.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public interface KeyboardVisibilityListener {
		void onVisibilityChanged(boolean visible);
	}

	public static void attach(Activity activity, boolean statusBarIsOpen, KeyboardVisibilityListener visibilityListener) {
		new SoftKeyboardResizer(activity, statusBarIsOpen, visibilityListener);
	}

	private SoftKeyboardResizer(Activity activity, boolean statusBarIsOpen, KeyboardVisibilityListener visibilityListener) {
		if (activity == null) return;
		// When statusBarIsOpen is true, this height is added to every new content height.
		int statusBarHeight = statusBarIsOpen ? StatusBarUtil.getStatusBarHeight(activity) : 0;
		View content = activity.findViewById(android.R.id.content);
		if (!(content instanceof ViewGroup)) return;
		mChildOfContent = ((ViewGroup) content).getChildAt(0);
		if (mChildOfContent == null) return;
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout(statusBarHeight, visibilityListener));
		// The cast relies on the child sitting in a FrameLayout, as children of
		// android.R.id.content do.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private int computeVisibleHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}

	private void onGlobalLayout(int statusBarHeight, KeyboardVisibilityListener visibilityListener) {
		adjustLayout(statusBarHeight, visibilityListener);
	}

	private void adjustLayout(int statusBarHeight, KeyboardVisibilityListener visibilityListener) {
		int currentUsableHeight = computeVisibleHeight();
		if (currentUsableHeight != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - currentUsableHeight;
			Logger2.debug("AndroidBug5497", "heightDifference -> " + heightDifference);
			// The keyboard counts as shown when more than a quarter of the root height is hidden.
			// With a root of 2000 and a visible height of 1200 the difference is 800 > 500, giving
			// true. With a visible height of 1900 the difference is 100, giving false.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				if (visibilityListener != null) visibilityListener.onVisibilityChanged(true);
				// Both branches set the height to the visible height plus statusBarHeight, e.g.
				// 2000 - 800 + 0 = 1200.
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
			} else {
				if (visibilityListener != null) visibilityListener.onVisibilityChanged(false);
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
			}
			mChildOfContent.requestLayout();
			// Stored only after a change, so repeated passes at the same height do nothing.
			usableHeightPrevious = currentUsableHeight;
		}
	}
}
