/*
 * Contract for a slot: claim it for a flow, or free it and get back the continuations to resume.
 */
package app.flow

import kotlin.coroutines.Continuation

internal abstract class AbstractSharedFlowSlot<F> {
    abstract fun tryAllocate(flow: F): Boolean

    abstract fun collectResumers(flow: F): Array<Continuation<Unit>?>
}
