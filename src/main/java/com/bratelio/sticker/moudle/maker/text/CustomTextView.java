/*
 * A text view that paints text from a Material's TextStyle in up to two passes. When the style has
 * a stroke, a bold stroke pass in the stroke colour, with an optional shadow, is drawn first. A
 * fill pass follows, using either a gradient shader or a plain text colour. setMaterial must run
 * before drawing to load the typeface, text colour and gradient; copyFrom reuses it to take over
 * another view's material, tag and text.
 */
package com.bratelio.sticker.moudle.maker.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import app.ui.DisplayUtils;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.TextStyle;

import textstyle.NoStrokeStyle;
import textstyle.TextColorStyle;
import textstyle.TextShadowStyle;
import textstyle.TextStrokeStyle;

import core.AppContext;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends AppCompatTextView {

    private Material material;
    /**
     * Built once in setMaterial from the view size at that moment, or from the screen size if the
     * view is not laid out yet. It is not rebuilt when the view changes size later.
     */
    private LinearGradient gradient;
    private TextColorStyle textColor;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
    }

    private TextShadowStyle getMaterialShadow() {
        if (material == null) return null;
        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) return null;
        return textStyle.getStyleTextShadow();
    }

    /**
     * Returns NoStrokeStyle.NONE instead of null when there is no material or style, so onDraw can
     * compare against that value. The style's own getter may still return null, which onDraw also
     * checks.
     */
    private NoStrokeStyle getMaterialStroke() {
        if (material == null) return NoStrokeStyle.NONE;
        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) return NoStrokeStyle.NONE;
        return textStyle.getStyleTextStrokeColor();
    }

    public void copyFrom(CustomTextView v) {
        setMaterial(v.material);
        setTag(v.getTag());
        setText(v.getText());
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setAntiAlias(true);
        TextStrokeStyle strokeStyle = getMaterialStroke();
        if (strokeStyle != null && strokeStyle != NoStrokeStyle.NONE) {
            // The shader is cleared so the stroke is drawn in the solid stroke colour even when
            // the fill uses a gradient.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setFakeBoldText(true);
            // Stroke width grows with text size: for example, 40px text gets a 4px stroke.
            paint.setStrokeWidth(getTextSize() / 10);
            TextShadowStyle textShadowStyle = getMaterialShadow();
            if (textShadowStyle != null) {
                if (textShadowStyle.getColors().length > 0 && textShadowStyle.radius == 0) {
                    // 阴影有颜色但没有半径时，给一个默认半径
                    textShadowStyle.radius = 1;
                }
                // The shadow layer stays on the paint after this pass, so the fill pass below also
                // draws with it.
                paint.setShadowLayer(textShadowStyle.radius, textShadowStyle.dx, textShadowStyle.dy, textShadowStyle.getColor());
            } else {
                paint.clearShadowLayer();
            }
            // This changes the view's text colour. The fill pass restores the material colour only
            // when there is no gradient; with a gradient, the shader covers the colour instead.
            setTextColor(strokeStyle.getColor());
            super.onDraw(canvas);
        }
        // The fill pass always runs, with or without a stroke, and first resets the bold and
        // stroke settings that the stroke pass changed.
        paint.setFakeBoldText(false);
        paint.setStyle(Paint.Style.FILL);
        if (gradient != null) {
            paint.setShader(gradient);
        } else {
            paint.setShader(null);
            if (textColor != null) setTextColor(textColor.getColor());
        }
        super.onDraw(canvas);
    }

    public void setMaterial(Material material) {
        this.material = material;
        if (material == null) return;
        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) return;
        try {
            // Any exception while resolving the font is caught, and the previous typeface stays in
            // place.
            Typeface typeface = ResourcesCompat.g(AppContext.getContext(), textStyle.getFontResId(getContext()));
            setTypeface(typeface);
        } catch (Exception e) {
        }
        textColor = textStyle.getStyleTextColor();
        if (textColor.isGradient()) {
            // For example, before layout getWidth() is 0, so on a screen 1080px wide the gradient
            // is built 1080 wide.
            int width = getWidth() == 0 ? DisplayUtils.getScreenWidth(AppContext.getContext()) : getWidth();
            int height = getHeight() == 0 ? DisplayUtils.getScreenHeight(AppContext.getContext()) : getHeight();
            gradient = textColor.createGradient(width, height);
        } else {
            gradient = null;
        }
    }

}
