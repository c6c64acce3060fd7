/*
 * Checks two ways LittleBoyService is brought back. GlobalReceiver, registered by the Application
 * at start, reacts to a package broadcast by starting the service 15 seconds later. MainActivity
 * schedules one periodic JobScheduler job, and when its JobSchedulerService runs it starts the
 * service. Time moves only when the paused main looper is advanced, so the delay can be checked at
 * 14 and then 15 seconds.
 */
package com.bratelio.sticker.longevity

import android.app.job.JobScheduler
import android.content.Intent
import android.net.Uri
import com.bratelio.sticker.littleboy.LittleBoyService
import com.bratelio.sticker.longevity.alarm.provider.JobSchedulerService
import com.bratelio.sticker.longevity.receiver.GlobalReceiver
import com.bratelio.sticker.moudle.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun broadcastRestartsTheServiceAfterFifteenSeconds() {
        // the Application registered GlobalReceiver at start (GlobalEventManager.registerReceivers)
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is GlobalReceiver })
        // from API 26 its filter carries data schemes, so only broadcasts with file:/package: data match
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")))
        // At 14 s nothing has started, so the start is not immediate.
        ShadowLooper.idleMainLooper(14_000, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(app).nextStartedService)
        // One more second, 15 s in all, and the service start is there.
        ShadowLooper.idleMainLooper(1_000, TimeUnit.MILLISECONDS)
        assertEquals(LittleBoyService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun theMainScreenSchedulesThePeriodicJobThatRestartsTheService() {
        // the main screen as the splash opens it
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("enable_ad", true)).setup()
        // single(): opening the main screen must leave exactly one pending job.
        val job = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()
        assertEquals(JobSchedulerService::class.java.name, job.service.className)
        assertTrue(job.isPeriodic)
        // Forgets the services started so far, so the check below sees only what the job started.
        shadowOf(app).clearStartedServices()
        // the job runs
        val service = Robolectric.setupService(JobSchedulerService::class.java)
        // false from onStartJob means the work is done when it returns; false from onStopJob asks
        // for no reschedule.
        assertFalse(service.onStartJob(null))
        assertEquals(LittleBoyService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertFalse(service.onStopJob(null))
    }
}
