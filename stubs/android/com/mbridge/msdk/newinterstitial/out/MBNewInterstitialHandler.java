// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.AdViews;

/** load reports the campaign and its resources as loaded; show covers the activity until closed. */
public class MBNewInterstitialHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void playVideoMute(int mute) {}

    public void setInterstitialVideoListener(NewInterstitialListener listener) { this.listener = listener; }

    public void load() {
        AdViews.post(() -> {
            ready = true;
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        });
    }

    public boolean isReady() { return ready; }

    public void show() {
        ready = false;
        AdViews.showFullScreen(activity, () -> listener.onAdShow(ids), () -> listener.onAdClicked(ids),
                () -> listener.onAdClose(ids, new RewardInfo(false)));
    }
}
