/*
 * A FrameLayout footer that inflates common_footer. It shows a loading indicator, a load-more
 * group, a click-to-load-more view and a no-more view, and reports taps and loading start through
 * FooterCallback. showLoading shows the indicator at once. showClickLoadMoreDelayed and
 * hideLoadingThenUpdate instead fade the indicator out and run their next step 300 ms later. reset
 * hides every child and cancels the pending step, so each newer call drops an older delayed one.
 * The loading and noMore flags take effect only when updateState runs, so they must be set before
 * that delay ends.
 */
package com.bratelio.sticker.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public class CommonFooterView extends FrameLayout {
    private boolean loading;
    private boolean noMore;
    private AVLoadingIndicatorView loadingIndicator;
    private View clickLoadMoreView;
    private View loadMoreGroup;
    private View noMoreView;
    /**
     * The single delayed step posted on this view; reset removes it from the queue.
     */
    private Runnable pendingRunnable;

    private FooterCallback callback;

    public interface FooterCallback {
        void onLoadMoreClicked();
        void onLoadingStarted();
        void onRetryClicked();
    }

    public CommonFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_footer, this);
        loadMoreGroup = findViewById(R.id.gp_load_more);
        noMoreView = findViewById(R.id.no_more);
        loadingIndicator = findViewById(R.id.loading);
        clickLoadMoreView = findViewById(R.id.click_load_more);
        loadingIndicator.setIndicatorColor(getContext().getResources().getColor(R.color.colorAccent));
        // A tap on the load-more group reports onLoadMoreClicked, while a tap on the
        // click-to-load-more view reports onRetryClicked.
        loadMoreGroup.setOnClickListener(this::handleLoadMoreClick);
        clickLoadMoreView.setOnClickListener(this::handleRetryClick);
    }

    private void handleLoadMoreClick(View view) {
        if (callback != null) {
            callback.onLoadMoreClicked();
        }
    }

    private void handleRetryClick(View view) {
        if (callback != null) {
            callback.onRetryClicked();
        }
    }

    private void showClickLoadMore() {
        clickLoadMoreView.setVisibility(VISIBLE);
    }

    private void updateState() {
        // loading takes priority over noMore. With loading set, the callback hears
        // onLoadingStarted and the load-more group appears. Otherwise noMore decides whether the
        // no-more view shows. All other children stay as reset left them.
        if (loading) {
            if (callback != null) {
                callback.onLoadingStarted();
            }
            loadMoreGroup.setVisibility(VISIBLE);
            return;
        }
        if (noMore) {
            noMoreView.setVisibility(VISIBLE);
            return;
        }
        noMoreView.setVisibility(GONE);
    }

    public void setLoading(boolean loading) {
        // Only stores the flag; nothing visible changes until updateState runs.
        this.loading = loading;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void reset() {
        loadMoreGroup.setVisibility(GONE);
        noMoreView.setVisibility(GONE);
        clickLoadMoreView.setVisibility(GONE);
        loadingIndicator.setVisibility(GONE);
        if (pendingRunnable == null) {
            return;
        }
        removeCallbacks(pendingRunnable);
        pendingRunnable = null;
    }

    public void showClickLoadMoreDelayed() {
        // Visibility is read before reset hides the indicator, so an indicator that was showing
        // can fade out instead of vanishing.
        boolean indicatorShown = loadingIndicator.getVisibility() == VISIBLE;
        reset();
        if (indicatorShown) {
            loadingIndicator.setVisibility(VISIBLE);
        }
        loadingIndicator.smoothToHide();
        // The runnable is saved in the same expression, so a later reset can cancel it before its
        // 300 ms elapse.
        this.postDelayed(pendingRunnable = this::showClickLoadMore, 300);
    }

    public void showLoading() {
        // reset cancels any pending delayed step, which would otherwise overwrite this loading
        // display.
        reset();
        loadingIndicator.setVisibility(VISIBLE);
        loadingIndicator.smoothToShow();
    }

    public void hideLoadingThenUpdate() {
        boolean indicatorShown = loadingIndicator.getVisibility() == VISIBLE;
        reset();
        if (indicatorShown) {
            loadingIndicator.setVisibility(VISIBLE);
        }
        loadingIndicator.smoothToHide();
        this.postDelayed(pendingRunnable = this::updateState, 300);
    }

    public void setCallback(FooterCallback callback) {
        this.callback = callback;
    }

}
