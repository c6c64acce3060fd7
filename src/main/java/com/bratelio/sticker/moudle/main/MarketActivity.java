/*
 * Runs the market-mode home screen: a local pack list fragment under a fixed title bar, with a pop
 * toast offering to join a WhatsApp group. onCreate builds the views and starts LittleBoyService.
 * Every onResume passes the current intent to MainHelper, then resets a false enable_ad extra to
 * true, so a link launch suppresses ads only for its first resume. onNewIntent replaces the stored
 * intent so that the next resume sees the new one.
 */
package com.bratelio.sticker.moudle.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.BaseFragment;
import app.base.ResultActivity;
import app.blocklist.ToastPolicy;
import app.blocklist.WaHelper;
import app.main.helper.MainHelper;
import app.mine.MinePackListFragment;
import app.ui.SuperConfig;
import app.ui.ToastUtils;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.personal.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.ui.StatusBarUtil;

import titlebar.TitleBar;

import analytics.Analytics;

import pop.PopToast;
import pop.PopToastListener;

import core.AppContext;

public class MarketActivity extends ResultActivity {

    private MainHelper intentHandler;
    private PopToast popToast;

    /**
     * Presses counted within the exit window; a delayed task resets it to 0.
     */
    private int backPressCount = 0;

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        TitleBar.TitleBarConfig titleBarConfig = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setShowBackButton(false)
                .build();
        titleBar.setConfig(titleBarConfig);
        titleBar.setTitle(getString(R.string.app_name));
    }

    private void initPopToast() {
        // Both callbacks record the choice with ToastPolicy before logging; joining also hides the
        // toast and opens the group link taken from UserCenter.
        popToast = new PopToast(findViewById(R.id.common_pop_toast), new PopToastListener() {
            @Override
            public void onClose(int id) {
                ToastPolicy.recordToastShown(0,0);
                Analytics.logEvent(MarketActivity.this, "Market", "Pop", "Join", "Close");
            }

            @Override
            public void onJoin(int id) {
                ToastPolicy.recordToastShown(0,1);
                popToast.hide(true);
                WaHelper.joinWhatsAppGroup(AppContext.getContext(), UserCenter.getInstance().getGroupWaLink());
                Analytics.logEvent(MarketActivity.this, "Market", "Pop", "Join", "Click");
            }
        });
        // Whether the toast actually appears is decided by ToastPolicy.canShowToast for the same
        // id passed to show.
        popToast.show(0, R.drawable.wa_icon, R.string.join_wa_group_tip, R.string.join, ToastPolicy.canShowToast(0));
    }

    private void initContent() {
        // When the status bar can be drawn over, the content is padded by its height so the list
        // starts below it.
        if(StatusBarUtil.isSupported()) {
            findViewById(R.id.pack_list_content).setPadding(0, IoUtils.getStatusBarHeight(this), 0, 0);
        }
        initTitleBar();
        initPopToast();

        BaseFragment packListFragment = new MinePackListFragment();
        packListFragment.setTitle(getString(R.string.main_pack_local));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.pack_list_content, packListFragment);
        // commitNow attaches the fragment synchronously, before onCreate goes on.
        fragmentTransaction.commitNow();
    }

    private void resetBackPressCount() {
        backPressCount = 0;
    }

    @Override
    public void onBackPressed() {
        // A second press before the delayed reset finishes the activity; the first press only
        // shows a hint and schedules the reset after the 2000 delay.
        if (backPressCount > 0) {
            finish();
            return;
        }

        backPressCount++;
        ToastUtils.showShort(this, "Press once again to exit");
        ThreadUtils.postDelayed(this::resetBackPressCount, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        intentHandler = new MainHelper(this);

        initContent();

        LittleBoyService.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would still return the launch intent instead of the
        // new one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperConfig.bindTapListener(this, findViewById(R.id.action_bar));
        intentHandler.handleIntent(getIntent());
        //restore enableAd flag after onResume
        Intent intent = getIntent();
        if (intent != null) {
            if (!intent.getBooleanExtra("enable_ad", true)) {
                intent.putExtra("enable_ad", true);
            }
        }
    }
}
