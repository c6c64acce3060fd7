/*
 * Shows a download popup that moves between three panels (downloading, failed, active) and shows a
 * native ad beneath them. The constructor picks a layout config and an ad placement from the
 * download type, inflates the matching layout through setupViews and stretches the window to full
 * width. show() then attaches that view. Callers switch panels with showDownloading, showFailed
 * and showActive, which post to the main thread, and they get button clicks back through
 * DownloadListener or its ShareActionListener subtype. The ad listener is added in onStart and
 * removed in onStop, and every collected dismiss listener is called when the dialog closes.
 */
package com.bratelio.sticker.moudle.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CardBtn;

import java.util.HashSet;
import java.util.Set;

import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;
import app.ads.NoopAdListener;
import ads.request.AdInfo;
import ads.request.AdWrapper;
import admanager.AdManager;
import core.AppContext;
import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;
import log.Logger;
import logging.Logger2;
import task.Task3;
import app.ui.ClickUtils;

public class DownloadDialog extends AppCompatDialog {
    protected View dialogView;
    private DownloadListener listener;
    private TextView warningTip;
    /**
     * Holds every listener passed to setOnDismissListener. Because it is a HashSet, the same
     * instance added twice is notified once, and the order of notification is not fixed.
     */
    private Set<DialogInterface.OnDismissListener> dismissListeners = new HashSet<>();
    private View closeLayout;
    /**
     * Mirrors the value given to setCancelable, because onRootClicked reads this field to decide
     * whether a tap on the root view closes the dialog.
     */
    protected boolean cancelable = true;
    private View activeInfoArea;
    private View downloadingInfoArea;
    private View failedInfoArea;
    private View topContainer;
    private CardBtn activeButton;
    /**
     * Only its second value is read here: 1 selects the base layouts and leaves the gravity
     * unchanged, while any other value selects the _1 layouts and pins the window to the bottom.
     */
    private Pair<Boolean, Integer> layoutConfig;
    private View adLayout;
    /**
     * Fixed in the constructor from the type, and used both to register the ad listener and to
     * request a new ad after one closes.
     */
    private String adPlacement;
    private DownloadType type;
    /**
     * One instance is kept in a field so the listener removed in onStop is the same one added in
     * onStart.
     */
    private NoopAdListener adListener = new NoopAdListener() {
        @Override
        public void onAdLoaded(AdInfo info, AdWrapper ad, boolean success) {
                // Hands the ad to showAd, which moves to the main thread before it touches any
                // view.
                showAd(ad);
        }

        @Override
        public void onAdClosed(AdWrapper ad) {
             // Asks for a fresh ad for the same placement once the current one closes; it is
             // delivered to this listener if the dialog is still started.
             AdManager.getInstance().loadAd(AdInfoFactory.createInfo(adPlacement));
        }
    };

    public enum DownloadType {
        PACK, STICKER, STYLE
    }


    public DownloadDialog(Context context, DownloadType type, DownloadListener listener) {
        super(context, R.style.Base_DialogTheme);
        this.listener = listener;
        this.type = type;
        // PACK and STYLE share the pack layout config and placement, while STICKER uses the
        // sticker ones.
        if (type == DownloadType.PACK || type == DownloadType.STYLE) {
            layoutConfig = AdInfoFactory.getPackLayout();
            adPlacement = "pdd1";
        } else {
            layoutConfig = AdInfoFactory.getStickerLayout();
            adPlacement = "sdd1";
        }
        Window window = getWindow();
        // Any config value other than 1 anchors the dialog to the bottom of the screen.
        if(layoutConfig.second!=1 && window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // Inflation must happen here, before show(), because the show* methods and showAd read the
        // view fields it fills.
        setupViews();
        // Clearing the decor padding and using MATCH_PARENT width lets the layout span the whole
        // screen width, while its height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // This calls super directly, because this class's own setOnDismissListener only collects
        // listeners; this one hook is what passes each dismiss on to all of them.
        super.setOnDismissListener(i -> {
            notifyDismissListeners(i);
        });
    }

    @Override
    public void onBackPressed() {
        // Do nothing. 重写后退事件，不允许点击后退按钮取消对话框
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for ads of this dialog's placement each time the dialog starts. Since onStop
        // removes the listener, ads that arrive while the dialog is stopped are not rendered.
        AdManager.getInstance().addListener(AdInfoFactory.createInfo(adPlacement), adListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().removeListener(adListener);
    }
    /**
     * Fast repeat taps are ignored. Otherwise the dialog switches to the downloading panel first
     * and then asks the listener to retry.
     */
    private void onRetryClicked(View view) {
        if (!ClickUtils.isFastClick(view) && listener != null) {
            showDownloading();
            listener.retry();
        }
    }

    public void showDownloading() {
        // Posting to the main thread lets download callbacks call this from any thread.
        ThreadUtils.runOnMainThread(new Task3() {
            @Override
            public void execute() {
                // Returns early if the inflated layout had no close area; the other three areas
                // are not checked.
                if(closeLayout == null){
                    return;
                }
                // INVISIBLE hides the close area while keeping its space, so no close button is
                // offered during a download and the layout does not shift.
                closeLayout.setVisibility(View.INVISIBLE);
                downloadingInfoArea.setVisibility(View.VISIBLE);
                failedInfoArea.setVisibility(View.GONE);
                activeInfoArea.setVisibility(View.GONE);
            }
        },0,0);
    }

    public void showFailed() {
        ThreadUtils.runOnMainThread(new Task3() {
            @Override
            public void execute() {
                if(closeLayout == null){
                    return;
                }
                // The failed panel shows the close area again; retrying goes through
                // dlg_retry_btn, which setupViews wires to onRetryClicked.
                closeLayout.setVisibility(View.VISIBLE);
                downloadingInfoArea.setVisibility(View.GONE);
                failedInfoArea.setVisibility(View.VISIBLE);
                activeInfoArea.setVisibility(View.GONE);
            }
        },0,0);
    }

    public void showActive() {
        ThreadUtils.runOnMainThread(new Task3() {
            @Override
            public void execute() {
                if(closeLayout == null){
                    return;
                }
                closeLayout.setVisibility(View.VISIBLE);
                downloadingInfoArea.setVisibility(View.GONE);
                failedInfoArea.setVisibility(View.GONE);
                activeInfoArea.setVisibility(View.VISIBLE);
            }
        },0,0);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Stored as well as passed on, because the root-tap handler reads this field.
        this.cancelable = cancelable;
    }

    private void notifyDismissListeners(DialogInterface dialog) {
        // Each listener runs inside its own try, so one that throws does not stop the rest; any
        // exception is dropped.
        for (DialogInterface.OnDismissListener ls : dismissListeners) {
            try {
                ls.onDismiss(dialog);
            } catch (Exception e) {
            }
        }
    }

    // Listeners are collected and all notified when the dialog is dismissed.
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Nothing removes entries, so each listener added here is called on every later dismiss of
        // this dialog.
        dismissListeners.add(listener);
    }

    @Override
    public void show() {
        // Logs the dialog view each time the dialog is shown.
        Logger.logView(dialogView);
        // A tap on the root view that no child consumes closes the dialog, but only while
        // cancelable is true.
        dialogView.setOnClickListener(this::onRootClicked);
        // The content view is set here rather than in onCreate; the view itself was already built
        // in the constructor.
        setContentView(dialogView);
        super.show();
    }

    private void onRootClicked(View view) {
        if (cancelable) {
            dismiss();
        }
    }

    /**
     * The ad's close button dismisses the dialog whatever the value of cancelable.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onActiveClicked(View view) {
        if (!ClickUtils.isFastClick(view)) {
            if (listener != null) {
                listener.onActionClicked();
            }
        }
    }

    /**
     * The STYLE layout's add button reports the same onActionClicked callback as the active button
     * used by the other types.
     */
    private void onAddWaClicked(View view) {
        if (!ClickUtils.isFastClick(view)) {
            if (listener != null) {
                listener.onActionClicked();
            }
        }
    }

    /**
     * Halves top_container when the screen's height-to-width ratio is below 1.8. For example,
     * 1920x1080 gives about 1.78 and is halved, while 2340x1080 gives about 2.17 and is left
     * alone.
     */
    private void adjustHeight() {
        if (topContainer == null) {
            return;
        }

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float ratio = (float) dm.heightPixels / dm.widthPixels;
        Logger2.log("DownloadDialog", "radio:" + ratio);
        if (ratio < 1.8) {
            // The read is posted so it happens after layout; called straight from setupViews,
            // getHeight would still be 0.
            topContainer.post(() -> {
                topContainer.getLayoutParams().height = topContainer.getHeight() / 2;
                topContainer.requestLayout();
            });
        }
    }

    /**
     * Callbacks for the dialog's buttons, delivered only after the fast-click filter passes.
     */
    public interface DownloadListener {

        void onActionClicked();

        void retry();
    }

    /**
     * Used by STYLE dialogs. When the listener implements this interface, each share button
     * reports its own view id, so the receiver tells the targets apart by their R.id values.
     */
    public interface ShareActionListener extends DownloadListener {
        void onShareTargetClicked(int id);
    }

    private static void onWaClicked(ShareActionListener listener, View v) {
        listener.onShareTargetClicked(v.getId());
    }

    private static void onInsStoryClicked(ShareActionListener listener, View v) {
        listener.onShareTargetClicked(v.getId());
    }

    private static void onInsClicked(ShareActionListener listener, View v) {
        listener.onShareTargetClicked(v.getId());
    }

    private static void onFbClicked(ShareActionListener listener, View v) {
        listener.onShareTargetClicked(v.getId());
    }

    private static void onOtherClicked(ShareActionListener listener, View v) {
        listener.onShareTargetClicked(v.getId());
    }

    private void bindShareButtons(View view) {
        // A plain DownloadListener leaves the share buttons with no click handlers.
        if (!(listener instanceof ShareActionListener)) {
            return;
        }
        ShareActionListener shareListener = (ShareActionListener) listener;
        view.findViewById(R.id.wa_share_btn).setOnClickListener(v -> onWaClicked(shareListener, v));
        view.findViewById(R.id.ins_story_btn).setOnClickListener(v -> onInsStoryClicked(shareListener, v));
        view.findViewById(R.id.ins_btn).setOnClickListener(v -> onInsClicked(shareListener, v));
        view.findViewById(R.id.fb_btn).setOnClickListener(v -> onFbClicked(shareListener, v));
        view.findViewById(R.id.other_btn).setOnClickListener(v -> onOtherClicked(shareListener, v));
    }

    /**
     * Picks one of six layouts from the type and layoutConfig.second; for example, STICKER with a
     * second value of 2 gives dlg_sticker_download_pop_1. The close button and retry button ids
     * must exist in every variant, or setting their listeners fails.
     */
    private void setupViews() {
        if (type == DownloadType.PACK) {
            int layoutId = layoutConfig.second==1 ? R.layout.dlg_pack_download_pop: R.layout.dlg_pack_download_pop_1;
            dialogView = View.inflate(getContext(), layoutId, null);
        } else if(type== DownloadType.STICKER) {
            int layoutId = layoutConfig.second==1 ? R.layout.dlg_sticker_download_pop : R.layout.dlg_sticker_download_pop_1;
            dialogView = View.inflate(getContext(), layoutId, null);
        } else {
            int layoutId = layoutConfig.second==1 ? R.layout.dlg_style_download_pop : R.layout.dlg_style_download_pop_1;
            dialogView = View.inflate(getContext(), layoutId, null);
        }
        closeLayout = dialogView.findViewById(R.id.dlg_close_layout);
        adLayout = dialogView.findViewById(R.id.ad_layout);
        dialogView.findViewById(R.id.ad_popup_close_btn).setOnClickListener(this::onCloseClicked);
        activeInfoArea = dialogView.findViewById(R.id.active_info_area);
        downloadingInfoArea = dialogView.findViewById(R.id.downloading_info_area);
        failedInfoArea = dialogView.findViewById(R.id.failed_info_area);
        warningTip = dialogView.findViewById(R.id.warning_tip);
        topContainer = dialogView.findViewById(R.id.top_container);
        adjustHeight();
        // STYLE layouts have no active button and use add_wa_btn and a share row instead.
        if (type != DownloadType.STYLE) {
            activeButton = dialogView.findViewById(R.id.dlg_active_btn);
            if(type == DownloadType.STICKER) {
                // For STICKER, the button reads make_sticker_pack if PackChecker reports the box
                // pack as already added, and add_to_whatsapp otherwise, including when no box pack
                // exists.
                StickerPack box = PackBoxHelper.getBoxPack(true);
                if(box!=null && PackChecker.isPackAdded(AppContext.getContext(), box.getIdentifier())){
                    activeButton.setText(R.string.make_sticker_pack);
                } else {
                    activeButton.setText(R.string.add_to_whatsapp);
                }
            }
            activeButton.setOnClickListener(this::onActiveClicked);
        } else {
            dialogView.findViewById(R.id.add_wa_btn).setOnClickListener(this::onAddWaClicked);
            bindShareButtons(dialogView.findViewById(R.id.share_container));
        }
        dialogView.findViewById(R.id.dlg_retry_btn).setOnClickListener(this::onRetryClicked);
    }

    /**
     * Inflates a new native ad view on every call, renders it into adroot and then reveals the ad
     * area. It is package-private so the ad listener can reach it.
     */
    void showAd(AdWrapper ad) {
        ThreadUtils.runOnMainThread(new Task3() {
            @Override
            public void execute() {
                FrameLayout frameLayout = adLayout.findViewById(R.id.adroot);
                View adView = LayoutInflater.from(getContext()).inflate(R.layout.ads_popup_native_view1, null);
                NativeAdRenderer.render(getContext(), frameLayout, adView, ad, adPlacement);
                adLayout.setVisibility(View.VISIBLE);
            }
        },0,0);
    }
}
