/*
 * Draws the photo through a matrix that scales it to fit inside the view and centres it; the
 * matrix is recomputed on each draw and before each cut. In modes 1 and 2 a touch records a path
 * and a rectangle in view coordinates. When the finger lifts, cut maps the chosen shape back
 * through the inverted matrix into photo pixels and clips it to the photo. It then paints the
 * shape as a mask and draws the photo into it with SRC_IN. The result is written as a WebP file in
 * the cache directory, all synchronously inside the touch handler.
 */
package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the photo fitted into the view. Mode 1 cuts along a path drawn by hand, mode 2 crops to a
 * dragged rectangle, mode 0 only shows. Each finished gesture saves the cut to a WebP file and
 * hands its path to the save-complete listener.
 */
public class CutoutView extends View {
    public interface OnCutoutListener {
        void onError();

        void onReset();
    }

    public interface OnSaveCompleteListener {
        void onSaveComplete(String path);
    }

    /**
     * A stroke-only paint, used just to draw the outline on screen.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps photo pixels to view coordinates.
     */
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private Bitmap photo;
    /**
     * Starts at 0, so the view only shows the photo until setMode is called.
     */
    private int mode;
    private float downX, downY;
    private OnCutoutListener cutoutListener;
    private OnSaveCompleteListener saveListener;

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.WHITE);
    }

    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        requestLayout();
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Changing mode drops any outline already drawn.
        path.reset();
        rect.setEmpty();
        invalidate();
    }

    public void setOnCutoutListener(OnCutoutListener listener) {
        cutoutListener = listener;
    }

    public void setOnSaveCompleteListener(OnSaveCompleteListener listener) {
        saveListener = listener;
    }

    private void updateMatrix() {
        matrix.reset();
        // With no photo or no size yet, the matrix stays at identity.
        if (photo == null || getWidth() == 0 || getHeight() == 0) return;
        // The smaller ratio makes the whole photo fit. A 1000x500 photo in a 500x500 view gives s
        // = 0.5, so it is drawn 500x250 and shifted down by 125.
        float s = Math.min(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
        matrix.postScale(s, s);
        matrix.postTranslate((getWidth() - photo.getWidth() * s) / 2f, (getHeight() - photo.getHeight() * s) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so nothing is drawn at all.
        if (photo == null || photo.isRecycled()) return;
        updateMatrix();
        canvas.drawBitmap(photo, matrix, null);
        if (mode == 1) canvas.drawPath(path, linePaint);
        if (mode == 2) canvas.drawRect(rect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to cut, the event gets the default View handling.
        if (mode == 0 || photo == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        // Unmasked actions from a second finger carry pointer bits, so they fall to default and
        // are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                path.reset();
                path.moveTo(x, y);
                // The rectangle starts with no size at the touch point.
                rect.set(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // Sorting the corners keeps left ≤ right and top ≤ bottom, whichever way the
                // finger drags.
                rect.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                break;
            case MotionEvent.ACTION_UP:
                // Closing the path joins the last point to the first, so a freehand line still
                // encloses an area.
                path.close();
                cut();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so MOVE and UP events keep coming.
        return true;
    }

    private void cut() {
        // onReset comes before every outcome: an error, a saved file, or neither if the write
        // succeeded and no save listener is set.
        if (cutoutListener != null) cutoutListener.onReset();
        Path shape = new Path();
        // Mode 2 cuts the rectangle; any other mode cuts the freehand path.
        if (mode == 2) shape.addRect(rect, Path.Direction.CW);
        else shape.set(path);
        updateMatrix();
        Matrix inverse = new Matrix();
        // The inverse turns view points into photo pixels. With the 0.5 scale and 125 shift, view
        // point (250, 250) becomes (500, 250).
        matrix.invert(inverse);
        shape.transform(inverse);
        RectF bounds = new RectF();
        shape.computeBounds(bounds, true);
        // intersect clips the bounds to the photo and returns false if they do not overlap. A tap
        // without a drag gives bounds under one pixel and is rejected.
        if (!bounds.intersect(0, 0, photo.getWidth(), photo.getHeight()) || bounds.width() < 1 || bounds.height() < 1) {
            if (cutoutListener != null) cutoutListener.onError();
            return;
        }
        // The cast drops fractions, so bounds 300.6 wide give a 300-pixel bitmap.
        Bitmap out = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        // Shifts drawing so the bounds' top-left corner lands at the bitmap's origin.
        c.translate(-bounds.left, -bounds.top);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shape is filled opaque; only its coverage matters, because it acts as the mask.
        c.drawPath(shape, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps photo pixels only where the mask was drawn; everywhere else stays
        // transparent.
        c.drawBitmap(photo, 0, 0, p);
        // The timestamp gives each cut its own file name.
        File file = new File(getContext().getCacheDir(), "cutout_" + System.currentTimeMillis() + ".webp");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.WEBP, 100, fos);
        } catch (Exception e) {
            if (cutoutListener != null) cutoutListener.onError();
            return;
        } finally {
            // The cut bitmap is recycled after the write, whether it succeeded or failed.
            out.recycle();
        }
        // This is reached only after a successful write.
        if (saveListener != null) saveListener.onSaveComplete(file.getAbsolutePath());
    }
}
