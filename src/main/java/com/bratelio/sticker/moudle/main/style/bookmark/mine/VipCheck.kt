/*
 * Exposes the remote bookmark-select flag as a Boolean function that is read again on each call.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.config.RemoteConfigLoader

/**
 * 书签权限检查
 *
 * 检查远程配置是否启用书签选择功能。
 */
internal object VipCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return RemoteConfigLoader.getInstance().isBookmarkSelectEnabled()
    }
}
