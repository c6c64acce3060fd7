/*
 * Hosts an AnitextMakerFragment for one animated-text style. launch puts the style id, a
 * ToolsMakerProcess and a portal into the Intent. onCreate inflates the layout, pads it for the
 * status bar in immersive mode, and builds the fragment, whose arguments are copied from those
 * same Intent extras. The portal, defaulting to "Unknown" when empty, is logged as an open event,
 * and a load request is issued after the fragment has been handed to its transaction.
 */
package com.bratelio.sticker.moudle.maker.anitext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.ui.DisplayUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import analytics.Analytics;

import app.navigation.BaseActivity;

import app.ui.StatusBarUtil;

import admanager.AdManager;

import analytics.EventParams;

import adinfo.AdInfoFactory;

public class AnitextMakerActivity extends BaseActivity {

    private final String tag = "AnitextDetailA";
    private AnitextMakerFragment fragment;

    /**
     * A null context makes this call do nothing. When the context is not an Activity, such as an
     * application context, FLAG_ACTIVITY_NEW_TASK is added, because Android requires a new task
     * when an activity is started from outside an Activity.
     */
    @Deprecated
    public static void launch(@Nullable Context context, int styleId, @NonNull ToolsMakerProcess process, String portal) {
        if (context == null) return;
        Intent intent = new Intent(context, AnitextMakerActivity.class);
        intent.putExtra("anim_text_style", styleId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("process", process);
        intent.putExtra("portal", portal);
        ContextCompat.startActivity(context, intent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_text_detail);
        setupLayout();
        String portal = getIntent().getStringExtra("portal");
        // This "Unknown" default applies only to the analytics event. The fragment gets the raw
        // portal instead, and only when it is non-empty.
        portal = TextUtils.isEmpty(portal) ? "Unknown" : portal;
        Analytics.logEvent("Anitext_Maker_Open", new EventParams().withPortal(portal));
        AdManager.getInstance().preload(AdInfoFactory.getAdInfo("atb1"));
    }

    private void setupLayout() {
        // When ImmersiveMode reports enabled, the maker layout is pushed down by the status bar
        // height. Otherwise its padding is left as inflated.
        if (StatusBarUtil.isSupported()) {
            findViewById(R.id.maker_layout).setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        }
        initFragment();
    }


    private void initFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.maker_layout) instanceof AnitextMakerFragment) {
            fragment = (AnitextMakerFragment) getSupportFragmentManager().findFragmentById(R.id.maker_layout);
            return;
        }
        fragment = new AnitextMakerFragment();
        Intent intent = getIntent();
        // With a null intent the fragment is still added, but without any arguments.
        if (intent != null) {
            Bundle b = new Bundle();
            String portal = intent.getStringExtra("portal");
            // A missing style extra reads as 0 and is still put into the arguments. A missing
            // process reads as null and is put as null.
            int anim = intent.getIntExtra("anim_text_style", 0);
            ToolsMakerProcess process = intent.getParcelableExtra("process");
            if (!TextUtils.isEmpty(portal)) {
                b.putString("portal", portal);
            }
            b.putInt("anim_text_style", anim);
            b.putParcelable("process", process);
            fragment.setArguments(b);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.maker_layout, fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
