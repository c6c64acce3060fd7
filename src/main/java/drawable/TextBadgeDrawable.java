/*
 * Paints a filled circle sized to the shorter side of the bounds, then centres the label inside
 * it. The Builder collects the font size and boldness and passes them to the private constructor
 * in buildRound. Because it keeps those settings, one builder can make several badges with the
 * same text style.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** A round badge of one colour with a short white text in its middle. */
public class TextBadgeDrawable extends Drawable {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String label;

    private TextBadgeDrawable(String label, int color, int fontSize, boolean bold) {
        this.label = label;
        fill.setColor(color);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
        // A size of zero or less keeps the Paint's default text size, and the builder holds zero
        // until fontSize is called.
        if (fontSize > 0) text.setTextSize(fontSize);
        if (bold) text.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, fill);
        // drawText takes a baseline, and ascent is negative while descent is positive, so
        // subtracting their average centres the glyphs vertically; for example, ascent -30 and
        // descent 8 put the baseline 11 px below the centre.
        float y = b.exactCenterY() - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(label, b.exactCenterX(), y, text);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the circle takes the filter; the label keeps its white paint.
        fill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int fontSize;
        private boolean bold;

        /**
         * beginConfig and endConfig return the builder unchanged and only frame a chain of
         * settings.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextBadgeDrawable buildRound(String label, int color) {
            return new TextBadgeDrawable(label, color, fontSize, bold);
        }
    }
}
