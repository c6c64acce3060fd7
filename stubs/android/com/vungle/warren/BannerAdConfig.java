// Stand-in for Vungle (com.vungle:publisher-sdk-android, not served here): called members only; loads answer with placeholders (standin.AdViews).
package com.vungle.warren;

public class BannerAdConfig extends AdConfig {
}
