/*
 * Two content kinds a resident notification can carry: stickers or pack.
 */
package app.notification

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class NotiContentType{
    STICKER, PACK,
}
