/*
 * Declares the sealed base for Handler-backed coroutine dispatchers that also schedule delayed
 * work, giving each subclass an immediate variant.
 */
package app.dispatch.android

import coroutines.k2_2
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
internal sealed class HandlerDispatcher : k2_2(), Delay {
    /**
     * Returns the variant of this dispatcher that is meant to run work immediately.
     */
    abstract fun immediate(): HandlerDispatcher

    override fun invokeOnTimeout(
        timeMillis: Long,
        block: Runnable,
        context: CoroutineContext
    ): DisposableHandle {
        // Timeouts are not customised here: the inherited implementation handles them.
        return super.invokeOnTimeout(timeMillis, block, context)
    }
}
