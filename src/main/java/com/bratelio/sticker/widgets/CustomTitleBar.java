package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.style.personal.R;

import titlebar.TitleBar;

/** The app's title bar: the app's title bar colours, a back button that closes the screen. */
public class CustomTitleBar extends TitleBar {
    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /** Puts the app's colours and back button in place; a config set later overrides them. */
    public void setup() {
        setConfig(new Config.TitleBarConfigBuilder()
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.titlebar_bg))
                .setTitleColor(ContextCompat.getColor(getContext(), R.color.titlebar_title_color))
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
    }
}
