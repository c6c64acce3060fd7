/*
 * Holds the metadata for one media item: its content Uri, name, id, path, pixel size, byte size,
 * MIME type and an optional duration.
 */
package gallery

import android.net.Uri

data class MediaFile (
    val uri: Uri,
    val name: String,
    val id: Long,
    val path: String,
    val width: Int,
    val height: Int,
    val size: Long,
    val mimeType: String,
    val duration: Long?
)
