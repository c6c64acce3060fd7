package bw

import storage.KeyValueStore

/** Remembers when a wallpaper detail was last closed, so promotions can be spaced out. */
object PromotionLimiter {
    fun mark(closed: Boolean) {
        if (closed) KeyValueStore.getInstance().put("wallpaper_detail_closed_at", System.currentTimeMillis())
    }
}
