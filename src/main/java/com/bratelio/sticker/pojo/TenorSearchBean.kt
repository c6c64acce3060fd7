package com.bratelio.sticker.pojo

/** A page of Tenor search results; next is the position of the following page. */
data class TenorSearchBean(val results: List<TenorSearchResult>? = null, val next: String? = null)
