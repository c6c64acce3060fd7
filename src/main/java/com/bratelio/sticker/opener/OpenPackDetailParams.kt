/*
 * Parcelable options describing how the sticker pack detail screen was opened; every field
 * defaults to unset.
 */
package com.bratelio.sticker.opener

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OpenPackDetailParams(
    val externalSource: String? = null, // 打开贴纸包详情界面的来源标识
    val pushParentLabel: String? = null,
    val pushIsAnim: Int = -1, // 1 : anim 0 : static
) : Parcelable
