package reward

import adlistener.AdListener
import admanager.AdManager
import ads.request.AdWrapper
import adslots.AdSlots
import androidx.fragment.app.FragmentManager
import billing.ProChecker

/** Lets a wallpaper action through after the "wpr1" reward ad has been shown and closed; subscribers pass at once. */
object RewardGate {
    fun isAvailable(): Boolean =
        !ProChecker.isPro() && AdManager.instance().getCachedAd(AdSlots.get("wpr1"), false) != null

    fun show(fragmentManager: FragmentManager, premium: Boolean, portal: String, onPassed: () -> Unit) {
        if (ProChecker.isPro()) {
            onPassed()
            return
        }
        AdManager.instance().show(AdSlots.get("wpr1"), object : AdListener {
            override fun onAdClosed(adWrapper: AdWrapper) {
                onPassed()
            }
        })
    }
}
