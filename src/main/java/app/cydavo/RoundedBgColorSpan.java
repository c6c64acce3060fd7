/*
 * Draws a filled, rounded background behind each line of a text block, being called once per line
 * as a LineBackgroundSpan. Each line's box is as wide as its measured text, capped at width −
 * 2×padding and at least 2×radius. It is placed left, centre or right by the resolved gravity.
 * From the second line on, drawCorners adds small filled shapes where the box meets the previous
 * line's box, kept in lastRect. So each call depends on the call before it having drawn the line
 * above.
 */
package app.cydavo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import core.AppContext;
import app.log.DebugLog;

import com.calrolin.common.utils.IoUtils;
import com.style.personal.R;

public class RoundedBgColorSpan implements LineBackgroundSpan {
    private RectF rect;
    private RectF lastRect;
    private Paint paint;
    private float radius;
    private int width;
    private int gravity;
    private int layoutDirection;
    private Path path;
    private float padding;

    public RoundedBgColorSpan(int gravity, int layoutDirection, StyleColor styleColor, int width, float padding, float radius) {
        this.rect = new RectF();
        this.lastRect = new RectF();
        this.paint = new Paint();
        this.path = new Path();
        DebugLog.log("RoundedBgColorSpan", "width = " + width);
        this.width = width;
        this.padding = padding;
        this.radius = radius;
        // A gradient shader is sized to the full width; a solid colour equal to the
        // text_design_black resource is replaced with opaque green 0xFF00FF00.
        if (styleColor.isGradient()) {
            paint.setShader(styleColor.createGradient(width));
        } else {
            int color = styleColor.getFirstColor();
            paint.setColor(color == AppContext.getContext().getResources().getColor(R.color.text_design_black) ? 0xFF00FF00 : color);
        }
        this.paint.setAntiAlias(true);
        this.gravity = gravity;
        this.layoutDirection = layoutDirection;
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas, @NonNull Paint paint, int left, int right, int top, int baseline, int bottom, @NonNull CharSequence text, int start, int end, int lineNumber) {
        // The paint parameter is the text paint and is only used to measure; all filling uses the
        // span's own paint field.
        float measureText = paint.measureText(text, start, end);
        float availableWidth = (float) width - padding * 2f;
        float realWidth = Math.min(availableWidth, measureText);
        DebugLog.log("RoundedBgColorSpan", "measureTextWidth " + lineNumber + " -> " + measureText + " : " + IoUtils.formatDimension(paint.getStrokeWidth()));
        DebugLog.log("RoundedBgColorSpan", "realWidth " + realWidth);
        // With width 300, padding 10 and radius 12 the cap is 280: text of 350 gives 280, and text
        // of 15 gives max(15, 24) = 24 so both rounded ends still fit.
        realWidth = Math.max(realWidth, radius * 2f);
        // Relative gravities such as START resolve to LEFT or RIGHT through layoutDirection before
        // the mask keeps only the horizontal part.
        final int dir = GravityCompat.getAbsoluteGravity(gravity, layoutDirection)
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        final float lineLeft;
        final float lineRight;
        switch (dir) {
            case Gravity.CENTER_HORIZONTAL:
                // With left 0, right 300 and realWidth 100 the box spans 100 to 200; the LEFT case
                // starts at 0 and RIGHT ends at right.
                lineLeft = (right - left - realWidth) / 2f;
                lineRight = lineLeft + realWidth;
                break;
            case Gravity.RIGHT:
                lineRight = right;
                lineLeft = lineRight - realWidth;
                break;
            case Gravity.LEFT:
            default:
                lineLeft = 0f;
                lineRight = lineLeft + realWidth;
                break;
        }
        rect.set(lineLeft, top, lineRight, bottom);
        canvas.drawRoundRect(rect, radius, radius, this.paint);
        if (lineNumber > 0) {
            drawCorners(canvas, rect, radius);
        }
        // Saved after drawing so the next line's drawCorners compares against this box.
        lastRect.set(rect);
    }

    /**
     * Builds one path with a filler shape at the left seam and one at the right seam, each chosen
     * by comparing this box's edge with the previous box's. Equal edges get a triangle reaching
     * radius above and below the seam. Differing edges get a shape closed by a cubic curve. When
     * the gap is under 2×radius the start point moves onto the narrower edge: with radius 10,
     * lefts 20 vs 60 start at (50, top), lefts 55 vs 60 at (55, top + 10).
     */
    private void drawCorners(Canvas canvas, RectF currentRect, Float radius) {
        path.reset();
        if (currentRect.left == lastRect.left) {
            path.moveTo(currentRect.left, currentRect.top - radius);
            path.lineTo(currentRect.left, currentRect.top + radius);
            path.lineTo(currentRect.left + radius, currentRect.top);
            path.lineTo(currentRect.left, currentRect.top - radius);
        } else if (currentRect.left < lastRect.left) {
            float startX = lastRect.left - radius;
            float startY = currentRect.top;
            if (Math.abs(currentRect.left - lastRect.left) < 2f * radius) {
                startX = currentRect.left;
                startY = currentRect.top + radius;
            }
            path.moveTo(startX, startY);
            path.lineTo(lastRect.left + radius, currentRect.top);
            path.lineTo(lastRect.left, currentRect.top - radius);
            path.cubicTo(lastRect.left, currentRect.top - radius, lastRect.left, currentRect.top, startX, startY);
        } else if (currentRect.left > lastRect.left) {
            float startX = currentRect.left - radius;
            float startY = currentRect.top;
            if (Math.abs(currentRect.left - lastRect.left) < 2f * radius) {
                startX = lastRect.left;
                startY = currentRect.top - radius;
            }
            path.moveTo(startX, startY);
            path.lineTo(currentRect.left + radius, currentRect.top);
            path.lineTo(currentRect.left, currentRect.top + radius);
            path.cubicTo(currentRect.left, currentRect.top + radius, currentRect.left, currentRect.top, startX, startY);
        }
        // The right seam mirrors the left: a box narrower than the one above gets its filler below
        // the seam, a wider one above it.
        if (currentRect.right == lastRect.right) {
            path.moveTo(currentRect.right, currentRect.top - radius);
            path.lineTo(currentRect.right, currentRect.top + radius);
            path.lineTo(currentRect.right - radius, currentRect.top);
            path.lineTo(currentRect.right, currentRect.top - radius);
        } else if (currentRect.right < lastRect.right) {
            float startX = currentRect.right + radius;
            float startY = currentRect.top;
            if (Math.abs(currentRect.right - lastRect.right) < 2f * radius) {
                startX = lastRect.right;
                startY = currentRect.top - radius;
            }
            path.moveTo(startX, startY);
            path.lineTo(currentRect.right - radius, currentRect.top);
            path.lineTo(currentRect.right, currentRect.top + radius);
            path.cubicTo(currentRect.right, currentRect.top + radius, currentRect.right, currentRect.top, startX, startY);
        } else if (currentRect.right > lastRect.right) {
            float startX = lastRect.right + radius;
            float startY = currentRect.top;
            if (Math.abs(currentRect.right - lastRect.right) < 2f * radius) {
                startX = currentRect.right;
                startY = currentRect.top + radius;
            }
            path.moveTo(startX, startY);
            path.lineTo(lastRect.right - radius, currentRect.top);
            path.lineTo(lastRect.right, currentRect.top - radius);
            path.cubicTo(lastRect.right, currentRect.top - radius, lastRect.right, currentRect.top, startX, startY);
        }
        // Both seam shapes are filled in one draw with the span's paint, so they take the same
        // colour or gradient as the boxes.
        canvas.drawPath(path, this.paint);
    }

}
