package wm

import android.app.Activity
import android.view.ViewGroup
import adhelper.NativeAdRenderer
import admanager.AdManager
import adinfo.AdInfoFactory
import ads.request.AdWrapper
import app.ads.NoopAdListener
import qn.AdCloseBar

/**
 * Full-screen ads of the wallpaper screens: the interstitial shows the cached ad of its placement
 * in a container under a close bar; the reward placement shows its cached ad full screen and runs
 * its callback when the ad closes after earning its reward, or at once when no ad is cached.
 */
object AdDialogs {
    class Slot(val pid: String) {
        fun show(activity: Activity, container: ViewGroup, closeBar: AdCloseBar, onShown: () -> Unit) {
            val info = AdInfoFactory.get(pid) ?: return
            val ad = AdManager.get().getCached(info, true) ?: return
            AdManager.get().showBanner(container, ad)
            container.addView(closeBar)
            onShown()
        }

        fun request(activity: Activity, onReward: () -> Unit) {
            val info = AdInfoFactory.get(pid)
            val ad = if (info != null) AdManager.get().getCached(info, true) else null
            if (ad == null) return onReward()
            AdManager.get().addListener(info, object : NoopAdListener() {
                private var rewarded = false

                override fun onAdEvent(wrapper: AdWrapper, event: Int, extras: MutableMap<String, Any>?) {
                    if (event == 1) rewarded = true
                }

                override fun onAdClosed(wrapper: AdWrapper) {
                    AdManager.get().removeListener(this)
                    if (rewarded) onReward()
                }
            })
            NativeAdRenderer.show(activity, ad, pid)
        }
    }

    val interstitial = Slot("wpi1")
    val reward = Slot("wpr1")

    fun release(slot: Slot) {
        AdInfoFactory.get(slot.pid)?.let { AdManager.get().release(it) }
    }
}
