package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that tells its coordinator (the layout above it) how far it scrolled and whether it is back
 * at its top, so the coordinator can hide or show its header.
 */
public class CoordinatorRecyclerView extends RecyclerView {
    public interface CoordinatorListener {
        void onListScrolled(int dy, boolean atTop);
    }

    private CoordinatorListener coordinatorListener;

    public CoordinatorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoordinatorListener(CoordinatorListener listener) {
        coordinatorListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (coordinatorListener != null) coordinatorListener.onListScrolled(dy, !canScrollVertically(-1));
    }
}
