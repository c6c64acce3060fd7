package coroutine

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Starts a coroutine in the activity's lifecycle scope: it is cancelled when the activity is destroyed. */
fun Activity.launch(block: suspend CoroutineScope.() -> Unit): Job =
    (this as LifecycleOwner).lifecycleScope.launch(block = block)
