package com.bratelio.sticker.maker.crop.simple

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

/** The simple maker's launch extras: the picture, the maker process, and where the sticker goes. */
data class SimpleMakerArgs(
    val uri: Uri? = null,
    val process: ToolsMakerProcess = ToolsMakerProcess.create(),
    val classification: String = "",
    val portal: String = "",
    val canAddCustom: Boolean = false,
) {
    companion object {
        fun createBundle(uri: Uri?, process: Parcelable, classification: String, portal: String, canAddCustom: Boolean) =
            Bundle().apply {
                putParcelable("uri", uri)
                putParcelable("process", process)
                putString("classification", classification)
                putString("portal", portal)
                putBoolean("canAddCustom", canAddCustom)
            }

        fun from(bundle: Bundle?) = SimpleMakerArgs(
            bundle?.getParcelable("uri"),
            bundle?.getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.create(),
            bundle?.getString("classification") ?: "",
            bundle?.getString("portal") ?: "",
            bundle?.getBoolean("canAddCustom") ?: false,
        )
    }
}
