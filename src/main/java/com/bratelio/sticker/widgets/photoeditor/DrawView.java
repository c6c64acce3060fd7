/*
 * Lets a user erase parts of a background bitmap, and place, move, rotate, scale, select and
 * delete image and text stickers drawn over it. dispatchTouchEvent routes input. With no EraseMode
 * set it handles the focused sticker itself; otherwise it hands events to onTouchEvent, which
 * builds eraser strokes or starts a CleanBackgroundTask that makes pixels close in colour to the
 * tapped one transparent. Each draw paints the background, then every stored eraser path, then the
 * stickers, and drawStickers maps each sticker's corners into getValues(), which hit tests and
 * gesture math read afterwards. Focusing a sticker locks it and moves it to the end of the list,
 * so focusIndex normally points at the last element, which is drawn on top.
 */
package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.graphics.DisplayUtils;
import app.graphics.OverlayItem;
import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;

import com.calrolin.common.utils.IoUtils;
import com.style.personal.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import loading.LoadingHelper;

import core.AppContext;

public class DrawView extends View {
    /**
     * The image being erased. It is drawn unscaled at 0,0, so view touch coordinates are also its
     * pixel coordinates. It is replaced by rescaleBackground and by each CleanBackgroundTask;
     * manual eraser strokes are never written into it, only drawn over it in onDraw.
     */
    private Bitmap background;
    private Bitmap deleteBitmap;
    private Bitmap controlBitmap;


    /**
     * Ends editing of the sticker at position, so it is drawn again when the hide feature is on.
     * position must be a valid index into stickers, since there is no range check.
     */
    public void resetSticker(int position){
        stickers.get(position).setEditable(false);
        postInvalidate();
    }

    /**
     * Sticker gesture handling. The press is tested against the focused sticker's control button
     * (bottom-right corner, rotate and scale), then its delete button (top-left), then its edit
     * area. Only if none of these is hit does it select whichever sticker lies under the finger.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        if (!this.touchEnabled)
            return true;

        if (this.mode != null)
            return super.dispatchTouchEvent(motionEvent);

        // Built once, from the size measured at the first sticker touch, and kept afterwards;
        // isInsideBounds keeps sticker centres inside it.
        if (null == this.boundsRect)
            this.boundsRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // Nothing to manipulate without stickers; focusIndex stays -1 only until some sticker has
        // been focused.
        if (stickers.size() <= 0 || focusIndex < 0)
            return true;

        float x = motionEvent.getX();
        float y = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (focusIndex >= 0){
                    // The visible flag marks a gesture in progress. drawStickers hides the delete
                    // button while it is set, and the up and cancel cases clear it.
                    stickers.get(focusIndex).setVisible(true);
                }
                if (isOnControlButton(x, y)) {
                    rotating = true;
                    downY = y;
                    downX = x;
                    // scaleOffset is the gap between the finger's distance from the centre and the
                    // top-left corner's distance from it, so later moves can subtract it and
                    // compare corner distances. Example: a finger 100 px from the centre with the
                    // corner 80 px away gives scaleOffset 20.
                    float distance = distanceToCenter(stickers.get(focusIndex).getValues()[0], stickers.get(focusIndex).getValues()[1]);
                    scaleOffset = distanceToCenter(x, y) - distance;
                } else if (isOnDeleteButton(x, y)) {
                    deletePending = true;
                } else if (isOnEditButton(x, y)) {
                    textEditPending = true;
                } else {
                    // On a hit, selectStickerAt moves that sticker to the end of the list and
                    // focuses it; on a miss it clears focus and selectedSticker.
                    boolean inside = selectStickerAt(x, y);
                    if (inside) {
                        downY = y;
                        downX = x;
                        // pressX/pressY keep the exact down point, so the up case can tell a tap
                        // without movement from a drag.
                        pressX = x;
                        pressY = y;
                        translating = true;
                    }
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (focusIndex >= 0){
                    stickers.get(focusIndex).setVisible(true);
                }
                if (rotating) {
                    // Rotates around the centre by the angle swept since (downX, downY). Those are
                    // reset to the current point below, so each move adds only its own increment.
                    stickers.get(focusIndex).getMatrix().postRotate(rotationDelta(motionEvent), stickers.get(focusIndex).getValues()[8], stickers.get(focusIndex).getValues()[9]);
                    // getValues() still holds the points mapped at the last draw, so this is the
                    // top-left corner's distance from before this move's rotation and scale.
                    float oldDistance = distanceToCenter(stickers.get(focusIndex).getValues()[0], stickers.get(focusIndex).getValues()[1]);
                    float newDistance = distanceToCenter(x, y) - scaleOffset;
                    // True whenever the two distances differ. Continuing the example, a finger at
                    // 140 px gives newDistance 120 and scale 120 / 80 = 1.5. From scale 1 the new
                    // total of 1.5 lies within 0.5 to 5 and is applied; a total outside that range
                    // leaves the sticker unscaled for this move.
                    if (Math.sqrt((oldDistance - newDistance) * (oldDistance - newDistance)) > 0) {
                        float scale = newDistance / oldDistance;
                        float scaleTemp = stickers.get(focusIndex).getScale() * scale;
                        if (scaleTemp >= 0.5f && scaleTemp <= 5.f) {
                            stickers.get(focusIndex).getMatrix().postScale(scale, scale, stickers.get(focusIndex).getValues()[8], stickers.get(focusIndex).getValues()[9]);
                            stickers.get(focusIndex).setScale(scaleTemp);
                        }
                    }
                    invalidate();
                    downX = x;
                    downY = y;
                } else if (translating) {
                    // Deltas are measured from the last point where a move was actually applied.
                    float dx = (x - downX);
                    float dy = (y - downY);
                    rotating = false;
                    // Moves of 2 px or less are ignored, as are moves that would push the
                    // sticker's centre outside boundsRect. In both cases downX/downY stay put, so
                    // the delta keeps growing from the last applied point until a move passes both
                    // tests.
                    if (Math.sqrt(dx * dx + dy * dy) > 2 && isInsideBounds(dx, dy)) {
                        stickers.get(focusIndex).getMatrix().postTranslate(dx, dy);
                        postInvalidate();
                        downX = x;
                        downY = y;
                    }
                }
                return true;
            }
             // With no break or return, this case runs on into ACTION_CANCEL, so every gesture
             // ends with the same state reset.
             case MotionEvent.ACTION_UP: {
                 if (focusIndex >= 0){
                     stickers.get(focusIndex).setVisible(false);
                 }
                 // Editing needs both the press and the release on the edit area. The listener
                 // fires only when the focused sticker carries text and was already
                 // selectedSticker before this gesture, so a first tap selects and a later tap
                 // opens editing.
                 if (isOnEditButton(x, y) && textEditPending) {
                     OverlayItem sticker = stickers.get(focusIndex);
                     if (null != textSelectListener
                             && sticker.isLocked()
                             && sticker.hasText()
                             && selectedSticker == sticker) {
                         sticker.setEditable(true);
                         postInvalidate();
                         textSelectListener.onTextStickerSelect(focusIndex, sticker.getText(), sticker.getOffsetX(), sticker.getOffsetY(), sticker.getGravity(), sticker.getZIndex());
                     }
                 } else if (isOnDeleteButton(x, y) && deletePending) {
                     // A delete needs both down and up on the delete button.
                     deleteFocusedSticker();
                 } else if (translating && focusIndex >= 0 && pressX == x && pressY == y) {
                     OverlayItem sticker = stickers.get(focusIndex);
                     if (null != textSelectListener
                             && sticker.isLocked()
                             && sticker.hasText()
                             && selectedSticker == sticker) {
                         sticker.setEditable(true);
                         postInvalidate();
                         textSelectListener.onTextStickerSelect(focusIndex, sticker.getText(), sticker.getOffsetX(), sticker.getOffsetY(), sticker.getGravity(), sticker.getZIndex());
                     }
                 }
                 // Records the focus only after the checks above, which is why a selection takes
                 // effect from the next gesture.
                 selectedSticker = getFocusSticker();
                 invalidate();
             }
             case MotionEvent.ACTION_CANCEL: {
                 if (focusIndex >= 0){
                     stickers.get(focusIndex).setVisible(false);
                 }
                 downX = 0;
                 downY = 0;
                 rotating = false;
                 translating = false;
                 deletePending = false;
                 textEditPending = false;
                 invalidate();
                 return true;
             }
        }
        return true;
    }

    /**
     * Adds a bitmap as a new image sticker on top of the others and focuses it; null is ignored.
     * The OverlayItem gets the display width for both of its size arguments.
     */
    public void addImageSticker(Bitmap selectedImage) {
        if (null == selectedImage)
            return;
        android.graphics.Point point = DisplayUtils.getDisplaySize(getContext());
        OverlayItem sticker = new OverlayItem(selectedImage, point.x, point.x);
        sticker.setLocked(true);
        stickers.add(sticker);
        focusIndex = stickers.size() - 1;
        setFocusSticker(focusIndex);
        postInvalidate();
    }

    /**
     * Returns the background with colour-keyed removals applied, but without manual eraser strokes
     * or stickers, which exist only in the drawing pass.
     */
    public Bitmap getCurrentBitmap() {
        return this.background;
    }

    public int getStickerMarkSize() {
        return stickers.size();
    }

    /**
     * Collects the distinct texts of text stickers. Duplicates collapse in the set and the order
     * is unspecified; null, not an empty list, is returned when no sticker has text.
     */
    public ArrayList<String> getTextMarks() {
        Set<String> set = new HashSet<>();
        for (OverlayItem sticker : stickers) {
            if (!sticker.hasText()) {
                continue;
            }
            set.add(sticker.getText());
        }
        return set.size() > 0 ? new ArrayList<>(set) : null;
    }

    /**
     * Builds a locked text sticker without adding it to the view. Vertically it is centred inside
     * a square of the display width. Horizontally, START puts it at the left edge, END at the
     * right edge and CENTER in the middle, while any other gravity leaves it at 0,0. Example:
     * width 1080 and a 400x200 bitmap give top 440 and x of 0, 680 or 340.
     */
    public OverlayItem createTextSticker(Bitmap bitmap, String text, int offsetX, int offsetY, int gravity, int zIndex) {
        android.graphics.Point point = DisplayUtils.getDisplaySize(getContext());
        OverlayItem sticker = new OverlayItem(bitmap, point.x, point.x);
        sticker.setLocked(true);
        sticker.setText(text);
        sticker.setOffsetX(offsetX);
        sticker.setGravity(gravity);
        sticker.setOffsetY(offsetY);
        sticker.setZIndex(zIndex);
        Matrix matrix = new Matrix();
        int top = (point.x - bitmap.getHeight()) / 2;
        switch (gravity) {
            case Gravity.START:
                matrix.postTranslate(0f, top);
                break;
            case Gravity.END:
                matrix.postTranslate(point.x - bitmap.getWidth(), top);
                break;
            case Gravity.CENTER:
                matrix.postTranslate((point.x - bitmap.getWidth()) / 2, top);
                break;
        }
        sticker.setMatrix(matrix);
        return sticker;
    }

    public OverlayItem addTextSticker(Bitmap bitmap, String text, int offsetX, int offsetY, int gravity, int zIndex) {
        return addTextStickerOptional(bitmap, text, offsetX, offsetY, gravity, zIndex, false);
    }

    /**
     * Adds the sticker on top and focuses it. Unless skipSelected is true it also becomes
     * selectedSticker, so a single motionless tap on it opens text editing at once, with no
     * selecting tap needed first.
     */
    public OverlayItem addTextStickerOptional(Bitmap bitmap, String text, int offsetX, int offsetY, int gravity, int zIndex, boolean skipSelected) {
        OverlayItem sticker = createTextSticker(bitmap, text, offsetX, offsetY, gravity, zIndex);
        stickers.add(sticker);
        focusIndex = stickers.size() - 1;
        setFocusSticker(focusIndex);
        postInvalidate();
        if (!skipSelected) {
            selectedSticker = sticker;
        }
        return sticker;
    }

    /**
     * Replaces the bitmap and text settings of the sticker at position, returning null for an
     * out-of-range position. The matrix is left as it is, so the placement, rotation and scale the
     * user chose are kept. Clearing the editing flag makes the sticker show again, and the old
     * bitmap is passed to BitmapUtils.recycleAll before the new one is set.
     */
    public OverlayItem updateSticker(Bitmap bitmap, int position, String text, int offsetX, int offsetY, int gravity, int zIndex) {
        if (position >= stickers.size() || position < 0)
            return null;
        OverlayItem sticker = stickers.get(position);
        sticker.setEditable(false);
        BitmapUtils.recycleAll(sticker.getBitmap());
        sticker.setBitmap(bitmap);
        sticker.updateBounds();
        sticker.setText(text);
        sticker.setZIndex(zIndex);
        sticker.setGravity(gravity);
        sticker.setOffsetX(offsetX);
        sticker.setOffsetY(offsetY);
        postInvalidate();
        return sticker;
    }

    /**
     * Drops focus and selection and resets all gesture state, as the cancel case does.
     */
    public void deselectAll() {
        if (focusIndex >= 0){
            stickers.get(focusIndex).setVisible(false);
        }
        downX = 0;
        downY = 0;
        rotating = false;
        translating = false;
        deletePending = false;
        textEditPending = false;
        setFocusSticker(-1);
        selectedSticker = null;
        invalidate();
    }

    /**
     * setFocusSticker(-1) unlocks every sticker but still sets focusIndex to the last index.
     * selectedSticker and the gesture state are left untouched.
     */
    public void clearStickerFocus() {
        setFocusSticker(-1);
        invalidate();
    }

    /**
     * Removes the sticker at focusIndex, which must be a valid index. focusIndex then points at
     * the new last sticker, or is -1 once the list is empty, and that sticker is not locked.
     */
    public void deleteFocusedSticker() {
        stickers.remove(focusIndex);
        focusIndex = stickers.size() - 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (null != this.background) {
            canvas.drawBitmap(this.background, 0, 0, null);
            // Eraser strokes from undoStack are replayed over the background on every frame, each
            // with its own paint. Entries with a null path are background snapshots pushed by
            // CleanBackgroundTask and draw nothing. Stickers are drawn after the strokes, so
            // erasing never affects them.
            for (Pair<Pair<Path, Paint>, Bitmap> path : undoStack) {
                if (null != path.first) {
                    canvas.drawPath(path.first.first, path.first.second);
                }
            }
            // The stroke still in progress lives only in strokePath until endStroke pushes it.
            if (this.mode == EraseMode.MANUAL_CLEAR) {
                canvas.drawPath(this.strokePath, this.erasePaint);
            }
            drawStickers(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the background to the new view size.
        rescaleBackground(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only through super.dispatchTouchEvent, which dispatchTouchEvent calls when an
        // EraseMode is set. ZOOM or a missing background falls back to the default View handling.
        if (null != background
                && mode != EraseMode.ZOOM) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    continueStroke(x, y);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    invalidate();
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public int indexOfSticker(OverlayItem sticker) {
        if (sticker == null) {
            return -1;
        }
        return stickers.indexOf(sticker);
    }

    /**
     * A null mode means sticker editing. AUTO_CLEAR removes colours similar to a tapped pixel,
     * MANUAL_CLEAR erases along the finger's path, and ZOOM turns off both sticker handling and
     * erasing in this view.
     */
    public enum EraseMode {
        AUTO_CLEAR, MANUAL_CLEAR, ZOOM

    }

    /**
     * Colour-keys the background off the UI thread, holding the view only through a WeakReference.
     */
    private static class CleanBackgroundTask extends AsyncTask<Integer, Void, Bitmap> {

        private WeakReference<DrawView> viewRef;

        CleanBackgroundTask(DrawView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap source = viewRef.get().background;
            // Touch coordinates index the bitmap directly, since the background is drawn unscaled
            // at 0,0. startStroke starts this task only for a touch inside the bitmap.
            int startColor = source.getPixel(params[0], params[1]);
            int originWidth = source.getWidth();
            int originHeight = source.getHeight();
            int[] pixels = new int[originWidth * originHeight];
            source.getPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);
            int startA = Color.alpha(startColor);
            int startR = Color.red(startColor);
            int startG = Color.green(startColor);
            int startB = Color.blue(startColor);
            // Every pixel of the whole bitmap, not only those connected to the tapped one, becomes
            // transparent when each of its alpha, red, green and blue values is strictly within 20
            // of the tapped pixel's. Example: a tapped red of 200 accepts reds 181 to 219, while
            // 180 or 220 fails.
            for (int i = 0; i < originHeight; i++) {
                for (int j = 0; j < originWidth; j++) {
                    int index = (i * originWidth + j);
                    int currentColor = pixels[index];

                    int a = Color.alpha(currentColor);
                    int r = Color.red(currentColor);
                    int g = Color.green(currentColor);
                    int b = Color.blue(currentColor);

                    if (startA - 20 < a && a < startA + 20
                            && startR - 20 < r && r < startR + 20
                            && startG - 20 < g && g < startG + 20
                            && startB - 20 < b && b < startB + 20) {
                        pixels[index] = Color.TRANSPARENT;
                    }
                }
            }

            // A new ARGB_8888 bitmap holds the result, so the transparent pixels keep their alpha
            // and the source bitmap stays unchanged for the undo snapshot.
            Bitmap result = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, originWidth, 0, 0, originWidth, originHeight);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread. It swaps in the result, enables undo if a button is attached,
            // hides the loading indicator and redraws.
            viewRef.get().background = result;
            if (viewRef.get().undoButton != null)
                viewRef.get().undoButton.setEnabled(true);
            LoadingHelper.dismiss();
            viewRef.get().invalidate();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingHelper.show(viewRef.get().getContext());
            // Pushes the current background with a null path before it is replaced, so undo has
            // the earlier image; onDraw skips such entries.
            viewRef.get().undoStack.push(new Pair<>((Pair<Path, Paint>) null, viewRef.get().background));
        }
    }

    /**
     * While disabled, dispatchTouchEvent consumes every event and drawStickers omits the control
     * and delete buttons. Only enabling triggers a redraw.
     */
    public void setIsTouchEnable(boolean enable) {
        touchEnabled = enable;
        if (enable)
            postInvalidate();
    }

    /**
     * Each entry is either a finished eraser stroke with its paint and a null bitmap, or a null
     * stroke with the background bitmap that a colour-key pass replaced.
     */
    private final Stack<Pair<Pair<Path, Paint>, Bitmap>> undoStack = new Stack<>();
    private final Stack<Pair<Pair<Path, Paint>, Bitmap>> redoStack = new Stack<>();
    private View undoButton;
    private View redoButton;
    private RectF boundsRect;
    private float downX;
    private float downY;
    private OverlayItem selectedSticker;
    private final PointF topLeftPoint = new PointF();
    private final PointF topRightPoint = new PointF();
    private final PointF bottomLeftPoint = new PointF();
    private final PointF bottomRightPoint = new PointF();
    private Paint erasePaint;
    /**
     * cornerWidth and cornerHeight size the edit hit area; the control and delete sizes come from
     * their icon bitmaps in loadResources.
     */
    private float cornerWidth;
    private float controlWidth;
    private float deleteWidth;
    private float cornerHeight;
    private float controlHeight;
    private float deleteHeight;
    private float scaleOffset;
    private float lastTouchX;
    private float lastTouchY;
    private boolean rotating;
    private boolean translating;
    private boolean deletePending = false;
    private boolean textEditPending;
    private boolean hideFeatureEnabled = false;
    private float pressX, pressY;
    private final List<OverlayItem> stickers = new ArrayList<>();
    private EraseMode mode;

    /**
     * Index of the focused sticker, normally the last one because focusing moves it to the end; -1
     * until a sticker is first focused.
     */
    private int focusIndex = -1;
    private boolean touchEnabled = true;
    private final int textSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_text_size_60sp);
    private final int margin6 = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_6);
    private final int margin4 = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_4);
    /**
     * Two thirds of the value from IoUtils.getScreenSize, using integer division; for example,
     * 1080 gives 720.
     */
    private final int stickerMaxSize = 2 * IoUtils.getScreenSize(AppContext.getContext()) / 3;
    private SparseArray<Typeface> typefaces;
    private Paint textPaint;
    private Path strokePath = new Path();

    private final int paddedTextSize = (int) (textSize * 1.1f);

    public void setAction(EraseMode action) {
        mode = action;
    }


    /**
     * Returns the first locked sticker, or null. setFocusSticker locks at most one sticker, so
     * this is the focused sticker if there is one.
     */
    private OverlayItem getFocusSticker() {
        for (OverlayItem item : stickers) {
            if (item.isLocked())
                return item;
        }
        return null;
    }

    public void setOnTextStickerSelect(OnTextStickerSelectListener listener) {
        this.textSelectListener = listener;
    }

    /**
     * Any new stroke clears the redo history. In AUTO_CLEAR, a touch inside the bitmap starts the
     * background task with its coordinates truncated to ints; in any other mode it starts a new
     * sub-path in strokePath.
     */
    private void startStroke(float x, float y) {
        lastTouchX = x;
        lastTouchY = y;
        redoStack.clear();
        if (redoButton != null)
            redoButton.setEnabled(false);
        if (mode == EraseMode.AUTO_CLEAR) {
            if (x >= 0 && y >= 0 && x < background.getWidth() && y < background.getHeight())
                new CleanBackgroundTask(this).execute((int) x, (int) y);
        } else {
            strokePath.moveTo(x, y);
        }
        invalidate();
    }

    /**
     * Smooths the stroke. Each step that moves at least 4 px along either axis adds a quadratic
     * curve with the previous point as control and the midpoint as end. Example: from (10,10) to
     * (16,11) gives control (10,10) and end (13,10.5); a move to (12,13) is dropped.
     */
    private void continueStroke(float x, float y) {
        if (mode == EraseMode.MANUAL_CLEAR) {
            float dx = Math.abs(x - lastTouchX);
            float dy = Math.abs(y - lastTouchY);
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(lastTouchX, lastTouchY, (lastTouchX + x) / 2, (lastTouchY + y) / 2);
                lastTouchX = x;
                lastTouchY = y;
            }
        }
    }

    // getValues(): [0,1] top-left, [2,3] edit corner, [4,5] bottom-right, [8,9] centre
    private float distanceToCenter(float x, float y) {
        // Distance to the sticker centre as mapped at the last draw.
        return (float) DisplayUtils.distance(x, y, stickers.get(focusIndex).getValues()[8], stickers.get(focusIndex).getValues()[9]);
    }

    /**
     * Angle in degrees from the centre to the point, with y pointing down, so clockwise on screen
     * is positive. A point to the right of the centre gives 0 and one below it gives 90.
     */
    private float angleToCenter(float x, float y) {
        float dx = x - stickers.get(focusIndex).getValues()[8];
        float dy = y - stickers.get(focusIndex).getValues()[9];
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Takes a translation delta, not a position, and returns true when the centre moved by (x, y)
     * stays inside boundsRect. Example: a centre of (50,50) and a delta of (-60,0) give (-10,50),
     * which is outside, so the move is refused.
     */
    private boolean isInsideBounds(float x, float y) {
        x += stickers.get(focusIndex).getValues()[8];
        y += stickers.get(focusIndex).getValues()[9];
        return boundsRect.contains(x, y);
    }

    /**
     * Finishes the curve at the last accepted point and stores the path with the current paint. A
     * fresh Path follows, so the stored one is not extended by later strokes. In AUTO_CLEAR
     * nothing happens here.
     */
    private void endStroke() {
        if (mode == EraseMode.MANUAL_CLEAR) {
            strokePath.lineTo(lastTouchX, lastTouchY);
            undoStack.push(new Pair<>(new Pair<>(strokePath, erasePaint), null));
            strokePath = new Path();
            if (undoButton != null)
                undoButton.setEnabled(true);
        }
    }

    private void drawStickers(Canvas canvas) {
        if (stickers.size() <= 0)
            return;
        for (int i = 0; i < stickers.size(); i++) {
            // Maps the sticker's corner points through its matrix into getValues(), the array that
            // hit tests and gesture math read until the next draw.
            stickers.get(i).getMatrix().mapPoints(stickers.get(i).getValues(), stickers.get(i).getCorners());
            // With the hide feature on, a sticker whose text is being edited is neither drawn nor
            // outlined.
            if (!hideFeatureEnabled || !stickers.get(i).isEditable())
                canvas.drawBitmap(stickers.get(i).getBitmap(), stickers.get(i).getMatrix(), null);

            // Only the focused (locked) sticker gets an outline with its own paint. While touch is
            // enabled it also gets the control icon centred on its bottom-right corner and, when
            // no gesture is running, the delete icon on its top-left corner.
            if (stickers.get(i).isLocked()) {
                if (!hideFeatureEnabled || !stickers.get(i).isEditable())
                    canvas.drawRoundRect(new RectF(stickers.get(i).getValues()[0],
                            stickers.get(i).getValues()[1],
                            stickers.get(i).getValues()[4],
                            stickers.get(i).getValues()[5]), IoUtils.dpToPx(10), IoUtils.dpToPx(10), stickers.get(i).getPaint());

                if (!touchEnabled)
                    continue;
                canvas.drawBitmap(controlBitmap,
                        stickers.get(i).getValues()[4] - (controlWidth / 2),
                        stickers.get(i).getValues()[5] - (controlHeight / 2), null);

                if (stickers.get(i).isVisible())
                    continue;
                canvas.drawBitmap(deleteBitmap,
                        stickers.get(i).getValues()[0] - (deleteWidth / 2),
                        stickers.get(i).getValues()[1] - (deleteHeight / 2), null);


            }
        }
    }

    /**
     * Decodes the control and delete icons; their sizes drive both where they are drawn and the
     * hit boxes around sticker corners.
     */
    private void loadResources() {
        controlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sticker_control);
        controlWidth = controlBitmap.getWidth();
        controlHeight = controlBitmap.getHeight();

        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sticker_delete);
        deleteWidth = deleteBitmap.getWidth();
        deleteHeight = deleteBitmap.getHeight();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.colorAccent));
        textPaint.setTextSize(textSize);
    }

    /**
     * Maps the plain and italic style constants to bold default typefaces.
     */
    private void initTypefaces() {
        typefaces = new SparseArray<>(2);

        typefaces.put(Typeface.NORMAL, Typeface.DEFAULT_BOLD);
        typefaces.put(Typeface.ITALIC, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
    }

    /**
     * Searches from the end of the list, which is drawn last, so the topmost sticker under the
     * point wins. A hit moves that sticker to the end and focuses it.
     */
    private boolean selectStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (containsPoint(x, y, stickers.get(i))) {
                setFocusSticker(i);
                return true;
            }
        }
        setFocusSticker(-1);
        selectedSticker = null;
        return false;
    }

    /**
     * Locks only the sticker at position, unlocks the rest and moves the chosen sticker to the end
     * of the list, so focusIndex becomes the last index. A position outside the list, such as -1,
     * unlocks every sticker and re-appends the current last one, leaving the order unchanged. Does
     * nothing on an empty list.
     */
    private void setFocusSticker(int position) {
        if (stickers.isEmpty())
            return;
        int focus = stickers.size() - 1;
        for (int i = 0; i < stickers.size(); i++) {
            OverlayItem s = stickers.get(i);
            if (i == position) {
                s.setLocked(true);
                focus = i;
            } else {
                s.setLocked(false);
            }
        }
        OverlayItem item = stickers.remove(focus);
        stickers.add(item);
        focusIndex = stickers.size() - 1;
    }

    /**
     * Transforms the four bitmap corners with the affine part of the sticker matrix (entries 0 to
     * 5; the perspective row is not used). It then counts how many edges of the resulting
     * quadrilateral a ray from the point towards +x crosses; an odd count means inside.
     */
    private boolean containsPoint(float pointX, float pointY, OverlayItem sticker) {
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        topLeftPoint.x = values[0] * 0 + values[1] * 0 + values[2];
        topLeftPoint.y = values[3] * 0 + values[4] * 0 + values[5];
        topRightPoint.x = values[0] * sticker.getBitmap().getWidth() + values[1] * 0 + values[2];
        topRightPoint.y = values[3] * sticker.getBitmap().getWidth() + values[4] * 0 + values[5];
        bottomLeftPoint.x = values[0] * 0 + values[1] * sticker.getBitmap().getHeight() + values[2];
        bottomLeftPoint.y = values[3] * 0 + values[4] * sticker.getBitmap().getHeight() + values[5];
        bottomRightPoint.x = values[0] * sticker.getBitmap().getWidth() + values[1] * sticker.getBitmap().getHeight() + values[2];
        bottomRightPoint.y = values[3] * sticker.getBitmap().getWidth() + values[4] * sticker.getBitmap().getHeight() + values[5];
        PointF currentPoint = new PointF(pointX, pointY);
        PointF[] pts = new PointF[]{topLeftPoint, topRightPoint, bottomRightPoint, bottomLeftPoint};
        int counter = 0;
        for (int i = 0; i < 4; i++) {
            PointF p1 = pts[i];
            PointF p2 = pts[(i + 1) % 4];
            // A horizontal ray cannot cross a horizontal edge. The half-open y range below makes a
            // shared vertex count only once.
            if (p1.y == p2.y)
                continue;

            if (currentPoint.y < Math.min(p1.y, p2.y)) {
                continue;
            }

            if (currentPoint.y >= Math.max(p1.y, p2.y)) {
                continue;
            }

            // The x at which the edge crosses the point's row. Example: an unrotated 100x50 bitmap
            // translated to (10,20) and the point (60,40). Only the right edge, at x=110, lies to
            // the right, so the count is 1 and the point is inside.
            double x = (double) (currentPoint.y - p1.y) * (double) (p2.x - p1.x) / (double) (p2.y - p1.y) + (double) p1.x;
            if (x > currentPoint.x) {
                counter++;

            }

        }
        return counter % 2 == 1;
    }

    /**
     * True when the point lies in an icon-sized box centred on the focused sticker's bottom-right
     * corner. Only the upper bound of focusIndex is checked, since dispatchTouchEvent already
     * requires it to be non-negative.
     */
    private boolean isOnControlButton(float x, float y) {
        if (focusIndex >= stickers.size()) {
            return false;
        }
        float cornerCenterX = stickers.get(focusIndex).getValues()[4];
        float cornerCenterY = stickers.get(focusIndex).getValues()[5];
        RectF rect = new RectF(cornerCenterX - controlWidth / 2,
                cornerCenterY - controlHeight / 2,
                cornerCenterX + controlWidth / 2,
                cornerCenterY + controlHeight / 2);
        return rect.contains(x, y);
    }


    /**
     * The same test for the top-left corner, with its own checks of the list and of focusIndex.
     */
    private boolean isOnDeleteButton(float x, float y) {
        if (CollectionUtils2.isEmptyOrNull(stickers)) {
            return false;
        }
        if (focusIndex < 0 || focusIndex >= CollectionUtils2.sizeOf(stickers)) {
            return false;
        }
        float cornerCenterX = stickers.get(focusIndex).getValues()[0];
        float cornerCenterY = stickers.get(focusIndex).getValues()[1];
        RectF rect = new RectF(cornerCenterX - deleteWidth / 2,
                cornerCenterY - deleteHeight / 2,
                cornerCenterX + deleteWidth / 2,
                cornerCenterY + deleteHeight / 2);
        return rect.contains(x, y);
    }


    /**
     * The same test for the corner in getValues()[2..3], sized by cornerWidth and cornerHeight.
     */
    private boolean isOnEditButton(float x, float y) {
        if (focusIndex >= stickers.size()) {
            return false;
        }
        float cornerCenterX = stickers.get(focusIndex).getValues()[2];
        float cornerCenterY = stickers.get(focusIndex).getValues()[3];
        RectF rect = new RectF(cornerCenterX - cornerWidth / 2,
                cornerCenterY - cornerHeight / 2,
                cornerCenterX + cornerWidth / 2,
                cornerCenterY + cornerHeight / 2);
        return rect.contains(x, y);
    }

    /**
     * pos is the sticker's index in the list, the same index that updateSticker and resetSticker
     * take.
     */
    public interface OnTextStickerSelectListener {
        void onTextStickerSelect(int pos, String text, int offsetX, int offsetY, int gravity, int zIndex);
    }

    /**
     * Skipped until the view has a positive size, so a bitmap set before layout is fitted later by
     * onSizeChanged. setHasAlpha lets the scaled copy hold the transparency that erasing produces.
     */
    private void rescaleBackground(int w, int h) {
        if (w > 0 && h > 0 && null != background) {
            background = BitmapUtils.scaleToFit(background, w, h);
            background.setHasAlpha(true);
            invalidate();
        }
    }

    /**
     * Degrees swept around the centre from (downX, downY) to the event point; going from right of
     * the centre to below it gives +90.
     */
    private float rotationDelta(MotionEvent ev) {
        float refAngle = angleToCenter(downX, downY);
        float angle = angleToCenter(ev.getX(), ev.getY());
        return angle - refAngle;
    }


    private OnTextStickerSelectListener textSelectListener;


    /**
     * Fits the bitmap at once when the view is already laid out.
     */
    public void setBitmap(Bitmap selectedImage) {
        background = selectedImage;
        rescaleBackground(getWidth(), getHeight());
    }


    /**
     * The eraser paint uses CLEAR, so its strokes turn pixels transparent instead of painting a
     * colour, and round joins and caps keep stroke ends smooth. The icon bitmaps are decoded here,
     * at construction.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setDither(true);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        loadResources();
        initTypefaces();
    }

    /**
     * Copies the paint before changing its width, so strokes already stored in undoStack keep the
     * width they were drawn with.
     */
    public void setStrokeWidth(int size) {
        erasePaint = new Paint(erasePaint);
        erasePaint.setStrokeWidth(size);
    }

    /**
     * When enabled, drawStickers skips any sticker marked editable, hiding it while its text is
     * being edited.
     */
    public void setHideFeatureEnable(boolean hideFeatureEnable) {
        hideFeatureEnabled = hideFeatureEnable;
    }



}
