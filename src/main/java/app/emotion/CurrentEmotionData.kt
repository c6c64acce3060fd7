/*
 * Holds a content Uri paired with an optional template id.
 */
package app.emotion

import android.net.Uri

internal data class CurrentEmotionData(
    val uri: Uri,
    val templateId: String?,
)
