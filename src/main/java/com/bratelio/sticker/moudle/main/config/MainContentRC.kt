/*
 * Holds the content and hover lists; each instance also resolves a "Hover" action, which is left
 * out of JSON.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass
import app.store.DiversionManager

@JsonClass(
    generateAdapter = true
)
data class MainContentRC(
    val contents: List<MainContent>,
    val hovers: List<MainHover>,
) {
    @Transient
    private val hoverTag = DiversionManager.instance.resolveAction("Hover")
}
