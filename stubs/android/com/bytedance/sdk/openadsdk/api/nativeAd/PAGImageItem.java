// Stand-in for Pangle (com.bytedance.sdk.openadsdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGImageItem {
    private final String url;

    public PAGImageItem(String url) { this.url = url; }

    public String getImageUrl() { return url; }
}
