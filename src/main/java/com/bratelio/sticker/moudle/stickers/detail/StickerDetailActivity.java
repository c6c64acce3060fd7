/*
 * Passes the launching intent's extras to a StickerDetailFragment and turns its report callbacks
 * into report page launches through reportLauncher. onCreate raises the class-wide openCount
 * before building views, so setupLeftMenu picks back or close from a count that includes this
 * page; onDestroy lowers it again. Close mode returns to the home activity, while back mode just
 * finishes. Fragment release waits 500 ms, and results reaching onActivityResult are passed on to
 * every attached fragment.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import app.config.RemoteConfigLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.List;

import app.sticker.detail.StickerActionListener;
import app.sticker.detail.StickerDetailFragment;

import app.blocklist.PageChangeAdManager;
import app.blocklist.SFloatHelper;

import app.base.ResultActivity;
import app.base.StickerConfig;

import titlebar.TitleBar;

import analytics.Analytics;

import logging.Logger2;

import core.AppContext;

/**
 * Sticker detail screen. It passes the intent extras to StickerDetailFragment and counts live
 * instances to switch from back to close mode.
 */
public class StickerDetailActivity extends ResultActivity implements StickerActionListener {
    /**
     * Assigned in setupFragment and reset by removeFragment, whose null check limits removal to
     * once.
     */
    private StickerDetailFragment fragment;
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the activity is started. Each report page result arrives in onReportResult.
     */
    public ActivityResultLauncher<Intent> reportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onReportResult
    );

    /**
     * Static, so every live StickerDetailActivity in the process shares it. It counts instances
     * created but not yet destroyed, and it is separate from StickerDetailStyle1Activity's own
     * counter.
     */
    private static int openCount = 0;
    /**
     * Read once when the instance is constructed, so each page keeps the limit it saw at creation.
     */
    private final long maxOpenTimes = RemoteConfigLoader.getInstance().getSdOpenTimes();
    private AppCompatImageView closeButton;
    private AppCompatImageView backButton;
    private void setupLeftMenu(CustomTitleBar titleBar) {
        LinearLayout menu = titleBar.findViewById(R.id.left_menu_pannel);
        menu.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View menuView = layoutInflater.inflate(R.layout.sticker_detail_titlebar_left, menu, false);
        menu.addView(menuView);

        this.backButton = menuView.findViewById(R.id.back);
        // Visibility is chosen only here. With maxOpenTimes 3, the first two stacked pages show
        // back, while the third, created with openCount already 3, shows close. A limit of 0 or
        // less puts every page in close mode.
        this.backButton.setVisibility(isCloseMode() ? View.GONE : View.VISIBLE);
        this.backButton.setOnClickListener(v -> {
            onBackClicked(v);
        });
        this.closeButton = menuView.findViewById(R.id.close);
        this.closeButton.setVisibility(isCloseMode() ? View.VISIBLE : View.GONE);
        this.closeButton.setOnClickListener(v -> {
            onCloseClicked(v);
        });

        TextView title = menuView.findViewById(R.id.title);
        title.setText(R.string.main_stickers);
    }

    /**
     * The portal extra is passed on under the key "source". docName is copied only when present,
     * while the other keys are put even if their extras are absent, leaving null values.
     */
    private void setupFragment() {
        fragment = new StickerDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("sticker", getIntent().getStringExtra("sticker"));
        bundle.putString("source", getIntent().getStringExtra("portal"));
        bundle.putString("templateId", getIntent().getStringExtra("templateId"));
        bundle.putSerializable("virtualSticker", getIntent().getSerializableExtra("virtualSticker"));
        if (getIntent().hasExtra("docName")) {
            bundle.putString("docName", getIntent().getStringExtra("docName"));
        }
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(StickerDetailActivity.this::onTitleBarBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.main_stickers));
        setupLeftMenu(titleBar);
    }

    private void setupViews() {
        setupTitleBar();
        setupFragment();
    }

    // Once enough detail pages are open, show a close button that returns home instead of back
    private boolean isCloseMode() {
        return openCount >= maxOpenTimes;
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Logs the open count at the moment of the click, then goes home without finishing this page
     * itself.
     */
    private void onCloseClicked(View view) {
        Analytics.logEventWithParams(this,
                "StickerDetail",
                Analytics.newParams().put("open_times", "" + openCount).build(), "Close");
        navigateHome();
    }

    private void onTitleBarBackClicked(View view) {
        finish();
    }

    private void onReportResult(ActivityResult result) {
        // Only result code 222 from the report page finishes this page; any other code, including
        // a cancel, leaves it open.
        if (result.getResultCode() == 222) {
            finish();
        }
    }

    private void removeFragment() {
        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment).commit();
        this.fragment = null;
    }

    private void navigateHome() {
        // The StickerConfig style flag picks the home activity. FLAG_ACTIVITY_CLEAR_TOP finishes
        // activities stacked above an existing home instance, closing the detail pages on top of
        // it.
        Class<?> mainClass = StickerConfig.Flags.isStyleEnabled() ? StyleActivity.class : MainActivity.class;
        Intent intent = new Intent(this, mainClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void releaseFragment() {
        super.releaseFragment();
        // Removal runs 500 ms after the base release, so the fragment stays attached until then.
        ThreadUtils.postDelayed(this::removeFragment, 500);
    }

    @Override
    public void onStickerUpdated(OnlineSticker sticker) {
        // The report page result comes back through onReportResult, which may close this page.
        reportLauncher.launch(
                ReportPageActivity.Companion.stickerIntent(this, sticker)
        );
    }

    @Override
    public void onUserClick(String userId) {
        // Uses the same launcher, with the report intent built from the user id instead of a
        // sticker.
        reportLauncher.launch(
                ReportPageActivity.Companion.tenorIntent(this, userId)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment from getFragments gets the raw result. A throw from one fragment ends the
        // loop there and is only logged.
        try {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            Logger2.error("StickerDetailActivity", "onActivityResult error : ", e);
        }
    }

    /**
     * Does not call super. The mode is recomputed from the current count, and the press replays
     * the matching button's click, so it ends in navigateHome or finish. Before setupLeftMenu
     * assigns the buttons, a press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (isCloseMode()) {
            if (closeButton != null) {
                closeButton.performClick();
            }
        }
        else {
            if (backButton != null) {
                backButton.performClick();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setPageSource("StickerDetail");

        // Incremented before setupViews so the close-mode check already counts this page.
        openCount += 1;
        setupViews();
        SFloatHelper.showFloat(this);
        PageChangeAdManager.preloadPageChangeAd();
        // Both default to -1 when the extra is missing, and are logged as strings.
        int isHd = getIntent().getIntExtra("isHd", -1);
        int isAnim = getIntent().getIntExtra("isAnim", -1);
        Analytics.logEventWithParams(AppContext.getAppContext(), "StickerDetail",
                Analytics.paramsFor(this)
                        .put("isHd", String.valueOf(isHd))
                        .put("isAnim", String.valueOf(isAnim))
                        .build(), "Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the increment in onCreate, so the count covers only pages still alive.
        openCount -= 1;
        SFloatHelper.dismissFloat(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SFloatHelper.reveal(this);
    }
}
