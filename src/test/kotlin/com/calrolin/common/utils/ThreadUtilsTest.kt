/*
 * Pins down ThreadUtils' threading rules under Robolectric. A task's own type picks its thread,
 * whichever method it is handed to. executeAsync runs work off the main thread and reports its
 * exception on the main thread. A post with 200 ms as its third argument delivers its callback
 * only after the main looper is advanced. Main-looper work runs only when the shadow looper is
 * idled, so each check first waits on the background side and then idles the main side.
 */
package com.calrolin.common.utils

import android.os.Looper
import app.task.Task2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import task.Task3
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThreadUtilsTest {
    /**
     * Compares the current looper with the main one; a pool thread without a looper gives false.
     */
    private fun isMain() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Waits up to 5 seconds for background work to count down, then runs whatever that work posted
     * to the main looper.
     */
    private fun awaitThenIdle(latch: CountDownLatch) {
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTaskTypeDecidesTheThreadWhicheverMethodRunsIt() {
        val onMain = mutableListOf<Boolean>()
        val bgDone = CountDownLatch(1)
        // a background task, handed to a "main thread" method, still runs on the pool
        ThreadUtils.post(object : Task2() {
            override fun run() {
                onMain.add(isMain())
                // and a main-thread task handed to a "background" method hops back to main
                ThreadUtils.runInBackground(object : Task3() {
                    override fun execute() {
                        onMain.add(isMain())
                    }
                }, 0L, 0L)
                bgDone.countDown()
            }
        }, 0L, 0L)
        awaitThenIdle(bgDone)
        // The order is fixed: the outer task records before it queues the inner one, and the inner
        // one can run only when the main looper is idled.
        assertEquals(listOf(false, true), onMain)
    }

    @Test
    fun asyncWorkRunsOnThePoolAndReportsToTheMainThread() {
        val executedOnMain = mutableListOf<Boolean>()
        var callbackOnMain = false
        // Starting non-null lets a callback that was never called be told apart from one that
        // received null.
        var error: Exception? = Exception("not called")
        val done = CountDownLatch(1)
        ThreadUtils.executeAsync(object : ThreadUtils.AsyncTask2() {
            override fun execute() {
                executedOnMain.add(isMain())
                done.countDown()
                // The throw comes after countDown, so the latch opens before the exception reaches
                // ThreadUtils and the callback is posted slightly later.
                throw IllegalStateException("boom")
            }

            override fun callback(e: Exception?) {
                callbackOnMain = isMain()
                error = e
            }
        })
        awaitThenIdle(done)
        // the callback may be posted just after the latch opened
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), executedOnMain)
        assertTrue(callbackOnMain)
        assertEquals("boom", error?.message)

        error = Exception("not called")
        // The callback is not seen after the first idle. It arrives, with null, only once the main
        // looper has been advanced 250 ms, past the 200 ms argument.
        ThreadUtils.post(object : ThreadUtils.AsyncCallback() {
            override fun callback(e: Exception?) {
                error = e
            }
        }, 0L, 200L)
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(error == null)
        // idleFor moves the looper clock past 200 ms, and the later sleep and idle cover a post
        // made from another thread.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(error)
    }
}
