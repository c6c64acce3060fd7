/*
 * Parcelable record that pairs a local sticker's content Uri with its id and its animation flag.
 */
package com.bratelio.sticker.pack.update.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LocalStickerEntity(
    val uri: Uri,
    val id: String,
    val isAnim: Boolean
) : Parcelable
