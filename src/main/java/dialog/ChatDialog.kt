/*
 * Composes the caller's content inside the same Box as the scrim, so it draws above the dimmed
 * layer and is anchored to the bottom centre of the screen.
 */
package dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A dimmed full-screen backdrop with the dialog's content at the bottom. */
@Composable
fun ChatDialog(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x99000000)),
        contentAlignment = Alignment.BottomCenter
    ) {
        content()
    }
}
