/*
 * Holds push config: a new-user delay in hours, defaulting to zero.
 */
package com.bratelio.sticker.push.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaPushConfigEntity(
    val new_user_delay_hours: Long = 0,
)
