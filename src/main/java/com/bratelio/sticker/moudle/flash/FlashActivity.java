/*
 * Runs the splash screen: a background task requests consent and initializes the app's SDKs,
 * stores and launch intent, then may ask for a notification or storage permission. Two volatile
 * flags must both be true before tryFinishSplash shows the consent form and schedules
 * MSG_CHECK_FINISH on FlashHandler: adReady, set once consent returns or fails, and initDone, set
 * after init and any permission prompt. Meanwhile FlashAdHelper may show an open or csi1 ad, and
 * it posts its own messages to the same handler. The first message that reaches startNextActivity
 * launches the next screen and finishes this one; later messages do nothing.
 */
package com.bratelio.sticker.moudle.flash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;

import app.navigation.BaseActivity;
import app.config.RemoteConfigLoader;
import app.base.StickerConfig;
import app.blocklist.BrandHelper;
import app.blocklist.FeatureGate;
import app.blocklist.ShareHelper;
import app.blocklist.StickerPackHelper;
import app.sticker.WaScanner;
import app.sticker2.PackPresetHelper;
import app.sticker2.StickerManager;
import app.ui.ImageLoader;
import app.ui.PackageUtils;
import app.ui.SafHelper;
import app.ui.SuperConfig;

import ads.request.AdInfo;

import app.task.Task2;
import task.Task3;

import cleanup.SdkCleaner;

import banner.LoadingBanner;
import banner.LoadingBannerStyle;

import analytics.Analytics;

import admanager.AdManager;
import admanager.AdPlacement;

import adinfo.AdInfoFactory;

import consent.CmpHelper;

import logging.ElapsedTimer;
import logging.Logger2;

import permission.PermissionRequest;

import core.AppContext;

import storage.KeyValueStore;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlashActivity extends BaseActivity {

    /**
     * Receives the same FlashHandler as adHelper, so both post to one queue.
     */
    private FlashHelper launcher;
    private FlashHandler handler;
    private FlashAdHelper adHelper;

    private CmpHelper cmpHelper;

    /**
     * True while a permission prompt is open; FlashHandler drops every message it receives in that
     * time rather than deferring it.
     */
    private final AtomicBoolean permissionPending = new AtomicBoolean(false);
    /**
     * Assigned near the end of the background init; stays null if init throws before then, and
     * startNextActivity then builds a default intent.
     */
    private Intent nextIntent;
    /**
     * Taken from the built launch intent's enable_ad extra, default true; the next screen gets ads
     * only if this is true and no splash ad was shown.
     */
    private boolean adEnabled = true;
    /**
     * Makes startNextActivity act only once, whichever of the handler's three messages arrives
     * first.
     */
    private volatile boolean nextStarted = false;

    private String portal = null;

    /**
     * Both flags must be true for tryFinishSplash to go on; they are written from the init thread
     * and from the consent callback.
     */
    private volatile boolean initDone = false;
    private volatile boolean adReady = false;
    /**
     * Set when a permission prompt starts; scheduleNextStep then skips the open ad and uses no
     * extra wait.
     */
    private volatile boolean permissionRequested = false;

    /**
     * Left empty so Back does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        Logger2.debug("FlashActivity", "onCreate: Open");
        setToolbarVisible(false);

        // The portal extra is read only when the intent carries extras; otherwise portal stays
        // null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            portal = getIntent().getExtras().getString("portal");
            Logger2.debug("FlashActivity", "process: portal" + portal);
        }

        // The handler is built first because both helpers take it in their constructors.
        this.handler = new FlashHandler(this);
        this.launcher = new FlashHelper(this, handler);
        this.adHelper = new FlashAdHelper(this, handler);
        this.cmpHelper = new CmpHelper(this);


        setupViews();
        startInitAsync();

    }

    @Override
    protected void initWindow() {
        super.initWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the ad helper keeps a pending ad from showing after the splash is gone, since
        // its show paths check the released flag.
        if (adHelper != null) {
            adHelper.release();
        }
    }

    /**
     * Runs all startup work on a background thread with no delay; the timer started here is what
     * scheduleNextStep later measures against the remote flash time.
     */
    private void startInitAsync() {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                ElapsedTimer processTimer = new ElapsedTimer();
                processTimer.start();

                // A consent failure is swallowed. In that case adReady is set here, so the
                // splash still continues.
                try {
                    // The consent request starts before any init step, so adReady can arrive
                    // before, during or after the init below.
                    FlashActivity.this.cmpHelper.requestConsent(consentFormAvailable -> markAdReady(processTimer, consentFormAvailable));
                } catch (Exception ignore) {
                    markAdReady(processTimer, false);
                }

                // An exception from any step below is logged and still marks init as done, so a
                // failed step does not hold the splash.
                try {
                    BrandHelper.extractAll();
                    Logger2.debug("FlashActivity", "process: init app");

                    UserCenter.getInstance().restoreUser();

                    ImageLoader.initImageLoader(AppContext.get());
                    AdManager.init(AppContext.get());


                    FlashActivity.this.adHelper.preloadFallbackAd();

                    AdInfo flashAdInfo = AdInfoFactory.create(AdPlacement.fallbackAdId());
                    AdManager.getInstance().preload(flashAdInfo);

                    SuperConfig.loadFcmToken();
                    SuperConfig.printAaid();
                    SuperConfig.loadFirebaseToken();
                    FacebookSdk.sdkInitialize(AppContext.get());
                    StickerManager.init(AppContext.get());
                    ShareHelper.noOp();

                    StickerPackHelper.preloadDefaultStickers();
                    SdkCleaner.clean();
                    PackPresetHelper.preparePackPresetData();

                    launcher.cleanExportDirs();
                    WaScanner.startScan();
                    LittleBoyService.start(FlashActivity.this, 15 * 1000L);

                    // nextIntent is assigned only once every init step up to here has succeeded.
                    Intent launchIntent = launcher.buildLaunchIntent(getIntent());
                    adEnabled = launchIntent.getBooleanExtra("enable_ad", true);
                    nextIntent = launchIntent;


                    // needsPermissionRequest returns true when no prompt is needed, so the prompt
                    // runs on the false branch; initDone is then set only from the prompt's
                    // result, and the return skips the stats event below.
                    if (!FlashActivity.this.needsPermissionRequest()) {
                        FlashActivity.this.requestNotificationPermission(() -> markInitDone(processTimer));
                        return;
                    } else {
                        markInitDone(processTimer);
                    }

                    // The package check is tracked only when the stored stats_wa_stats value is
                    // exactly 1.
                    long stats = KeyValueStore.getInstance().getLong("stats_wa_stats");
                    if (stats == 1) {
                        Analytics.trackWithParams(AppContext.get(), "Base", Analytics.params().put("status", String.valueOf(PackageUtils.isPackageInstalled(AppContext.get(), "com.whatsapp"))).build(), "WA", "Status");
                    }
                } catch (Exception e) {
                    Logger2.error("FlashActivity", "process: ", e);
                    markInitDone(processTimer);
                }

            }

            // Ends the init half of the wait; tryFinishSplash goes on only if adReady is also set.
            private void markInitDone(ElapsedTimer processTimer) {
                FlashActivity.this.initDone = true;
                FlashActivity.this.tryFinishSplash(processTimer);
            }

            // Ends the consent half of the wait, whether or not a consent form is available.
            private void markAdReady(ElapsedTimer processTimer, boolean consentFormAvailable) {
                FlashActivity.this.adReady = true;
                FlashActivity.this.tryFinishSplash(processTimer);
            }
        }, 0);
    }

    /**
     * Shows a permission prompt on the main thread and runs nextStep once the user answers. While
     * it is open, permissionPending makes FlashHandler ignore messages, and permissionRequested
     * tells scheduleNextStep to skip the open ad. On API 33 and up it asks for POST_NOTIFICATIONS;
     * below that it runs the FeatureGate flow.
     */
    @SuppressLint("CheckResult")
    private void requestNotificationPermission(Runnable nextStep) {
        ThreadUtils.runOnMain(new Task3() {
            @Override
            public void execute() {
                permissionPending.set(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionRequested = true;
                    Analytics.trackWithParams(FlashActivity.this, "Noti", Analytics.params().put("portal", "flash").build(), "Permission", "Show");
                    new PermissionRequest(FlashActivity.this).request(Manifest.permission.POST_NOTIFICATIONS).subscribe(granted -> onNotifPermissionResult(nextStep, granted));
                } else {
                    permissionRequested = true;
                    FeatureGate.request(FlashActivity.this).subscribe(granted -> onPermissionFlowResult(nextStep, granted));
                }
            }

            // Records the answer in analytics and in launcher, clears permissionPending and then
            // runs nextStep, which marks init done.
            private void onNotifPermissionResult(Runnable nextStep, Boolean granted) throws Exception {
                Analytics.trackWithParams(FlashActivity.this, "Noti", Analytics.params().put("portal", "flash").build(), "Permission", granted ? "Allow" : "Deny");
                launcher.setNotifPermissionRequested();
                permissionPending.set(false);
                nextStep.run();
            }

            // Unlike the notification branch, this one starts the scan again before clearing
            // permissionPending and continuing.
            private void onPermissionFlowResult(Runnable nextStep, Boolean granted) throws Exception {
                launcher.setPermissionRequested();
                WaScanner.startScan();
                permissionPending.set(false);
                Analytics.trackWithParams(FlashActivity.this, "Flash", Analytics.params().put("result", String.valueOf(granted)).build(), "Permission", "Result");
                nextStep.run();
            }
        }, 0, 0);
    }

    /**
     * The loading banner shows the slogan for 3000 ms over main_content.
     */
    private void setupViews() {
        AVLoadingIndicatorView loadingView = findViewById(R.id.loading);
        loadingView.setIndicatorColor(getResources().getColor(R.color.colorAccent));

        new LoadingBanner.LoadingBannerBuilder(this).setStyle(new LoadingBannerStyle()).setDuration(3000).setText(getString(R.string.slogan)).build().show(findViewById(R.id.main_content));
    }


    /**
     * Goes on only once both halves of the wait are done, and moves to the UI thread to show the
     * consent form.
     */
    private void tryFinishSplash(ElapsedTimer processTimer) {
        if (initDone && adReady) {
            runOnUiThread(() -> FlashActivity.this.scheduleNextStep(processTimer));
        }
    }

    /**
     * Ends the splash from three messages: MSG_CHECK_FINISH after the flash time,
     * MSG_NEXT_CHECK_AD when the csi1 ad closes or its flow gives up, and MSG_FLASH_FORCE_FINISH
     * when an open ad ends or cannot show. It holds the activity weakly so queued messages do not
     * keep a destroyed splash in memory.
     */
    static class FlashHandler extends Handler {
        private final WeakReference<FlashActivity> activityRef;

        static final int MSG_CHECK_FINISH = 10001;
        static final int MSG_NEXT_CHECK_AD = 10002;
        static final int MSG_FLASH_FORCE_FINISH = 10003;

        private FlashHandler(FlashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is gone or a permission prompt is open are
            // dropped, not re-posted.
            FlashActivity activity = activityRef.get();
            if (activity == null || activity.permissionPending.get()) {
                return;
            }

            switch (msg.what) {
                case MSG_CHECK_FINISH:
                    // While an ad is on screen the flash deadline does not close the splash; the
                    // ad's own close or failure message does that instead.
                    if (activity.adHelper.isAdShown()) {
                        break;
                    }
                    removeMessages(MSG_CHECK_FINISH);
                    activity.startNextActivity();
                    break;
                case MSG_NEXT_CHECK_AD:
                    // The other two messages clear pending checks so no stale check fires after
                    // the next screen is started.
                    removeMessages(MSG_CHECK_FINISH);
                    removeMessages(MSG_NEXT_CHECK_AD);
                    Analytics.track(AppContext.get(), "Flash", "Ad", "Next");
                    activity.startNextActivity();
                    break;
                case MSG_FLASH_FORCE_FINISH:
                    removeMessages(MSG_CHECK_FINISH);
                    removeMessages(MSG_NEXT_CHECK_AD);
                    activity.startNextActivity();
                    break;
            }
        }
    }

    private void startNextActivity() {
        if (nextStarted) {
            return;
        }
        nextStarted = true;

        // nextIntent is null when init failed before buildLaunchIntent; the default screen then
        // depends on StickerConfig.defaultType.
        if (nextIntent == null) {
            nextIntent = new Intent(this, StickerConfig.defaultType.isStyleMode() ? StyleActivity.class : MainActivity.class);
        }

        Logger2.debug("FlashActivity", "startNextFinish: " + AppContext.getAttribute("main_actived"));

        // "Active" means the main screen is already running and the intent carries no link_type,
        // index, from_resident or shareFromOther extra.
        boolean active = AppContext.getAttribute("main_actived") != null
                && nextIntent.getStringExtra("link_type") == null
                && nextIntent.getIntExtra("index", -1) == -1
                && nextIntent.getStringExtra("from_resident") == null
                && !nextIntent.hasExtra("shareFromOther");

        // A splash ad turns ads off on the next screen: with adEnabled true and an ad shown,
        // enable_ad is sent as false.
        boolean nextAdEnabled = adEnabled && !adHelper.isAdShown();

        nextIntent.putExtra("enable_ad", nextAdEnabled);
        // NEW_TASK with CLEAR_TASK starts the next screen in a fresh task, removing the splash
        // from the back stack.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A running main screen without a deep link is simply returned to
        if (!active) {
            startActivity(nextIntent);
        }

        Analytics.track(this, "Flash", "Close");
        // finish is posted to the handler instead of called here, so it runs after the current
        // message returns.
        handler.postDelayed(this::finishSelf, 0);
    }

    /**
     * Returns true when no prompt is needed: on API 33 and up when launcher does not need the
     * notification permission; below that when scoped storage is in use or launcher does not need
     * the permission.
     */
    private boolean needsPermissionRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return !launcher.needsNotifPermission();
        } else {
            return SafHelper.isScopedStorageApi() || !launcher.needsPermission();
        }
    }

    private void finishSelf() {
        finish();
    }

    /**
     * Shows the consent form and, once it is done, schedules MSG_CHECK_FINISH. The open ad is
     * loaded only when neither a native ad nor a permission prompt is involved; the wait is then
     * the remote flash time minus the time already spent, e.g. 5000 - 1200 = 3800 ms. If init took
     * longer than the flash time the delay is negative, which Handler treats as no delay.
     */
    private void scheduleNextStep(ElapsedTimer timer) {
        cmpHelper.showConsentForm(new CmpHelper.ShowResultListener() {
            @Override
            public void onResult(boolean shown, boolean needShowNativeAd) {
                AdManager.init(AppContext.get());

                // Dividing elapsedNanos by 1000000 gives milliseconds since startInitAsync started
                // the timer.
                long processFlashTimeUsed = timer.elapsedNanos() / 1000000;
                Logger2.debug("FlashActivity", "process time used: " + processFlashTimeUsed);

                long delayTime = 0;
                if (!needShowNativeAd && !permissionRequested) {
                    adHelper.startLoadOpenAd();
                    delayTime = RemoteConfigLoader.getInstance().getFlashTime() - processFlashTimeUsed;
                }
                // The fallback ad is requested again on every path, whether or not the open ad
                // load started.
                adHelper.preloadFallbackAd();
                handler.sendEmptyMessageDelayed(FlashHandler.MSG_CHECK_FINISH, delayTime);
            }
        });
    }

}
