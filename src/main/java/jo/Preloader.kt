package jo

import admanager.AdManager
import adinfo.AdInfoFactory

/** Starts loading the wallpaper screens' ads (interstitial and reward) before they are needed. */
object Preloader {
    fun preload() {
        for (pid in listOf("wpi1", "wpr1")) {
            AdInfoFactory.get(pid)?.let { AdManager.get().load(it) }
        }
    }
}
