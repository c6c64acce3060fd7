/*
 * Sticker tag list screen. onCreate sets the layout and logs an open event before setupContent
 * builds the title bar and adds a StickerTagListFragment. The fragment is remembered so
 * releaseFragment can remove it explicitly and drop the reference.
 */
package com.bratelio.sticker.moudle.stickers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.sticker.list.StickerTagListFragment;

import analytics.Analytics;

import app.navigation.BaseActivity;

import core.AppContext;

import titlebar.TitleBar;

public class StickerTagListActivity extends BaseActivity {
    /**
     * Set in setupContent after the transaction is committed, and reset to null once
     * releaseFragment removes the fragment.
     */
    private StickerTagListFragment fragment;

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(StickerTagListActivity.this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.sticker_tags_title));
    }

    private void setupContent() {
        setupTitleBar();
        // This local shadows the field; the field is assigned only after commit.
        StickerTagListFragment fragment = new StickerTagListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
        this.fragment = fragment;
    }

    /**
     * The title bar arrow finishes the activity directly.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The base release runs first. The null check makes a second call, or a call before
     * setupContent, do nothing.
     */
    @Override
    protected void releaseFragment() {
        super.releaseFragment();
        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment).commit();
        this.fragment = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Analytics.logEvent(AppContext.getAppContext(), "StickerTagList", "Open");
        setupContent();
    }

}
