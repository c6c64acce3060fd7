package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

/** One bottom-navigation content of the main screen, named by its key (pack, sticker, tenor, mine). */
@JsonClass(generateAdapter = true)
data class MainContent(val name: String)
