/*
 * Lays out RecyclerView items in one horizontal row as a scrolling carousel. On each layout pass,
 * computeItemRects first measures every item and stores its rectangle in content coordinates.
 * layoutVisibleItems then attaches only the items that intersect the window at scrollOffset,
 * fading and shrinking each by its distance from a reference point. scrollHorizontallyBy clamps
 * the offset and lays the items out again. itemRects must be filled before layoutVisibleItems
 * runs, because it reads a rectangle for every position.
 */
package com.bratelio.sticker.utils;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends RecyclerView.LayoutManager {

    /**
     * 记录所有ItemView的Rect
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    /**
     * RecyclerView的内容内容宽度
     */
    private int contentWidth;

    /**
     * 记录当前滑动offset
     */
    private int scrollOffset;

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * 计算出每个childView的位置和大小rect
     */
    private void computeItemRects(RecyclerView.Recycler recycler) {
        // contentWidth is the running x cursor while the loop runs and becomes the total content
        // width after it.
        contentWidth = (int) (getWidth() * 0.1);//左间距
        //layout所有的childView,并记录其rect
        for (int i = 0; i < getItemCount(); i++) {
            // Every item is fetched and attached here, even off-screen ones; layoutVisibleItems
            // scraps them all before laying out.
            View child = recycler.getViewForPosition(i);
            addView(child);

            //为了测量需要，先指定child的宽高
            measureChildWithMargins(child, (int) (getWidth() * 0.3), (int) (getHeight() * 0.1));
            calculateItemDecorationsForChild(child, new Rect());
            //获取子view的宽高
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);

            // Rects from an earlier pass are reused and overwritten rather than reallocated.
            Rect rect = itemRects.get(i);
            if (rect == null) {
                rect = new Rect();
            }
            // Items are centred vertically: with height 400 and an item 100 tall, top is 150 and
            // bottom is 250.
            rect.set(contentWidth, (getHeight() - height) / 2, contentWidth + width, (getHeight() + height) / 2);
            contentWidth = contentWidth + width;

            itemRects.put(i, rect);
        }
        //修正content宽度
        contentWidth = (int) (contentWidth + getWidth() * 0.1);//右间距
    }


    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing is laid out during pre-layout, so predictive item animations get no views from
        // this manager.
        if (getItemCount() == 0 || state.isPreLayout()) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        //回收全部view,进行重新layout
        detachAndScrapAttachedViews(recycler);

        //计算可见区域
        Rect visibleArea = new Rect(scrollOffset, 0, width + scrollOffset, height);

        //遍历所有Item，layout出现在可见区域的item
        for (int i = 0; i < getItemCount(); i++) {
            // 判断rect是否和显示区域相交
            if (Rect.intersects(visibleArea, itemRects.get(i))) {
                View view = recycler.getViewForPosition(i);

                //为了测量需要，先指定child的宽高
                measureChildWithMargins(view, (int) (getWidth() * 0.3), (int) (getHeight() * 0.1));
                addView(view);

                //获取子view的rect
                Rect rect = itemRects.get(i);

                // 计算该view的缩放值
                float d = Math.abs((float) (rect.left + getWidth() * 0.35 - getWidth() * 0.5 - scrollOffset) / getMaxScaleDistance());
                view.setAlpha(1.0f - d * 0.5f);
                float scale = 1.0f - d * 0.22222222f;
                view.setScaleX(scale);
                view.setScaleY(scale);

                //按当前滑动offset布局
                layoutDecorated(view, rect.left - scrollOffset, rect.top, rect.right - scrollOffset, rect.bottom);
            }
        }
    }

    /**
     * 最大的缩放范围
     */
    private float getMaxScaleDistance() {
        // The distance at which d reaches 1: 70% of the width.
        return (float) (getWidth() * 0.7);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Rects are computed first because layoutVisibleItems reads them.
        computeItemRects(recycler);
        layoutVisibleItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keeps scrollOffset between 0 and contentWidth - getWidth(), or at 0 when the content is
        // narrower than the view. The returned dx is the distance actually scrolled.
        if (scrollOffset + dx < 0) {
            dx = -scrollOffset;
        } else if (scrollOffset + dx > Math.max(0, contentWidth - getWidth())) {
            dx = Math.max(0, contentWidth - getWidth()) - scrollOffset;
        }

        scrollOffset += dx;

        // The attached views are shifted here, then scrapped and laid out again so their alpha and
        // scale match the new offset.
        offsetChildrenHorizontal(-dx);

        layoutVisibleItems(recycler, state);

        return dx;
    }
}
