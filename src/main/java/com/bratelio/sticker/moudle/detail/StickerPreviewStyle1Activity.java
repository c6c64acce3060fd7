/*
 * Hosts a full-screen sticker preview. start and startWithCollection put a sticker list, a clamped
 * start position and flags into the intent, and onCreate copies those extras into the arguments of
 * a StickerPreviewFragment placed in discover_layout. The container background fades to
 * translucent black on entry and back on exit, alongside slide-up and slide-down window
 * transitions. A floating helper is shown on create, revealed on each resume and dismissed on
 * destroy, and an Open event is logged with the flags from the intent.
 */
package com.bratelio.sticker.moudle.detail;

import app.ui.StatusBarUtil;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.ResultActivity;
import core.AppContext;
import app.blocklist.SFloatHelper;
import logging.Logger2;
import sticker.preview.StickerPreviewFragment;
import analytics.Analytics;
import app.ui.CollectionUtils2;

/**
 * Description: Sticker 预览页面
 */

public class StickerPreviewStyle1Activity extends ResultActivity {

    private void initFragment() {
        Fragment fragment = new StickerPreviewFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", getIntent().getIntExtra("pos", 0));
        bundle.putParcelableArrayList("stickers", getIntent().getParcelableArrayListExtra("stickers"));
        // The intent's portal extra reaches the fragment under the key source.
        bundle.putString("source", getIntent().getStringExtra("portal"));
        bundle.putBoolean("withCollection", getIntent().getBooleanExtra("withCollection", false));
        bundle.putBoolean("isAnim", getIntent().getBooleanExtra("isAnim", false));
        bundle.putBoolean("withCollection", getIntent().getBooleanExtra("withCollection", false));

        fragment.setArguments(bundle);
        // replace, not add, so the container never holds more than one preview fragment after this
        // commit.
        transaction.replace(R.id.discover_layout, fragment);
        transaction.commit();
    }

    private void initViews(){
        ((TextView)findViewById(R.id.preview_title)).setText(R.string.main_stickers);
        findViewById(R.id.preview_close).setOnClickListener(v -> {
            onCloseClicked(v);
        });
    }

    private void initAll(){
        initViews();
        initFragment();
    }
    private void onCloseClicked(View view) {
        // Closing goes through onBackPressed so the background fade-out runs as the page finishes.
        onBackPressed();
    }


    /**
     * Returns without doing anything for a null or empty list. A position out of range falls back
     * to 0, so position 5 with 3 stickers opens the first. Any exception while starting is logged,
     * not thrown.
     */
    public static void start(Context context, int position, List<SimpleSticker> stickers, String portal, boolean isAnim) {
        try {
            if (CollectionUtils2.isEmptyOrNull(stickers)) {
                return;
            }
            int p = position < 0 || position >= stickers.size() ? 0 : position;
            Intent intent = new Intent(context, StickerPreviewStyle1Activity.class);
            // Copied into an ArrayList because the Parcelable list extra needs one.
            intent.putParcelableArrayListExtra("stickers", new ArrayList<>(stickers));
            intent.putExtra("pos", p);
            intent.putExtra("portal", portal);
            intent.putExtra("isAnim", isAnim);
            // A context that is not an Activity has no task to join, so NEW_TASK is needed to
            // start from it.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception e) {
            Logger2.log("StickerPreviewActivity", e.getMessage());
        }
    }

    /**
     * Works like start, and also passes the withCollection flag, which initFragment forwards to
     * the fragment.
     */
    public static void startWithCollection(Context context, int position, List<SimpleSticker> stickers, String portal, boolean isAnim, boolean withCollection) {
        try {
            if (CollectionUtils2.isEmptyOrNull(stickers)) {
                return;
            }
            int p = position < 0 || position >= stickers.size() ? 0 : position;
            Intent intent = new Intent(context, StickerPreviewStyle1Activity.class);
            intent.putParcelableArrayListExtra("stickers", new ArrayList<>(stickers));
            intent.putExtra("pos", p);
            intent.putExtra("portal", portal);
            intent.putExtra("isAnim", isAnim);
            intent.putExtra("withCollection", withCollection);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception e) {
            Logger2.log("StickerPreviewActivity", e.getMessage());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slides the page down, pairing with slide_in_up in onCreate.
        overridePendingTransition(0, R.anim.slide_out_down);
    }
    public void animateBackground(boolean enter) {
        // Animates main_container's background between transparent and
        // common_black_transparent_20.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject((View) findViewById(R.id.main_container), "backgroundColor", new ArgbEvaluator(), getResources().getColor(R.color.transparent), getResources().getColor(R.color.common_black_transparent_20));
        if (!enter) {
            // On exit, reverse() runs the animation from the dark colour back to transparent. On
            // entry, the fade waits 350 ms and then runs for 250 ms.
            colorAnim.reverse();
        } else {
            colorAnim.setStartDelay(350);
        }
        colorAnim.setDuration(250);
        colorAnim.start();
    }
    @Override
    public void onBackPressed() {
        // The fade-out starts before the default back handling finishes the activity.
        animateBackground(false);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry slides the page up with no exit animation for the page underneath.
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(R.layout.activity_sticker_preview);
        setPageSource("StickerPreview");
        // 添加动画过度效果
        animateBackground(true);
        StatusBarUtil.setStatusBarColor(getWindow(), getResources().getColor(R.color.transparent));
        initAll();
        // Shown once per creation, revealed again on every resume and dismissed in onDestroy.
        SFloatHelper.showFloat(this);
        HashMap<String, String> params = new HashMap<>();
        // An absent isHd is logged as -1.
        params.put("isHd", String.valueOf(getIntent().getIntExtra("isHd", -1)));
        // Both flags are logged as strings; isAnim is false when the extra is absent.
        params.put("isAnim", String.valueOf(getIntent().getBooleanExtra("isAnim", false)));
        Analytics.logEvent(AppContext.getContext(), "StickerPreview", params, "Open");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SFloatHelper.dismissFloat(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        SFloatHelper.reveal(this);
    }
}
