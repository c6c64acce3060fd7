/*
 * Designer screen that shows a PresetFragment under a titled bar and lets that fragment intercept
 * back presses. The fragment is kept as a BackInterceptor, and onBackPressed asks it first. Both
 * the system back and the title bar arrow go through that path. openDesigner starts the screen
 * from any context and logs failures instead of throwing.
 */
package com.bratelio.sticker.moudle.preset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.preset.PresetFragment;
import app.preset.BackInterceptor;

import logging.Logger2;

import app.navigation.BaseActivity;

import titlebar.TitleBar;

import analytics.Analytics;

import core.AppContext;

public class PresetActivity extends BaseActivity {

    /**
     * Held through its BackInterceptor interface, while setupFragment casts it to Fragment for the
     * transaction, so the object must be both.
     */
    private BackInterceptor fragment;

    private void setupFragment() {
        fragment = new PresetFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, (Fragment) fragment);
        fragmentTransaction.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(PresetActivity.this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.designer_title));
    }

    private void setupViews() {
        setupTitleBar();
        setupFragment();
    }

    /**
     * Routes through onBackPressed rather than finish, so the fragment can consume the arrow click
     * too.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static void openDesigner(Context context, String portal) {
        try {
            Intent intent = new Intent(context, PresetActivity.class);
            // setFlags replaces all existing flags with FLAG_ACTIVITY_NEW_TASK, which a
            // non-Activity context needs to start an activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("PresetActivity", "openDesigner ", e);
        }
    }

    @Override
    public void onBackPressed() {
        // A true return means the fragment consumed the press. A null field, before setupFragment
        // has run, falls through to the default behaviour.
        if (fragment != null && fragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setupViews();

        Analytics.logEvent(AppContext.getAppContext(), "Preset", "Design", "Open");
    }
}
