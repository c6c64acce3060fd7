package v4

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

/** The app's Compose theme: Material defaults around the screen's content. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
