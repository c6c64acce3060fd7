/*
 * Opens the text sticker maker screen. start packs text, portal and a ToolsMakerProcess into an
 * intent. onCreate inflates the layout, pads it below the status bar, then passes those extras to
 * a new TextStickerFragment as arguments. After the UI is built it logs an open event whose source
 * is the portal, or "Unknown" when none arrived.
 */
package com.bratelio.sticker.moudle.maker.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.IoUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.navigation.BaseActivity;

import analytics.Analytics;
import analytics.EventParams;

import app.ui.StatusBarUtil;

import sticker.text.TextStickerFragment;

import core.AppContext;

public class TextMakerActivity extends BaseActivity {

    /**
     * Only non-empty portal and text are copied, so the fragment sees a missing key rather than an
     * empty string. With no intent the fragment gets no arguments at all.
     */
    private void loadFragment() {

        Fragment fragment = new TextStickerFragment();

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = new Bundle();
            String askPortal = intent.getStringExtra("portal");
            String text = intent.getStringExtra("text");
            ToolsMakerProcess toolsMakerProcess = intent.getParcelableExtra("process");
            if (!TextUtils.isEmpty(askPortal)) {
                bundle.putString("portal", askPortal);
            }
            if (!TextUtils.isEmpty(text)) {
                bundle.putString("text", text);
            }
            // The process is put unconditionally, so the key exists even when the extra was absent
            // and getParcelableExtra returned null.
            bundle.putParcelable("process", toolsMakerProcess);
            fragment.setArguments(bundle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.maker_layout, fragment);
        fragmentTransaction.commit();
    }


    /**
     * Runs after setContentView because it looks up maker_layout. When StatusBarUtil reports no
     * support, the layout keeps zero top padding.
     */
    private void setupLayout() {
        if (StatusBarUtil.isSupported()) {
            findViewById(R.id.maker_layout).setPadding(
                    0, IoUtils.getStatusBarHeight(this), 0, 0);
        }
        loadFragment();
    }

    /**
     * A null context launches nothing. Text is added only when non-empty, but the portal is always
     * put, so a null portal reaches onCreate as an absent string and is logged as "Unknown".
     */
    @Deprecated
    public static void start(
            @Nullable Context context,
            @Nullable String text,
            @Nullable String pollPortal,
            @NonNull ToolsMakerProcess toolsMakerProcess) {
        if (null == context) {
            return;
        }
        Intent starter = new Intent(context, TextMakerActivity.class);
        if (!TextUtils.isEmpty(text)) {
            starter.putExtra("text", text);
        }
        starter.putExtra("portal", pollPortal);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("process", toolsMakerProcess);

        ContextCompat.startActivity(context, starter, null);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_maker);
        setupLayout();
        String portal = getIntent().getStringExtra("portal");
        if (TextUtils.isEmpty(portal)) {
            portal = "Unknown";
        }

        Analytics.logEventWithParams(AppContext.getAppContext(), "TextMaker",
                new EventParams().setSource(portal), "Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
