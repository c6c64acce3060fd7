package admanager

import ads.request.AdWrapper

/** What a screen's banner placement has: nothing yet, or a loaded ad (id tells loads apart). */
sealed class AdState {
    object Idle : AdState()
    data class Loaded(val id: String, val ad: AdWrapper) : AdState()
}
