/*
 * Push suggestion payload for Moshi; every field is optional and is null when it is absent from
 * the JSON.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSuggestPush(
    val title: String? = null,
    val body: String? = null,
    val deeplink: String? = null,
    val thumb: String? = null
)
