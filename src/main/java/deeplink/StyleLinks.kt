package deeplink

import app.navigation.DeepLinkRouter

/** The screen that a style deep link opened; closing it leaves the user on the screen below it. */
object StyleLinks {
    @JvmField
    val helper = Helper()

    class Helper {
        fun close() {
            DeepLinkRouter.getCurrentHolder()?.finish()
        }
    }
}
