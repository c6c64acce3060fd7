/*
 * Shows a pack stored on the device by id: its name over a three-column grid of square sticker
 * images read from the app's files directory.
 */
package ui

import android.net.Uri
import android.widget.ImageView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import storage.LocalPackStore
import java.io.File

/** The album pack kept on the device under [id]: its name and a three-column grid of its stickers. */
@Composable
fun AlbumPackDetailScreen(id: String) {
    val context = LocalContext.current
    // Read once per id and kept across recompositions; it is read again only when id changes. An
    // unknown id gives null, which shows as an empty name and an empty grid.
    val pack = remember(id) { LocalPackStore.getPack(context, id) }
    Column(Modifier.fillMaxSize()) {
        Text(pack?.name ?: "", Modifier.padding(16.dp))
        LazyVerticalGrid(columns = GridCells.Fixed(3)) {
            items(pack?.stickers ?: emptyList()) { sticker ->
                AndroidView(
                    factory = { ImageView(it) },
                    update = { it.setImageURI(Uri.fromFile(File(context.filesDir, sticker.imageFileName))) },
                    modifier = Modifier.aspectRatio(1f)
                )
            }
        }
    }
}
