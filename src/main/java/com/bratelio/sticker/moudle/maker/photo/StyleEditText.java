/*
 * Composite text editor that pairs an EditText with a background TextView to draw typed text
 * plainly, with a white or black outline, or on a rounded colored background. A text watcher
 * copies every edit into the background view, or rebuilds a RoundedBgColorSpan in
 * colorful-background mode. applyStyleWithPost switches the mode and then colors the input, either
 * at once or posted to the UI thread; setStyleColor paints the input with a solid color or a
 * gradient shader that depends on the width. Setting a color through setTextColor only stores it,
 * and it shows after the next style apply. captureBitmap refreshes the background view and then
 * renders the scroll container into a bitmap.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.cydavo.RoundedBgColorSpan;
import app.cydavo.StyleColor;
import app.ui.DisplayUtils;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.anim.AnimMakerText;

import java.lang.reflect.Field;
import java.util.List;

import text.SimpleTextWatcher;

import logging.Logger2;

import core.AppContext;

public class StyleEditText extends RelativeLayout {

    private TextView bgTextView;
    private EditText inputEditText;
    /**
     * The current mode; it decides what the text watcher, setStyleColor and captureBitmap do.
     */
    private StyleType styleType = StyleType.NORMAL;
    /**
     * Field initializers run after the superclass constructor, so getResources() already has a
     * context here; the starting color is white.
     */
    private StyleColor styleColor = new StyleColor(getResources().getColor(R.color.uikit_white));
    private ViewGroup infoContainer;
    private ScrollView scrollContainer;
    /**
     * Shared by the input, the background view and the rounded span, so all three align text the
     * same way.
     */
    private int gravity = Gravity.CENTER;
    /**
     * Palette that setTextColor(int) and randomColorIndex index into.
     */
    private final List<StyleColor> colorList;
    /**
     * When true, font sizes and the span spacing are multiplied by scaleRatio; for example a 20sp
     * font becomes 5.6sp.
     */
    private boolean scaleFontEnabled = false;
    private float scaleRatio = 0.28f;
    private float strokeWidth = IoUtils.dp2px(3.0f);
    private final String TAG = "StyleEditText";
    /**
     * Holds StyleType.toFlag of the current mode, set on every applyStyleWithPost call.
     */
    private int styleFlag = 0;

    public StyleEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        colorList = AnimMakerText.Companion.getTextMarkColors();
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.style_edit_text, this);
        scrollContainer = findViewById(R.id.scroll_container);
        infoContainer = findViewById(R.id.info_container);
        inputEditText = findViewById(R.id.input);
        bgTextView = findViewById(R.id.bg);

        Paint paint = bgTextView.getPaint();
        // The STROKE paint style makes the background view draw only glyph outlines, 8 px wide
        // until setBgStrokeWidth changes it.
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.STROKE);

        bgTextView.setTextColor(Color.parseColor("#FFFFFF"));
        bgTextView.setHintTextColor(Color.parseColor("#FFFFFF"));

        bgTextView.setGravity(gravity);

        // Keeps the background view in step with the input on every edit, including programmatic
        // setText calls.
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (styleType == StyleType.COLORFUL_BACKGROUND) {
                    applyColorfulBackground();
                } else {
                    bgTextView.setText(s);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Used as posted callbacks; each of these three methods only re-runs setStyleColor with the
     * current color.
     */
    private void reapplyBlackStroke() {
        setStyleColor(styleColor);
    }

    private void reapplyWhiteStroke() {
        setStyleColor(styleColor);
    }

    private void reapplyDefaultColor() {
        setStyleColor(styleColor);
    }

    private void applyColorfulBackground() {
        if (styleType == StyleType.COLORFUL_BACKGROUND && inputEditText.getText() != null) {
            // Spacing passed to the span; with scaling on it is multiplied by 0.28, so for example
            // 24 px becomes 6.72 px.
            float space = DisplayUtils.getDimension(R.dimen.common_8);
            if (scaleFontEnabled) {
                space = (space * scaleRatio);
            }

            // The span reads the input's current width and left padding, so it needs the input to
            // be laid out; before layout the width is 0, which is why callers can post this call.
            RoundedBgColorSpan colorSpan = new RoundedBgColorSpan(gravity, ViewCompat.getLayoutDirection(bgTextView), styleColor,
                    inputEditText.getWidth(), inputEditText.getPaddingLeft(), space);
            SpannableString spannableString = new SpannableString(inputEditText.getText());
            // A single span covers the whole text, from 0 to its length.
            spannableString.setSpan(colorSpan, 0, inputEditText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bgTextView.setText(spannableString);
        }
    }

    private void setStyleColor(StyleColor color) {
        // Clears any earlier gradient first, so a solid color is not hidden by a leftover shader.
        inputEditText.getPaint().setShader(null);
        this.styleColor = color;
        if (styleType == StyleType.COLORFUL_BACKGROUND) {
            // In colorful mode the style color goes to the span background, and the input text
            // gets a fixed dark color.
            inputEditText.setTextColor(getResources().getColor(R.color.text_design_black));
            applyColorfulBackground();
        } else if (color.isGradient()) {
            int width = inputEditText.getWidth();
            // Before layout the width is 0, so the screen width is used to give the gradient a
            // nonzero length.
            if (width == 0) {
                width = IoUtils.getScreenWidth(AppContext.get());
            }
            Shader shader = this.styleColor.createGradient(width);
            inputEditText.getPaint().setShader(shader);
            // Setting the same text again makes the input redraw with the new shader.
            inputEditText.setText(inputEditText.getText());
        } else {
            // Pure white is drawn on the input as #eeeeee; any other solid color is used
            // unchanged.
            if (color.getFirstColor() == Color.parseColor("#FFFFFF")) {
                inputEditText.setTextColor(Color.parseColor("#eeeeee"));
            } else {
                inputEditText.setTextColor(color.getFirstColor());
            }
        }
    }

    public TextView getBgTV() {
        return bgTextView;
    }

    public StyleColor getCurrentStyleColor() {
        return styleColor;
    }

    public EditText getInputET() {
        return inputEditText;
    }

    public Bitmap getScrollScreenShot() {
        if (scrollContainer == null) {
            return null;
        }
        // The bitmap height is the sum of the children's heights and its width is the container's
        // width; a total of 0, as before layout or with no children, returns null.
        int height = 0;
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            height += scrollContainer.getChildAt(i).getHeight();
        }
        if (height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(scrollContainer.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollContainer.draw(canvas);
            return bitmap;
        }
        return null;
    }

    public int getStyleFlag() {
        return styleFlag;
    }

    public String getText() {
        // Returns "" rather than null when the input has no Editable.
        return inputEditText.getText() != null ? inputEditText.getText().toString() : "";
    }

    public StyleColor getTextColor() {
        return styleColor;
    }

    public void moveCursorToEnd() {
        Logger2.debug("StyleEditText", "current text = " + getInputET().getText().toString());
        int length = getInputET().getText().toString().length();
        getInputET().setSelection(length);
    }

    /**
     * Rebuilds the background view's text or span first, so the capture shows the current text and
     * style.
     */
    public Bitmap captureBitmap() {
        if (styleType == StyleType.COLORFUL_BACKGROUND) {
            applyColorfulBackground();
        } else {
            bgTextView.setText(bgTextView.getText());
        }
        return getScrollScreenShot();
    }

    public int randomColorIndex() {
        // Gives an index into colorList of the kind setTextColor(int) accepts.
        return RandomUtils.nextInt(0, colorList.size());
    }

    /**
     * When applyPost is true, the coloring step is posted to the input's UI-thread queue, which
     * gives layout a chance to set the input width that the gradient and the span read.
     */
    public void applyStyleWithPost(StyleEditText.StyleType type, boolean applyPost) {
        styleFlag = StyleType.toFlag(type);
        styleType = type;
        switch (type) {
            case NORMAL:
                // The background view is hidden in NORMAL mode but still gets the text, so it is
                // current if another mode is chosen later.
                bgTextView.setVisibility(View.GONE);
                bgTextView.setText(inputEditText.getText());
                if (applyPost) {
                    inputEditText.post(() -> reapplyDefaultColor());
                } else {
                    setStyleColor(styleColor);
                }
                break;

            case STROKE_WHITE:
                bgTextView.setVisibility(View.VISIBLE);
                bgTextView.setTextColor(Color.parseColor("#FFFFFF"));
                bgTextView.setHintTextColor(Color.parseColor("#FFFFFF"));

                bgTextView.setText(inputEditText.getText());
                if (applyPost) {
                    inputEditText.post(() -> reapplyWhiteStroke());
                } else {
                    setStyleColor(styleColor);
                }
                break;

            case STROKE_BLACK:
                bgTextView.setVisibility(View.VISIBLE);
                bgTextView.setTextColor(Color.parseColor("#000000"));
                bgTextView.setHintTextColor(Color.parseColor("#000000"));

                bgTextView.setText(inputEditText.getText());
                if (applyPost) {
                    inputEditText.post(() -> reapplyBlackStroke());
                } else {
                    setStyleColor(styleColor);
                }
                break;
            case COLORFUL_BACKGROUND:
                bgTextView.setVisibility(View.VISIBLE);
                // Transparent background text leaves only the span's rounded fill visible, while
                // the input draws the glyphs.
                bgTextView.setTextColor(getResources().getColor(android.R.color.transparent));
                inputEditText.getPaint().setShader(null);
                // A white background gets black input text; any other background color gets white
                // text.
                if (styleColor.getFirstColor() == Color.parseColor("#FFFFFF")) {
                    inputEditText.setTextColor(getContext().getResources().getColor(android.R.color.black));
                } else {
                    inputEditText.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                if (applyPost) {
                    inputEditText.post(() -> applyColorfulBackground());
                } else {
                    applyColorfulBackground();
                }
                break;
        }
        // Visibility and text-size changes need both a redraw and a new layout.
        invalidate();
        requestLayout();
    }

    /**
     * The width is in pixels and replaces the 8 px set in initViews.
     */
    public void setBgStrokeWidth(int width) {
        Paint paint = bgTextView.getPaint();
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * reflect to change cursor (applying for API level below 29),
     *
     * @param drawableId cursor resource id
     */
    public void setCursorDrawable(@DrawableRes final int drawableId) {
        if (inputEditText == null) {
            return;
        }
        // From API 29 the public setter is used; older versions write a private TextView field by
        // reflection, and if that fails the error is logged and the cursor is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            inputEditText.setTextCursorDrawable(drawableId);
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(inputEditText, drawableId);
        } catch (Throwable t) {
            Logger2.error("StyleEditText", t);
        }
    }

    public void setFocusEnable(boolean enable) {
        if (enable) {
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
        } else {
            inputEditText.setFocusable(false);
            inputEditText.setFocusableInTouchMode(false);
            // Setting the same text again runs the text watcher, which refreshes the background
            // view after focus is dropped.
            inputEditText.setText(inputEditText.getText());
        }
    }

    public void setFontSize(float fontSize) {
        if (scaleFontEnabled) {
            // Sizes are in sp and always applied to both views, so the outline stays aligned with
            // the input.
            inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleRatio * fontSize);
            bgTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * scaleRatio);
        } else {
            inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            bgTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        inputEditText.setGravity(gravity);
        bgTextView.setGravity(gravity);
        // This redraws the span only in colorful mode, because applyColorfulBackground checks the
        // mode itself.
        applyColorfulBackground();
    }

    public void setStyle(StyleEditText.StyleType type) {
        // Applies the style at once, without posting.
        applyStyleWithPost(type, false);
    }

    public void setText(String text) {
        // Goes through the input, so the text watcher updates the background view as well.
        inputEditText.setText(text);
    }

    public void setTextColor(int index) {
        // Only stores the color; it shows on the next applyStyleWithPost or setStyle call.
        styleColor = colorList.get(index);
    }

    public void setTypeface(@Nullable Typeface typeface) {
        inputEditText.setTypeface(typeface);
        bgTextView.setTypeface(typeface);
    }

    public void setTextColor(StyleColor styleColor) {
        this.styleColor = styleColor;
    }

    public enum StyleType {
        /**
         * The flag values 0 to 3 are what getStyleFlag returns and what fromFlag reads back.
         */
        NORMAL(0), STROKE_WHITE(1), STROKE_BLACK(2), COLORFUL_BACKGROUND(3);
        private final int flag;

        StyleType(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * Matches each constant's flag; COLORFUL_BACKGROUND falls to the default and gives 3.
         */
        public static int toFlag(StyleType type) {
            switch (type) {
                case NORMAL:
                    return 0;
                case STROKE_WHITE:
                    return 1;
                case STROKE_BLACK:
                    return 2;
                default:
                    return 3;
            }
        }

        /**
         * Any value other than 0, 1 or 2, including negatives, maps to COLORFUL_BACKGROUND; for
         * example 7 gives COLORFUL_BACKGROUND. Each result is logged under the literal tag "TAG".
         */
        public static StyleType fromFlag(int flag) {
            switch (flag) {
                case 0:
                    Logger2.debug("TAG", "withFlag = NORMAL " + flag);
                    return NORMAL;
                case 1:
                    Logger2.debug("TAG", "withFlag = STROKE_WHITE " + flag);
                    return STROKE_WHITE;
                case 2:
                    Logger2.debug("TAG", "withFlag = STROKE_BLACK " + flag);
                    return STROKE_BLACK;
                default:
                    Logger2.debug("TAG", "withFlag = COLORFUL_BACKGROUND " + flag);
                    return COLORFUL_BACKGROUND;
            }
        }
    }
}
