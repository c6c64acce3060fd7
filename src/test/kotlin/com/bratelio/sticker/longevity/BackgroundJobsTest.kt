package com.bratelio.sticker.longevity

import android.content.Intent
import com.bratelio.sticker.littleboy.LittleBoyService
import com.bratelio.sticker.longevity.alarm.provider.JobSchedulerService
import com.bratelio.sticker.longevity.receiver.GlobalReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
        GlobalReceiver().onReceive(app, Intent(Intent.ACTION_USER_PRESENT))
        ShadowLooper.idleMainLooper(14_000, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(app).nextStartedService)
        ShadowLooper.idleMainLooper(1_000, TimeUnit.MILLISECONDS)
        assertEquals(LittleBoyService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun jobStartsTheServiceAtOnceAndIsDone() {
        val service = Robolectric.setupService(JobSchedulerService::class.java)
        assertFalse(service.onStartJob(null))
        assertEquals(LittleBoyService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertFalse(service.onStopJob(null))
    }
}
