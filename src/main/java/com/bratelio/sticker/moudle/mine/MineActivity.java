/*
 * Shows the MineFragment screen beneath a configured title bar. onCreate sets the layout, then
 * setupContent styles the title bar and places a new MineFragment into mine_layout. An open event
 * is logged last.
 */
package com.bratelio.sticker.moudle.mine;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.base.ResultActivity;

import app.mine.MineFragment;

import titlebar.TitleBar;

import analytics.Analytics;

import core.AppContext;

public class MineActivity extends ResultActivity {
    /**
     * The title bar's back arrow is wired to onBackClicked, which finishes the activity directly
     * rather than going through onBackPressed.
     */
    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(MineActivity.this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.main_mine));
    }

    private void setupContent() {
        setupTitleBar();
        Fragment fragment = new MineFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment mine_layout already holds. commit only queues the
        // transaction, so the fragment attaches after onCreate returns.
        fragmentTransaction.replace(R.id.mine_layout, fragment);
        fragmentTransaction.commit();
    }

    private void onBackClicked(View view) {
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setupContent, because the title bar and the container
        // are looked up in the inflated layout.
        setContentView(R.layout.activity_mine);
        setupContent();
        Analytics.logEvent(AppContext.getAppContext(), "Mine" , "Open");
    }

}
