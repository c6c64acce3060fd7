package com.bratelio.sticker.pojo

/** Search terms from Tenor (trending terms or autocomplete). */
data class TenorSearchSuggestion(val results: List<String>? = null)
