/*
 * Runs flow code in a chosen coroutine context. ensureContext wraps a downstream collector in
 * SafeFlowCollector with the collect context, unless it is already a SafeCollector or
 * ChannelCollector. withContextUndispatched starts a suspending block under new thread-context
 * elements without dispatching. The file-level suppression is what lets it call the internal
 * kotlinx.coroutines thread-context functions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.internal.updateThreadContext

fun <T> ensureContext(
    downstream: FlowCollector<T>,
    collectContext: CoroutineContext,
): FlowCollector<T> = wrapFlow(downstream, collectContext)

suspend fun <T, V> withContextUndispatched(
    newContext: CoroutineContext,
    value: V,
    contextState: Any? = threadContextElements(newContext),
    block: suspend (V) -> T
): T =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        // run the block in the new thread context and restore the previous one afterwards
        val oldValue = updateThreadContext(newContext, contextState)
        try {
            // If the block suspends, this returns the suspension marker and the finally restores
            // the old thread context at once. Later resumption goes through ScopedContinuation.
            block.startCoroutineUninterceptedOrReturn(value, ScopedContinuation(uCont, newContext))
        } finally {
            restoreThreadContext(newContext, oldValue)
        }
    }

private fun <T> wrapFlow(flow: FlowCollector<T>, context: CoroutineContext): FlowCollector<T> {
    return when {
        flow is SafeCollector<*> || flow is ChannelCollector<*> -> flow
        else -> SafeFlowCollector(flow, context)
    }
}
