package com.bratelio.sticker.pojo

/** A page of Tenor's featured GIFs; next is the position of the following page. */
data class TenorTrendingBean(val results: List<TenorTrendingResult>? = null, val next: String? = null)
