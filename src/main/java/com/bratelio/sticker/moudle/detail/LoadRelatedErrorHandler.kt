package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

// Errors while loading related packs are ignored.
internal suspend fun FlowCollector<PacksState>.loadRelatedErrorHandler(e: Throwable) {
}
