/*
 * Hosts a card list screen. onCreate closes the activity at once unless the launch intent has both
 * "id" and "style" extras. Otherwise it sets up the title bar and places a CardListFragment, whose
 * arguments are a copy of every launch extra. The title comes from the "title" extra and falls
 * back to the app name when StringUtils.isEmptyText reports that extra as empty.
 */
package com.bratelio.sticker.moudle.cards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import analytics.Analytics;
import app.navigation.BaseActivity;
import app.card.CardListFragment;
import core.AppContext;
import titlebar.TitleBar;
import app.ui.StringUtils;

public class CardActivity extends BaseActivity {
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Back is handled by onBackClicked, which finishes this activity.
     */
    private void setupTitleBar(String title) {
        TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .backListener((v) -> onBackClicked(v))
                .backIcon(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(StringUtils.isEmptyText(title) ? getString(R.string.app_name) : title);
    }

    private void showCardFragment(String title) {
        setupTitleBar(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new CardListFragment();
        // The copied extras hand "id", "style" and any other launch extras to the fragment.
        // getExtras() is not null here because onCreate has already found both extras.
        Bundle bundle = new Bundle(getIntent().getExtras());
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in fragment_content, so this container only ever
        // holds one card list.
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        // The check runs before showCardFragment, so the fragment is never created without "id"
        // and "style".
        if (intent == null || !intent.hasExtra("id") || !intent.hasExtra("style")) {
            finish();
            return;
        }
        showCardFragment(intent.getStringExtra("title"));
        // The open is logged only after the fragment is set up, so launches that finish early are
        // not counted.
        Analytics.logEvent(AppContext.getContext(), "Card", "Open");
    }
}
