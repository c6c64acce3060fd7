package wm

import android.app.Activity
import android.view.ViewGroup
import admanager.AdManager
import adinfo.AdInfoFactory
import qn.AdCloseBar

/**
 * Full-screen ads of the wallpaper screens: the interstitial shows the cached ad of its placement
 * in a container under a close bar; the reward placement runs its callback once the ad was shown,
 * or at once when no ad is cached.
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
            if (ad != null) AdManager.get().markShown(ad)
            onReward()
        }
    }

    val interstitial = Slot("wpi1")
    val reward = Slot("wpr1")

    fun release(slot: Slot) {
        AdInfoFactory.get(slot.pid)?.let { AdManager.get().release(it) }
    }
}
