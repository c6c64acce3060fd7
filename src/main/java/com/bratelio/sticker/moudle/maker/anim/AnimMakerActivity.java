/*
 * Hosts the animated sticker maker. The activity unpacks its launch extras, builds an
 * AnimMakerFragment from them, and forwards keyboard visibility changes and back presses to that
 * fragment. A back press the fragment does not consume opens a confirmation dialog before leaving.
 * The static start method builds the matching launch intent and chooses between a plain start and
 * a start for result.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.AppActivityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import anim.ui.AnimMakerFragment;

import dialog.AlertDialogBuilder;

import app.ui.CollectionUtils;
import app.ui.StringUtils;
import app.ui.DisplayUtils;

import log.Logger;

import layoutlistener.ActivityViews;

import analytics.Analytics;
import analytics.EventParams;

public class AnimMakerActivity extends AppActivityBase {
    private final String tag = "AnimMakerActivity";

    private AnimMakerFragment animFragment;
    private String portal;

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume back. Only when it declines is the
        // discard-confirmation dialog shown.
        if (animFragment != null && animFragment.handleBackPressed()) return;

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText(getString(R.string.warning_tip));
        builder.setMessage(getString(R.string.give_up_sticker_tip));
        builder.setPositiveListener(view -> onExitConfirmed(builder, view));
        builder.setNegativeListener(view -> onStayClicked(builder, view));
        builder.show();
    }

    private void onExitConfirmed(AlertDialogBuilder builder, View view) {
        builder.dismiss();
        // Calls the superclass directly, so confirming leaves without showing the dialog again.
        super.onBackPressed();
    }

    private static void onStayClicked(AlertDialogBuilder builder, View view) {
        builder.dismiss();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_maker);

        Window window = getWindow();
        // Clears translucent status, lays content out behind the status bar and paints the bar
        // transparent, which gives an edge-to-edge screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        DisplayUtils.applyStatusBar(this, true);

        // Extras that start left out arrive as null here, since start puts the optional ones only
        // when they are non-empty.
        String path = getIntent().getStringExtra("path");
        portal = getIntent().getStringExtra("portal");
        Logger.debug(tag, "portal is " + portal);
        String templateId = getIntent().getStringExtra("template_id");
        String classification = getIntent().getStringExtra("classification");
        AnimMakerText text = getIntent().getParcelableExtra("anim_maker_text");
        ToolsMakerProcess process = getIntent().getParcelableExtra("process");

        List<String> tags = new ArrayList<>();
        // Checked first so that tags stays an empty list instead of being filled from a missing
        // extra.
        if (getIntent().hasExtra("tags")) {
            tags.addAll(getIntent().getStringArrayListExtra("tags"));
        }

        String editId = getIntent().getStringExtra("edit_id");

        animFragment = AnimMakerFragment.newInstance(path, templateId,
                tags, editId, text, classification, portal, process);
        // commitNow attaches the fragment synchronously, so animFragment is in place before the
        // keyboard observer below can report.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, animFragment)
                .commitNow();

        // 打开 Activity 的统计信息
        Analytics.logEventWithParams(this, "DIYMaker", new EventParams().portal(portal), "Open");

        ActivityViews.observeKeyboard(this, this::onKeyboardChanged);
    }

    private void onKeyboardChanged(boolean show) {
        if (animFragment != null) animFragment.onKeyboardVisibilityChanged(show);
    }

    @Deprecated
    public static void start(Context context, Fragment caller, String path,
                             String templateId, List<String> tags, String editId,
                             AnimMakerText text, String classification, String portal,
                             ToolsMakerProcess process) {
        // A null tag list is treated as empty, so the tags extra is then omitted.
        if (tags == null) tags = Collections.emptyList();

        Intent intent = new Intent(context, AnimMakerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("portal", portal);
        if (!StringUtils.isEmpty(templateId)) intent.putExtra("template_id", templateId);
        if (!StringUtils.isEmpty(editId)) intent.putExtra("edit_id", editId);
        if (!CollectionUtils.isEmpty(tags)) intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        if (!StringUtils.isEmpty(classification)) intent.putExtra("classification", classification);
        if (text != null) intent.putExtra("anim_maker_text", (Parcelable) text);
        // process is always put and then read through hasFlag, so callers must pass a non-null
        // value.
        intent.putExtra("process", process);

        // When process carries flag 1 and the context is an Activity, the maker is started for a
        // result with request code 100101. It goes through the caller fragment when one is given,
        // so the result reaches that fragment. Otherwise it is a plain startActivity.
        if (process.hasFlag(1)
                && context instanceof Activity) {
            if (caller != null) {
                caller.startActivityForResult(intent, 100101);
            } else {
                ((Activity) context).startActivityForResult(intent, 100101);
            }
        } else {
            context.startActivity(intent);
        }
    }
}
