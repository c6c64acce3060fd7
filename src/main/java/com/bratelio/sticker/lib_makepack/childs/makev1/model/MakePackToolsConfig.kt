/*
 * Configures the tool headers, preferring detailed entries over plain names.
 */
package com.bratelio.sticker.lib_makepack.childs.makev1.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MakePackToolsConfig(
    val headers: List<String> = DEFAULT_HEADERS.toMutableList(),
    val  headersV2:List<MakePackTools>? = null
){
    // Falls back to tools built from the plain header names when no detailed list is set.
    val headerTools : List<MakePackTools>
        get() {
            // An empty headersV2 counts as unset; for example, headersV2 = [] with headers
            // ["Text"] yields [MakePackTools("Text", null)].
            return headersV2?.takeIf { it.isNotEmpty() }?: headers.map { MakePackTools(it) }
        }
    companion object{
        /**
         * Calling toMutableList in the default gives each instance its own copy of these names.
         */
        private val DEFAULT_HEADERS = listOf(
            "Emotion",
            "Text",
            "NGallery",
            "Meme",
            "Mask"
        )
        const val MAX_COUNT = 8
    }
}
