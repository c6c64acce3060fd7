package app.flow

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exception used to abort the collection of a flow by the given collector.
 */
internal class AbortFlowException(
    @Transient
    @JvmField
    val owner: FlowCollector<*>
) : CancellationException("Flow was aborted, no more elements needed") {
    // No stack trace is recorded for this exception
    override fun fillInStackTrace(): Throwable {
        // Skipping stack capture keeps this cheap, since it is thrown only to stop collection.
        stackTrace = emptyArray()
        return this
    }
}
