/*
 * Schedules a one-time WorkManager job for PriviZaWorker from a fire-and-forget GlobalScope
 * coroutine. The job's input data names the app's own RemoteWorkerService, so the work runs
 * through the multiprocess remote worker. Work carrying the same tag is cancelled first. After the
 * delay, the job is enqueued under a fixed unique name that replaces any earlier one.
 */
package app.priviza

import android.content.ComponentName
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkerService
import core.AppContext
import log.Logger
import com.bratelio.sticker.priviza.PriviZaWorker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PriviZaHelper {

    // Schedules PriviZaWorker to run through the remote worker service after the given delay.
    @JvmStatic
    fun start(delayMs: Long = 5 * 1000L) {
        try {
            Logger.d("PriviZaHelper", "start delay=$delayMs")
            GlobalScope.launch {
                // The component is built from the running app's package plus the
                // RemoteWorkerService class name, so it always points at this app's own service.
                val cls = RemoteWorkerService::class.java.name
                val packageName = AppContext.getContext().packageName
                val remoteComponentName = ComponentName(packageName, cls)

                // These two keys are the ones RemoteListenableWorker reads to locate the remote
                // service that should execute the work.
                val inputData = Data.Builder()
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME",
                        remoteComponentName.packageName
                    )
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME",
                        remoteComponentName.className
                    )
                    .build()

                val request = OneTimeWorkRequest.Builder(PriviZaWorker::class.java)
                    .setInputData(inputData)
                    .addTag("priviZa")
                    .build()

                // Cancelling happens before the delay, so earlier tagged work stops at once even
                // if this coroutine never reaches the enqueue step.
                WorkManager.getInstance(AppContext.getContext()).cancelAllWorkByTag("priviZa")

                // With the default of 5 * 1000L this suspends for 5000 ms, and it suspends the
                // coroutine rather than blocking a thread.
                delay(delayMs)

                // REPLACE cancels any pending or running work under the same unique name and
                // substitutes this request.
                WorkManager.getInstance(AppContext.getContext()).enqueueUniqueWork(
                    "fat_man",
                    ExistingWorkPolicy.REPLACE,
                    request
                )
            }
        } catch (e: Throwable) {
            Logger.e("PriviZaHelper", e)
        }
    }
}
