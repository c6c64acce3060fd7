package com.bratelio.sticker.moudle.main.config

import android.text.TextUtils
import com.squareup.moshi.JsonClass
import core.AppContext
import app.main.config.MainDefaults
import app.store.DiversionManager

@JsonClass(
    generateAdapter = true
)
data class MainHoverRC(
    val hovers: List<MainHover>
) {
    /**
     * Not part of the JSON; resolved again whenever an instance is built.
     */
    @Transient
    private val hoverTag = DiversionManager.instance.resolveAction("Hover")

    // Keeps hovers with a known icon; the "AD" hover is dropped when it points at this app, otherwise it carries the hover tag
    fun getFilteredHovers(): List<MainHover> {

        // Hovers without an icon are dropped first, so an AD hover with no icon never reaches the
        // tag check.
        return hovers.filter { MainDefaults.getHoverIconMap().containsKey(it.name) }.filter {
            when {
                it.name == "AD"-> {
                    if (TextUtils.equals(hoverTag.androidId, AppContext.get().packageName)){
                        return@filter false
                    } else {
                        // Mutates the MainHover held in hovers, so the tag stays on that element
                        // after filtering.
                        it.extra = hoverTag
                    }
                    return@filter true
                }
                else -> true
            }
        }.toList()
    }
}
