/*
 * Holds the kit center configuration read from JSON. Every field has a default, so an empty JSON
 * object still yields two tabs, the six default headers and a default tenor search.
 */
package com.bratelio.sticker.moudle.maker.kit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KitCenterContentConfig(
    val tabs: List<String> = listOf(
        "Template",
        "Gallery",
    ),
    val headers: List<String> = defaultTabs.toList(),
    val headersV2: List<KitCenterContent>? = null,
    val tenorSearch: KitCenterTenorSearch? = KitCenterTenorSearch()
) {
    companion object {
        private val defaultTabs = listOf("Anitext", "Meme", "MixSticker", "Text", "Emotion", "Mask")

        val tabPositions = mapOf(
            "Anitext" to 2,
        )

        /**
         * Names not in tabPositions fall back to 1, e.g. "Anitext" gives 2 and "Meme" gives 1.
         */
        fun getTabPosition(config: String): Int = tabPositions[config] ?: 1
    }

    /**
     * Falls back to the plain header names when headersV2 is missing or empty.
     */
    fun getHeaderContents(): List<KitCenterContent> {
        return if (headersV2.isNullOrEmpty()) {
            headers.map { KitCenterContent(name = it) }
        } else {
            headersV2
        }
    }
}
