/*
 * Shows a sticker preview that slides up over a background fading toward
 * common_black_transparent_20. It hosts StickerPreviewFragment2, with the stickers and start
 * position taken from the launch intent. The static start methods choose between this activity and
 * StickerPreviewStyle1Activity from a remote config value, clamp the position, and pass the
 * stickers as a parcelable list. SFloatHelper's float is shown on create, revealed on every resume
 * and dismissed on destroy.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.config.RemoteConfigLoader;
import core.AppContext;
import app.blocklist.SFloatHelper;
import logging.Logger2;
import app.base.ResultActivity;
import sticker.preview.StickerPreviewFragment2;
import app.ui.CollectionUtils2;

public class StickerPreviewActivity extends ResultActivity {
    @Override
    public void finish() {
        super.finish();
        // The exit slides down, which pairs with the slide_in_up set in onCreate.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    /**
     * Animates main_container's background between transparent and common_black_transparent_20
     * over 250 ms. Appearing waits 350 ms before it starts, while disappearing runs the animator
     * in reverse.
     */
    public void animateBackground(boolean appear) {
        ObjectAnimator bAnimation = ObjectAnimator.ofObject((View) findViewById(R.id.main_container),
                "backgroundColor", new ArgbEvaluator(),
                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.common_black_transparent_20));
        if (!appear) {
            bAnimation.reverse();
        } else {
            bAnimation.setStartDelay(350);
        }
        bAnimation.setDuration(250);
        bAnimation.start();
    }

    @Override
    public void onBackPressed() {
        // The fade starts before super.onBackPressed, so it begins while the activity is still
        // closing.
        animateBackground(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(R.layout.activity_sticker_preview);
        setPageSource("StickerPreview");
        animateBackground(true);
        StatusBarUtil.setStatusBarColor(getWindow(), getResources().getColor(R.color.transparent));
        initViews();
        SFloatHelper.showFloat(this);
        HashMap<String, String> map = new HashMap<>();
        // -1 is logged when isHd is absent.
        map.put("isHd", String.valueOf(getIntent().getIntExtra("isHd", -1)));
        map.put("isAnim", String.valueOf(getIntent().getBooleanExtra("isAnim", false)));
        Analytics.logEventWithParams(AppContext.getContext(), "StickerPreview", map, "Open");
    }

    private void addStickerFragment() {
        StickerPreviewFragment2 stickerFragment = new StickerPreviewFragment2();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fresh Bundle is filled with selected extras only. "portal" is renamed to "source" for
        // the fragment.
        Bundle bundle = new Bundle();

        // The start methods have already clamped "pos" to the list. 0 is used only when it is
        // absent.
        bundle.putInt("pos",
                getIntent().getIntExtra("pos", 0));
        bundle.putParcelableArrayList("stickers",
                getIntent().getParcelableArrayListExtra("stickers"));
        bundle.putString("source",
                getIntent().getStringExtra("portal"));
        bundle.putBoolean("withCollection",
				getIntent().getBooleanExtra("withCollection", false));
        bundle.putBoolean("isAnim",
				getIntent().getBooleanExtra("isAnim", false));
        bundle.putBoolean("withCollection",
				getIntent().getBooleanExtra("withCollection", false));

        stickerFragment.setArguments(bundle);

        transaction.replace(R.id.discover_layout, stickerFragment);
        transaction.commit();
    }

    private void setupPreviewTitle() {
        TextView title = findViewById(R.id.preview_title);
        title.setText(R.string.main_stickers);
        findViewById(R.id.preview_close).setOnClickListener((v) -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    private void initViews() {
        setupPreviewTitle();
        addStickerFragment();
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

    /**
     * When the remote config style value is 1, everything is handed to
     * StickerPreviewStyle1Activity before the empty check. Otherwise a null or empty list opens
     * nothing, and an out-of-range position becomes 0 (for example, pos 7 with 3 stickers gives
     * 0). Any exception is logged with its message and not rethrown.
     */
    public static void start(Context context, int pos, List<SimpleSticker> stickers, String source, boolean isAnim) {
        try {
            // 启动样式1
            if (RemoteConfigLoader.getInstance().getStickerOperationStyle().getValue() == 1) {
                StickerPreviewStyle1Activity.start(context, pos, stickers, source, isAnim);
                return;
            }
            if (CollectionUtils2.isEmptyOrNull(stickers)) {
                return;
            }
            int position = (pos >= 0 && pos < stickers.size()) ? pos : 0;
            Intent intent = new Intent(context, StickerPreviewActivity.class);
            // A new ArrayList is built because putParcelableArrayListExtra accepts only an
            // ArrayList.
            intent.putParcelableArrayListExtra("stickers", new ArrayList<>(stickers));
            intent.putExtra("pos", position);
            intent.putExtra("portal", source);
            intent.putExtra("isAnim", isAnim);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, null);
        } catch (Exception e) {
            Logger2.log("StickerPreviewActivity", e.getMessage());
        }
    }

    /**
     * Follows the same steps as start, and also puts "withCollection" into the intent, which
     * addStickerFragment passes on to the fragment.
     */
    public static void startWithCollection(Context context, int pos, List<SimpleSticker> stickers, String source, boolean isAnim, boolean withCollection) {
        try {
            // 启动样式1
            if (RemoteConfigLoader.getInstance().getStickerOperationStyle().getValue() == 1) {
                StickerPreviewStyle1Activity.startWithCollection(context, pos, stickers, source, isAnim, withCollection);
                return;
            }
            if (CollectionUtils2.isEmptyOrNull(stickers)) {
                return;
            }
            int position = (pos >= 0 && pos < stickers.size()) ? pos : 0;
            Intent intent = new Intent(context, StickerPreviewActivity.class);
            intent.putParcelableArrayListExtra("stickers", new ArrayList<>(stickers));
            intent.putExtra("pos", position);
            intent.putExtra("portal", source);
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
}
