/*
 * Emits ToggleFlags from the local, whitelist and third-party checks, then emits the whitelist
 * result on flagEvents.
 */
package com.bratelio.sticker.moudle.detail

internal suspend fun PackDetailViewModel.startCheckWhiteList() {
    operationState.emit(
        PackDetailUiEvents.ToggleFlags(
            isLocalPack(),
            isWhitelisted() || rewardState.value && isLocalPack(),
            isThirdPartyPack(),
        )
    )
    flagEvents.emit(isWhitelisted())
}
