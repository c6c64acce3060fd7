/*
 * Both paths use the wpr1 slot through AdManager, and a loaded ad is rendered by NativeAdRenderer
 * into the current holder.
 */
package reward

import adhelper.NativeAdRenderer
import adlistener.AdListener
import admanager.AdManager
import ads.request.AdInfo
import ads.request.AdWrapper
import app.navigation.DeepLinkRouter
import adslots.AdSlots
import androidx.fragment.app.FragmentManager
import billing.ProChecker

/** Lets a wallpaper action through after the "wpr1" reward ad has been shown and closed; subscribers pass at once. */
object RewardGate {
    /**
     * True only for non-pro users with a wpr1 ad already cached.
     */
    fun isAvailable(): Boolean =
        !ProChecker.isPro() && AdManager.instance().getCachedAd(AdSlots.get("wpr1"), false) != null

    fun show(fragmentManager: FragmentManager, premium: Boolean, portal: String, onPassed: () -> Unit) {
        if (ProChecker.isPro()) {
            onPassed()
            return
        }
        // The listener removes itself from AdManager when the ad closes.
        AdManager.instance().show(AdSlots.get("wpr1"), object : AdListener {
            override fun onAdLoaded(info: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
                NativeAdRenderer.show(DeepLinkRouter.getCurrentHolder(), adWrapper, "wpr1")
            }

            // onPassed runs only here, so if no ad loads or it never closes, the action is not let
            // through.
            override fun onAdClosed(adWrapper: AdWrapper) {
                AdManager.instance().removeListener(this)
                onPassed()
            }
        })
    }
}
