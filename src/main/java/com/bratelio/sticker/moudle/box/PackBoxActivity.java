/*
 * Screen that hosts PackBoxFragment in the common layout's fragment container under a custom title
 * bar. onCreate sets the layout, then builds the title bar, then the fragment. Tapping the title
 * bar's menu item asks the fragment to toggle edit mode and relabels the item as cancel or edit,
 * according to the mode the fragment reports. The back button finishes the activity.
 */
package com.bratelio.sticker.moudle.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import app.navigation.BaseActivity;

/**
 * 外置表情包管理
 */
public class PackBoxActivity extends BaseActivity {

    /**
     * Kept so the menu click can reach the fragment; null until setupFragment runs.
     */
    private PackBoxFragment packFragment;

    private void setupFragment() {
        packFragment = new PackBoxFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Replace swaps out whatever fragment is already in the container, so only the new one
        // stays there.
        transaction.replace(R.id.fragment_content, packFragment);
        transaction.commit();
    }

    private void setupTitleBar() {
        // The menu item starts with the edit label, matching the adapter's edit mode being off at
        // first.
        final TitleBar.TitleBarMenuItem menu = new TitleBar.TitleBarMenuItem(this, getString(R.string.menu_edit));
        menu.setTextColor(getResources().getColor(R.color.colorAccentDarkMore));
        menu.setClickListener(v -> updateEditButton(menu, v));

        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder().backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .menuItem(menu)
                .backClickListener(v -> onBackClick(v))
                .backIcon(R.drawable.thin_back)
                .showBackButton(true).build());

        titleBar.setTitle(getString(R.string.main_box));
    }

    private void setupViews() {
        setupTitleBar();
        setupFragment();
    }

    private void updateEditButton(TitleBar.TitleBarMenuItem menu, View v) {
        // Guards against a tap before setupFragment has set the field.
        if (null == packFragment) return;

        // True means edit mode is now on. False also comes back when the fragment has no adapter
        // yet, so the label stays on edit.
        if (packFragment.toggleEditMode()) {
            menu.getTextView().setText(R.string.common_operate_cancel);
        } else {
            menu.getTextView().setText(R.string.menu_edit);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before setupViews, because both the title bar lookup and the
        // fragment container depend on it.
        setContentView(R.layout.activity_common);
        setupViews();
    }
}
