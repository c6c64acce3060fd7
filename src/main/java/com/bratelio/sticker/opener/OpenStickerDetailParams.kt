/*
 * Carries parcelable launch options for the sticker detail screen and derives a sticker type label
 * from the source and the animation flag.
 */
package com.bratelio.sticker.opener

import android.os.Parcelable
import android.text.TextUtils
import com.bratelio.serverAnalysis.Item
import kotlinx.parcelize.Parcelize

@Parcelize
data class OpenStickerDetailParams(
    val externalSource: String? = null, // 打开贴纸详情界面的来源标识，例如 push、push_wa、WASession
    val pushParentLabel: String? = null,
    val pushIsAnim: Int = -1, // 1 : anim 0 : static
    val strategy: String? = null,
    val serverAnalysisItem: Item? = null
) : Parcelable {

    /**
     * Convenience constructor for callers without an analysis item, which stays null.
     */
    constructor(
        source: String?,
        parentLabel: String?,
        isAnim: Int,
        strategy: String?
    ) : this(externalSource = source, pushParentLabel = parentLabel, pushIsAnim = isAnim, strategy = strategy)

    /**
     * For "push", pushIsAnim 1 gives "anim", while 0 or the default -1 give "static". "push_wa"
     * and "WASession" give the "wa_" forms instead. Any other or empty source gives null.
     */
    fun getStickerType(): String? {
        if (!TextUtils.isEmpty(externalSource)) {
            if ("push" == externalSource) {
                return if (pushIsAnim == 1) "anim" else "static"
            } else if ("push_wa" == externalSource || "WASession" == externalSource) {
                return if (pushIsAnim == 1) "wa_anim" else "wa_static"
            }
        }
        return null
    }
}
