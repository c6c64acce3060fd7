/*
 * Counts bytes for one GraphRequest and reports progress to the request's OnProgressCallback,
 * either on the calling thread or posted through a Handler. Callers add expected totals with
 * addExpectedBytes and report transferred chunks with addProcessedBytes. Each chunk triggers a
 * report once the count has grown by the SDK progress threshold or reached the expected total;
 * notifyIfNeeded can also be called directly to flush.
 */
package app.graph

import android.os.Handler
import com.facebook.FacebookSdk
import com.facebook.GraphRequest

class RequestProgressTracker(
    private val callbackHandler: Handler?, private val request: GraphRequest
) {
    private var processedBytes = 0L
    private var expectedBytes = 0L
    private var lastNotifiedBytes = 0L
    private val notifyThreshold = FacebookSdk.getOnProgressThreshold()

    fun addProcessedBytes(size: Long) {
        processedBytes += size
        // With threshold 100 and lastNotifiedBytes 0, reaching 100 processed bytes reports, while
        // 50 bytes reports only if expectedBytes is 50 or less.
        if (processedBytes >= lastNotifiedBytes + notifyThreshold || processedBytes >= expectedBytes
        ) {
            notifyIfNeeded()
        }
    }

    fun addExpectedBytes(expectedBytes: Long) {
        this.expectedBytes += expectedBytes
    }


    fun notifyIfNeeded() {
        // Skips the report when no bytes arrived since the last one; lastNotifiedBytes only
        // advances when a report is actually made.
        if (processedBytes <= lastNotifiedBytes) return
        val callback = request.callback
        val expectedBytes = expectedBytes
        if (expectedBytes > 0 && callback is GraphRequest.OnProgressCallback) {
            // The local copies are captured so a posted runnable reports the values at posting
            // time, not values added later.
            val processedBytes = processedBytes
            // Without a handler the callback runs on the calling thread
            if (callbackHandler == null) {
                callback.onProgress(processedBytes, expectedBytes)
            } else {
                callbackHandler.post {
                    invokeCallback(
                        callback, processedBytes, expectedBytes
                    )
                }
            }
            lastNotifiedBytes = this.processedBytes
        }
    }

    private fun invokeCallback(
        callback: GraphRequest.Callback, processedBytes: Long, expectedBytes: Long
    ) {
        (callback as GraphRequest.OnProgressCallback).onProgress(processedBytes, expectedBytes)
    }
}
