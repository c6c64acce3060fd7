/*
 * Shows the chat's stickers as a scrollable Compose list and hands the chosen sticker's file URI
 * to the share or save callback the caller supplies.
 */
package chatpanel

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import chatviewmodel.ChatViewModel

/**
 * The chat's stickers, one a message, each with Share and Save; Close at the top. The callbacks get
 * the sticker file's URI.
 */
@Composable
fun ChatPanel(viewModel: ChatViewModel, onShare: (Uri) -> Unit, onDownload: (Uri) -> Unit, onClose: () -> Unit) {
    // Collected as Compose state, so every new list the view model publishes recomposes the panel.
    val stickers by viewModel.stickers.collectAsState()
    // Height is capped at 560 dp; longer lists scroll inside the LazyColumn.
    Column(Modifier.fillMaxWidth().heightIn(max = 560.dp).background(Color.White).padding(12.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.End) {
            TextButton(onClick = onClose) { Text("Close") }
        }
        LazyColumn {
            items(stickers) { sticker ->
                Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), Arrangement.SpaceBetween) {
                    // The file is decoded from the URI's path each time the row is composed. A URI
                    // with no path, or a file that does not decode, gives null.
                    val bitmap = sticker.uri.path?.let { BitmapFactory.decodeFile(it) }
                    if (bitmap != null) {
                        Image(bitmap.asImageBitmap(), sticker.text, Modifier.size(96.dp))
                    } else {
                        Text(sticker.text, Modifier.size(96.dp))
                    }
                    TextButton(onClick = { onShare(sticker.uri) }) { Text("Share") }
                    TextButton(onClick = { onDownload(sticker.uri) }) { Text("Save") }
                }
            }
        }
    }
}
