/*
 * Reports whether bookmark selection is enabled in the remote config.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import app.config.RemoteConfigLoader

internal object LoginCheckProvider : () -> Boolean {
    override fun invoke(): Boolean = RemoteConfigLoader.getInstance().isBookmarkSelectEnabled
}
