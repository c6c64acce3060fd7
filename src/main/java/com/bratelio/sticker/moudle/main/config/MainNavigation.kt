/*
 * Describes a main navigation tab whose hotStyle decides whether it shows a mark until the tab is
 * first selected, and where that selection is remembered.
 */
package com.bratelio.sticker.moudle.main.config

import storage.KeyValueStore
import com.squareup.moshi.JsonClass
import core.AppContext

@JsonClass(generateAdapter = true)
data class MainNavigation(
    val name: String,
    val hotStyle: Int = 0,
    val hidden: Boolean? = false
    ) {
    /**
     * Style 1 reads the flag from AppContext and treats a missing or non-Boolean value as
     * not selected; style 2 reads it from KeyValueStore. Zero, negative and other styles never mark.
     */
    fun needsMark(): Boolean {
        if (hotStyle <= 0) {
            return false
        }
        if (hotStyle == 1) {
            return !(AppContext.get("tab_sticker_${name}_selected")?.let {
                if (it is Boolean) {
                    it
                } else
                    false
            } ?: false)
        }
        if (hotStyle == 2) {
            return !KeyValueStore.getInstance().getBoolean("tab_sticker_${name}_selected")
        }
        return false
    }

    /**
     * This stores the flag under the same key, so needsMark returns false afterwards. It returns
     * early when no mark is needed.
     */
    fun markSelected() {
        if (!needsMark()) {
            return
        }
        when(hotStyle) {
            1-> {
                AppContext.put("tab_sticker_${name}_selected", true)
            }
            2-> {
                KeyValueStore.getInstance().put("tab_sticker_${name}_selected", true)
            }
        }
    }

}
