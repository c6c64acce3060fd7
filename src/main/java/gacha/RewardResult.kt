package gacha

import ads.request.AdWrapper

/** What the preview sheet's reward ad flow emits: the ad loaded, then how its showing ended. */
sealed class RewardResult {
    data class Loaded(val adWrapper: AdWrapper) : RewardResult()
    object Earned : RewardResult()
    object Dismissed : RewardResult()
    object Failed : RewardResult()
}
