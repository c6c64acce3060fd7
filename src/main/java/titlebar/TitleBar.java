/*
 * Builds a horizontal title bar in code: a weighted left panel with back, close and title views,
 * then a wrap-content menu panel at the end. Settings live in a Config, usually made by its
 * builder, and refresh() copies them onto the views; setConfig swaps the Config and refreshes.
 * Menu entries are TitleBarItem objects whose getView() supplies the view for the menu panel,
 * either created on first request or built up front.
 */
package titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.style.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A title bar: a left menu panel holding the back and close buttons and the title (a screen that
 * fills the panel replaces them), menu items at the end. What it shows comes from a {@link Config}.
 */
public class TitleBar extends LinearLayout {
    /**
     * Built once in the constructor and reused; refresh only changes their content, visibility and
     * listeners.
     */
    protected final ImageView backView;
    protected final ImageView closeView;
    protected final LinearLayout leftMenuPanel;
    protected final TextView titleView;
    protected final LinearLayout menuPanel;
    /**
     * Starts as an empty Config, so the first refresh hides back and close and adds no menu items.
     */
    private Config config = new Config();

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(context, 48);
        leftMenuPanel = new LinearLayout(context);
        leftMenuPanel.setId(R.id.left_menu_pannel);
        leftMenuPanel.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives the left panel all the width the menu panel leaves, so a
        // longer menu squeezes the title.
        addView(leftMenuPanel, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // Icon 0 leaves the image empty until a Config supplies one.
        backView = iconView(context, 0);
        backView.setId(R.id.title_bar_back);
        leftMenuPanel.addView(backView, new LayoutParams(size, size));
        closeView = iconView(context, 0);
        closeView.setId(R.id.title_bar_close);
        leftMenuPanel.addView(closeView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setId(R.id.title_bar_title);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(dp(context, 8), 0, dp(context, 8), 0);
        // The title also takes weight 1 inside the panel, filling what the visible buttons leave,
        // and stays on one line.
        leftMenuPanel.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        menuPanel = new LinearLayout(context);
        menuPanel.setId(R.id.title_bar_menu);
        menuPanel.setGravity(Gravity.CENTER_VERTICAL);
        addView(menuPanel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs last because refresh touches every child view created above.
        refresh();
    }

    static int dp(Context context, float value) {
        // Multiplies by the display density and adds 0.5 before the cast truncates, rounding to
        // the nearest pixel: 8dp at density 1.33 is 10.64 + 0.5 = 11.14, so 11.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static ImageView iconView(Context context, @DrawableRes int icon) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        int pad = dp(context, 8);
        view.setPadding(pad, pad, pad, pad);
        // 0 counts as no icon, since setImageResource is then not called.
        if (icon != 0) {
            view.setImageResource(icon);
        }
        return view;
    }

    public void setConfig(Config config) {
        // The Config is kept by reference; later changes to it appear only at the next refresh.
        this.config = config;
        refresh();
    }

    public Config getConfig() {
        return config;
    }

    public void setTitle(CharSequence title) {
        // Bypasses the Config; a later refresh keeps this text unless config.title is set.
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** Shows the current config again. */
    public void refresh() {
        Config c = config;
        // A null color or zero icon leaves what the view already shows, so switching to a Config
        // without that value does not reset it.
        if (c.backgroundColor != null) {
            setBackgroundColor(c.backgroundColor);
        }
        // The status bar is tinted only when the bar's context is itself an Activity; a wrapped
        // context skips it.
        if (c.statusBarColor != null && getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(c.statusBarColor);
        }
        if (c.titleColor != null) {
            titleView.setTextColor(c.titleColor);
        }
        if (c.title != null) {
            titleView.setText(c.title);
        }
        if (c.backIcon != 0) {
            backView.setImageResource(c.backIcon);
        }
        // Back and close visibility are set on every refresh, so a Config with the flags false
        // hides them.
        backView.setVisibility(c.showBack ? VISIBLE : GONE);
        // Without a back listener a click calls the Activity's onBackPressed; outside an Activity
        // it does nothing.
        backView.setOnClickListener(c.backListener != null ? c.backListener : v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        if (c.closeIcon != 0) {
            closeView.setImageResource(c.closeIcon);
        }
        closeView.setVisibility(c.closeVisible ? VISIBLE : GONE);
        // A null close listener clears any earlier one.
        closeView.setOnClickListener(c.closeListener);
        // The menu is rebuilt from scratch on each refresh, so items of an earlier Config
        // disappear.
        menuPanel.removeAllViews();
        for (TitleBarItem item : c.items) {
            View view = item.getView();
            // A view that still has a parent, from an earlier refresh or another bar, is detached
            // first, since addView rejects a view that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            menuPanel.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** What the bar shows. */
    public static class Config {
        /**
         * Boxed so null means unset; the icon fields use 0 for the same.
         */
        Integer backgroundColor;
        Integer statusBarColor;
        Integer titleColor;
        CharSequence title;
        @DrawableRes int backIcon;
        boolean showBack;
        View.OnClickListener backListener;
        @DrawableRes int closeIcon;
        boolean closeVisible;
        View.OnClickListener closeListener;
        /**
         * Shown in list order in the menu panel; getItems returns this live list, so edits appear
         * after the next refresh.
         */
        final List<TitleBarItem> items = new ArrayList<>();

        public List<TitleBarItem> getItems() {
            return items;
        }

        public static class TitleBarConfigBuilder {
            /**
             * build() hands out this same object, so setters called after build change a config
             * already built, and every build call returns the same instance.
             */
            private final TitleBarConfig config = new TitleBarConfig();

            public TitleBarConfigBuilder setBackgroundColor(int color) {
                config.backgroundColor = color;
                return this;
            }

            /**
             * Like the other short names below, this only forwards to its set counterpart.
             */
            public TitleBarConfigBuilder backgroundColor(int color) {
                return setBackgroundColor(color);
            }

            public TitleBarConfigBuilder statusBarColor(int color) {
                config.statusBarColor = color;
                return this;
            }

            public TitleBarConfigBuilder setTitleColor(int color) {
                config.titleColor = color;
                return this;
            }

            public TitleBarConfigBuilder titleColor(int color) {
                return setTitleColor(color);
            }

            public TitleBarConfigBuilder setTitle(CharSequence title) {
                config.title = title;
                return this;
            }

            public TitleBarConfigBuilder setBackIcon(@DrawableRes int icon) {
                config.backIcon = icon;
                return this;
            }

            public TitleBarConfigBuilder backIcon(@DrawableRes int icon) {
                return setBackIcon(icon);
            }

            public TitleBarConfigBuilder setShowBack(boolean show) {
                config.showBack = show;
                return this;
            }

            public TitleBarConfigBuilder showBack(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder showBackButton(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder setShowBackButton(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder enableBack(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder setBackVisible(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder setBackListener(View.OnClickListener listener) {
                config.backListener = listener;
                return this;
            }

            public TitleBarConfigBuilder backListener(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public TitleBarConfigBuilder backClickListener(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public TitleBarConfigBuilder setBackClickListener(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public TitleBarConfigBuilder setOnBackClickListener(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public TitleBarConfigBuilder onBackClick(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public TitleBarConfigBuilder onBack(View.OnClickListener listener) {
                return setBackListener(listener);
            }

            public TitleBarConfigBuilder setCloseIcon(@DrawableRes int icon) {
                config.closeIcon = icon;
                return this;
            }

            public TitleBarConfigBuilder setCloseVisible(boolean visible) {
                config.closeVisible = visible;
                return this;
            }

            public TitleBarConfigBuilder setOnCloseClickListener(View.OnClickListener listener) {
                config.closeListener = listener;
                return this;
            }

            /** Adds an item at the end of the bar. */
            public TitleBarConfigBuilder addMenuItem(TitleBarItem item) {
                // Appends, so items appear in the order added.
                config.items.add(item);
                return this;
            }

            public TitleBarConfigBuilder menuItem(TitleBarItem item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder addMenu(TitleBarItem item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder addButton(TitleBarItem item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder rightItem(TitleBarItem item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder rightAction(TitleBarItem item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder setRightAction(TitleBarItem item) {
                // Appends like addMenuItem rather than replacing an earlier item.
                return addMenuItem(item);
            }

            public TitleBarConfig build() {
                return config;
            }
        }

        /**
         * Adds nothing, so new Config.Builder() behaves as TitleBarConfigBuilder.
         */
        public static class Builder extends TitleBarConfigBuilder {
        }
    }

    public static class TitleBarConfig extends Config {
    }

    /** Something shown in the bar. */
    public abstract static class TitleBarItem {
        public abstract View getView();

        public void setOnClickListener(View.OnClickListener listener) {
            // Goes through getView(), so on an ActionProvider this creates the view if it was not
            // made yet.
            getView().setOnClickListener(listener);
        }

        public void setClickListener(View.OnClickListener listener) {
            setOnClickListener(listener);
        }

        public void setOnClick(View.OnClickListener listener) {
            setOnClickListener(listener);
        }

        public void setOnDoneClickListener(View.OnClickListener listener) {
            setOnClickListener(listener);
        }
    }

    /** An item whose view is made on first use. */
    public abstract static class ActionProvider extends TitleBarItem {
        /**
         * Made once and reused; this same instance is what refresh moves between parents.
         */
        private View view;

        public abstract View createView();

        @Override
        public View getView() {
            // The first call creates the view and every later call returns it, even after it
            // leaves a bar.
            if (view == null) {
                view = createView();
            }
            return view;
        }
    }

    public abstract static class Action extends ActionProvider {
    }

    public abstract static class ButtonConfig extends Action {
    }

    /** An icon button. */
    public static class IconAction extends ButtonConfig {
        private final Context context;
        private final int icon;

        /**
         * Keeps the context so the view can be built later, at the first getView().
         */
        public IconAction(Context context, @DrawableRes int icon) {
            this.context = context;
            this.icon = icon;
        }

        @Override
        public View createView() {
            // Gets the same 8dp padding and centered image as the back and close buttons.
            return iconView(context, icon);
        }
    }

    public static class IconButton extends IconAction {
        public IconButton(Context context, @DrawableRes int icon) {
            super(context, icon);
        }
    }

    public static class TitleBarMenu extends IconAction {
        public TitleBarMenu(Context context, @DrawableRes int icon) {
            super(context, icon);
        }
    }

    /** A text button. */
    public static class TitleBarMenuItem extends TitleBarItem {
        private final TextView textView;

        public TitleBarMenuItem(Context context, CharSequence text) {
            // Unlike an ActionProvider, the text view exists from construction, so setTextColor
            // and getTextView work before the item is shown.
            textView = new TextView(context);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            int pad = dp(context, 12);
            // Vertical padding is half the horizontal in whole pixels: at density 1.75, 12dp gives
            // 21px, so 10px top and bottom.
            textView.setPadding(pad, pad / 2, pad, pad / 2);
        }

        @Override
        public View getView() {
            return textView;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }
    }

    public static class TextMenuItem extends TitleBarMenuItem {
        public TextMenuItem(Context context, CharSequence text) {
            super(context, text);
        }
    }
}
