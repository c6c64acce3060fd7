/*
 * A data class of five settings, each with a default value. Moshi reads and writes it through its
 * generated adapter, so any key may be missing from the JSON.
 */
package com.bratelio.sticker.ads.cmp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CMPConfig(
    /**
     * 开启时间
     */
    val enable_time: Long = 1705382400000L,
    /**
     * 超时时间
     */
    val update_timeout: Long = 8000L,
    val retry_mode: Int = 0,
    /**
     * 默认打开的采集项
     */
    val default_open_items: IntArray = IntArray(0),
    val back_to_option: Boolean = false
) {
    companion object
}
