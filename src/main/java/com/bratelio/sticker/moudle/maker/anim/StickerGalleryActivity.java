/*
 * Opens a screen that hosts StickerGalleryFragment in a container built in code rather than from a
 * layout, and logs the screen's opening.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.style.personal.R;

import anim.ui.StickerGalleryFragment;

import analytics.Analytics;

import app.navigation.BaseActivity;

import core.AppContext;

public class StickerGalleryActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, StickerGalleryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The FrameLayout is given the fragment_content id so the transaction below can place the
        // fragment in it. fitsSystemWindows keeps the content clear of the system bars.
        View contentView = new FrameLayout(this);
        contentView.setId(R.id.fragment_content);
        contentView.setFitsSystemWindows(true);
        setContentView(contentView);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, new StickerGalleryFragment())
                .commitNow();

        Analytics.logEvent(AppContext.get(), "StickerGallery", "Open");
    }
}
