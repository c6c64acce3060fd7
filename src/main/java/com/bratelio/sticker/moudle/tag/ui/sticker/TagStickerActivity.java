/*
 * Opens a screen listing stickers for one tag. start puts title, tag, where and portal into the
 * Intent. onCreate closes the activity at once unless a tag is present; otherwise it sets up a
 * title bar and a TagStickerFragment that receives every Intent extra. It logs an open event with
 * the portal, and a second event naming the tag when the screen was opened from "list_header". Its
 * bottom padding follows the window insets.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import analytics.EventParams;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.ui.StringUtils;

import app.navigation.BaseActivity;

import log.Logger;

import analytics.Analytics;

import app.sticker.tabs.StickerTabsFragment;

import titlebar.TitleBar;

/**
 * Shows the stickers of one tag.
 */

public class TagStickerActivity extends BaseActivity {
    /**
     * Wired as the title bar's back listener in setupTitleBar.
     */
    private void onBackClick(View v) {
        finish();
    }

    private void setupTitleBar(String title) {
        CustomTitleBar mTitleBar = findViewById(R.id.title_bar);
        TitleBar.Config config = new TitleBar.Config.Builder().backgroundColor(getResources().getColor(R.color.titlebar_bg)).titleColor(getResources().getColor(R.color.titlebar_title_color)).backListener(this::onBackClick).backIcon(R.drawable.thin_back).showBack(true).build();
        mTitleBar.setConfig(config);
        // A missing or empty title falls back to the app name.
        mTitleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    private void initContent(String title) {
        setupTitleBar(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new TagStickerFragment();
        // onCreate calls this only once a "tag" extra exists, so getExtras() holds at least that
        // key here. Copying every extra passes tag, title and portal through to the fragment.
        Bundle b = new Bundle(getIntent().getExtras());
        // "where" is already among the copied extras, so this puts the same value again.
        b.putString("where", getIntent().getStringExtra("where"));
        fragment.setArguments(b);
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    /**
     * Any exception while building or starting the intent is logged at debug level and swallowed,
     * so callers get no error.
     */
    public static void start(Context context, String title, String tag, String where, String portal) {
        try {
            Intent intent = new Intent(context, TagStickerActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("tag", tag);
            intent.putExtra("where", where);
            intent.putExtra("portal", portal);
            if (!(context instanceof Activity)) {
                // setFlags replaces every flag on the intent instead of adding one; the intent has
                // none yet at this point.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.d("TagSticker", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        // Without a tag there is nothing to list, so the activity closes before any fragment is
        // added.
        if (intent == null || !intent.hasExtra("tag")) {
            finish();
        } else {
            String title = intent.getStringExtra("title");
            initContent(title);
            String tag = intent.getStringExtra("tag");
            initContent(title);
            String portal = intent.getStringExtra("portal");
            // The portal may be null here; unlike the anitext maker, no "Unknown" default is
            // applied.
            Analytics.logEvent("STag_Open", new EventParams().withPortal(portal));
            if ("list_header".equals(intent.getStringExtra("where"))) {
                Analytics.logEvent("TagStickers_Open", EventParams.of("tag", tag));
            }

            // The listener returns the insets unchanged, so child views still receive them after
            // this padding is applied.
            ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.main_container), new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                    return insets;
                }
            });
        }
    }
}
