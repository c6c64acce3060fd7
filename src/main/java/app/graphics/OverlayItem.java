/*
 * Holds the drawing state of one overlay bitmap: a dashed white outline paint, a transform matrix,
 * the bitmap's size and key points, and display settings such as text, offsets, gravity, z-order
 * and lock, edit and visible flags. The constructor centres the bitmap inside an edgeLength by
 * vertexHeight area through a translation. After setBitmap, updateBounds re-centres the matrix on
 * the new size and rebuilds the corners. Getters hand out the internal arrays, paint and matrix
 * themselves, so callers that change them change this item.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;

import com.calrolin.common.utils.IoUtils;

public class OverlayItem {
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;
    /**
     * These hold the bitmap size that the matrix and corners were last set up for, and
     * updateBounds compares the new size with them.
     */
    private float width;
    private float height;
    private float[] corners; //contains four corners (eight values) plus center coord (two values)
    /**
     * This array has the same ten-value length as corners, and this class only creates it and
     * returns it.
     */
    private float[] values = new float[10];

    private float scale = 1.0f;
    private String text = null;
    private int offsetX = 0;
    private int offsetY = 0;
    private int gravity = Gravity.END;
    private int zIndex = 0;
    private boolean locked;
    private boolean editable = false;
    private boolean visible = false;

    public OverlayItem(Bitmap bitmap, int edgeLength, int vertexHeight) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        // The outline is one density-independent pixel wide, converted to pixels.
        paint.setStrokeWidth(IoUtils.dpToPx(1.0f));
        paint.setColor(Color.WHITE);
        // Dashes are 16 px long with 6 px gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{16f, 6f}, 0f));
        matrix = new Matrix();
        // The subtraction and halving happen in int before the float conversion. For example,
        // edgeLength 101 and width 50 give 25, not 25.5.
        float offsetX = (edgeLength - bitmap.getWidth()) / 2;
        float offsetY = (vertexHeight - bitmap.getHeight()) / 2;
        matrix.postTranslate(offsetX, offsetY);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        width = w;
        height = h;
        // The corners are in the bitmap's own coordinates, clockwise from the top-left, followed
        // by the centre. For a 100x60 bitmap the centre is (50,30).
        corners = new float[]{0f, 0f, w, 0f, w, h, 0f, h, w / 2, h / 2};
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public int getGravity() {
        return gravity;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getZIndex() {
        return zIndex;
    }

    public float[] getValues() {
        return values;
    }

    public float[] getCorners() {
        return corners;
    }

    public float getScale() {
        return scale;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public String getText() {
        return text;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public Paint getPaint() {
        return paint;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean hasText() {
        // This returns false for both null and an empty string.
        return !TextUtils.isEmpty(text);
    }

    public void updateBounds() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The shift is half the size change, so an old width of 100 and a new width of 80 give tx
        // = 10. postTranslate applies it after the existing transform, in output coordinates.
        float tx = (width - w) / 2;
        float ty = (height - h) / 2;
        matrix.postTranslate(tx, ty);
        width = w;
        height = h;
        corners = new float[]{0f, 0f, w, 0f, w, h, 0f, h, w / 2, h / 2};
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Only the reference is replaced here, and width, height and corners keep the old size until
     * updateBounds runs.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
