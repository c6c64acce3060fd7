/*
 * Opens a screen that shows sticker tabs for one tag. The static open() puts the source (under
 * "portal"), the title and the tag into the launch Intent. onCreate closes the screen when there
 * is no "tag" extra. Otherwise it sets up the title bar and places a StickerTabsFragment that
 * receives all the launch extras.
 */
package com.bratelio.sticker.moudle.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.navigation.BaseActivity;
import app.sticker.tabs.StickerTabsFragment;
import app.ui.StringUtils;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import analytics.Analytics;

import log.Logger;

import core.AppContext;

public class TagStickerActivity extends BaseActivity {

    private void configureTitleBar(String subName) {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        final TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .backListener(this::onBackClick)
                .backIcon(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);

        // When StringUtils.isEmptyText reports the passed title empty, the app name is shown
        // instead, so the bar never shows a blank title.
        String newName = StringUtils.isEmptyText(subName) ? getString(R.string.app_name) : subName;
        titleBar.setTitle(newName);
    }

    private void showTagFragment(String subTitle) {
        configureTitleBar(subTitle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new StickerTabsFragment();
        // The fragment gets a copy of every launch extra ("portal", "title", "tag") and reads the
        // tag from its own arguments. getExtras() is not null here because onCreate has already
        // checked that "tag" is present.
        Bundle bundle = new Bundle(getIntent().getExtras());
        fragment.setArguments(bundle);
        // The fragment_content container comes from activity_common, so setContentView in onCreate
        // must run before this transaction.
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    private void onBackClick(View v) {
        finish();
    }

    public static void open(Context context, String title, String tag, String source) {
        try {
            Intent intent = new Intent(context, TagStickerActivity.class);
            intent.putExtra("portal", source);
            intent.putExtra("title", title);
            intent.putExtra("tag", tag);
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.log("TagSticker", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before configureTitleBar looks up title_bar with findViewById.
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        // Without a tag the tabs have nothing to show, so the screen closes at once, and the
        // return skips the fragment and the analytics event.
        if (intent == null || !intent.hasExtra("tag")) {
            finish();
            return;
        }
        String title = intent.getStringExtra("title");
        showTagFragment(title);
        Analytics.event(AppContext.get(), "STag", "Open");
    }
}
