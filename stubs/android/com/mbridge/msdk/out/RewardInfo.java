// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) { this.completeView = completeView; }

    public boolean isCompleteView() { return completeView; }
}
