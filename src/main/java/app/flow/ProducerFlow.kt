/*
 * A channel flow that forwards its upstream flow unchanged, leaving context and buffering to
 * UpstreamChannelFlow.
 */
package app.flow

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Channel flow that collects its upstream flow directly.
 */
internal class ProducerFlow<T>(
    upstream: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
) : UpstreamChannelFlow<T, T>(upstream, context, capacity, onBufferOverflow) {
    /**
     * A copy keeps the same upstream and takes only the new context, capacity and overflow policy.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): ChannelFlow<T> = ProducerFlow(upstream, context, capacity, onBufferOverflow)

    override fun unwrappedFlow(): Flow<T> = upstream

    /**
     * Elements reach the collector exactly as upstream emits them, with no transformation step.
     */
    override suspend fun collectUpstream(collector: FlowCollector<T>) =
        upstream.collect(collector)
}
