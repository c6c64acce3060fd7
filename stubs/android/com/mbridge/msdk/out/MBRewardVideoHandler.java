// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.out;

import android.app.Activity;

import standin.AdViews;

/** load reports the campaign and the video as loaded; show covers the activity; its close button completes the video, shows the end card and closes it. */
public class MBRewardVideoHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void playVideoMute(int mute) {}

    public void setRewardPlus(boolean plus) {}

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }

    public void load() {
        AdViews.post(() -> {
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() { return ready; }

    public void show() {
        ready = false;
        AdViews.showFullScreen(activity, () -> listener.onAdShow(ids), () -> listener.onVideoAdClicked(ids), () -> {
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
