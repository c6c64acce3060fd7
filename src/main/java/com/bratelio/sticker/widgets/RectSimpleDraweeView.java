package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** An image view whose height follows its width by a ratio (height = width x ratio); square at first. */
public class RectSimpleDraweeView extends SimpleDraweeView {
    public RectSimpleDraweeView(Context context) {
        super(context);
        setRatio(1f);
    }

    public RectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRatio(1f);
    }

    public void setRatio(float heightToWidth) {
        setAspectRatio(1f / heightToWidth);
    }
}
