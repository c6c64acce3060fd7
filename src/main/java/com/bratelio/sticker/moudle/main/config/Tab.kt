/*
 * Describes one tab, possibly nested through children, and tracks whether it still needs marking.
 * The selection flag is stored under "tab_sticker_<key>_selected" in AppContext when hotStyle is
 * 1, or in KeyValueStore when it is 2.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass
import core.AppContext
import storage.KeyValueStore

@JsonClass(generateAdapter = true)
data class Tab(
    val title: String,
    val key: String,
    val uiStyle: Int = 0,
    // 0 不提示，1、2 为选中状态的不同存储方式
    val hotStyle: Int = 0,
    val isAnim: Boolean = false,
    val url: String? = "",
    val children: List<Tab>? = null
) {
    var hotSaveKey = "sticker"

    fun markSelected() {
        if (!needsMarking()) return
        if (hotStyle == 1) {
            AppContext.put("tab_sticker_${key}_selected", true)
        } else if (hotStyle == 2) {
            KeyValueStore.getInstance().put("tab_sticker_${key}_selected", true)
        }
    }

    /**
     * True only for hotStyle 1 or 2 whose flag is not yet stored as true. Any other value, such as
     * 3, reaches the else branch and returns false, so markSelected then does nothing.
     */
    fun needsMarking(): Boolean {
        if (hotStyle <= 0) return false
        if (hotStyle == 1) {
            val selected = AppContext.get("tab_sticker_${key}_selected")
            if (selected is Boolean && selected) {
                return false
            }
        } else if (hotStyle != 2 || KeyValueStore.getInstance().getBoolean("tab_sticker_${key}_selected")) {
            return false
        }
        return true
    }
}
