package com.bratelio.sticker.maker.crop.video.cropview.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Shows the video and a crop window over it, in video pixels: the whole picture when free, else
 * the largest window of the aspect ratio; a drag moves the window.
 */
public class CropVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final Paint framePaint = new Paint();
    private MediaPlayer player;
    private int videoWidth, videoHeight;
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    private final Rect window = new Rect();
    private float lastX, lastY;
    private Surface videoSurface;

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4);
        setWillNotDraw(false);
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
        if (videoSurface != null) player.setSurface(videoSurface);
    }

    /** The recorded size; a rotation of 90 or 270 shows it turned. */
    public void setVideoBounds(int width, int height, int rotation) {
        boolean turned = rotation % 180 != 0;
        videoWidth = turned ? height : width;
        videoHeight = turned ? width : height;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetWindow();
    }

    /** The window as ffmpeg's crop takes it: left and top are x and y, right and bottom the width and height. */
    public Rect getCropRect() {
        return new Rect(window.left, window.top, window.width(), window.height());
    }

    private void resetWindow() {
        int w = videoWidth, h = videoHeight;
        if (fixedAspectRatio && w > 0 && h > 0) {
            if ((long) w * aspectY > (long) h * aspectX) w = h * aspectX / aspectY;
            else h = w * aspectY / aspectX;
        }
        window.set((videoWidth - w) / 2, (videoHeight - h) / 2, (videoWidth + w) / 2, (videoHeight + h) / 2);
        invalidate();
    }

    private float scale() {
        return videoWidth == 0 || getWidth() == 0 ? 0 : Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float s = scale();
        if (s == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dx = Math.round((event.getX() - lastX) / s), dy = Math.round((event.getY() - lastY) / s);
            dx = Math.max(-window.left, Math.min(videoWidth - window.right, dx));
            dy = Math.max(-window.top, Math.min(videoHeight - window.bottom, dy));
            window.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float s = scale();
        float ox = (getWidth() - videoWidth * s) / 2, oy = (getHeight() - videoHeight * s) / 2;
        canvas.drawRect(ox + window.left * s, oy + window.top * s, ox + window.right * s, oy + window.bottom * s, framePaint);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (videoSurface != null) videoSurface.release();
        videoSurface = new Surface(surface);
        if (player != null) player.setSurface(videoSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            try {
                player.setSurface(null);
            } catch (IllegalStateException ignored) {
            }
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
