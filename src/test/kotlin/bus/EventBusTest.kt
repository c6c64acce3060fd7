/*
 * Checks EventBus type filtering and delivery threads. A subscriber registered through
 * ofType(TabEvent) stores its handle in an EventSubscriptions. TabEvents from the main thread and
 * from a background thread both reach it on the main looper, other posted objects are dropped, and
 * clearing the subscriptions stops delivery.
 */
package bus

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import subscription.EventMessage
import subscription.EventSubscriptions

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    @Test
    fun subscribersGetTheirTypeOnTheMainThreadUntilDisposed() {
        val got = mutableListOf<String>()
        val subscriptions = EventSubscriptions()
        EventBus.getDefault().ofType(TabEvent::class.java).subscribe(object : EventSubscriber<TabEvent>() {
            override fun onSubscribe(handle: EventMessage) {
                subscriptions.add(handle)
            }

            override fun onEvent(event: TabEvent) {
                // Each entry records code, message and whether delivery ran on the main looper, so
                // the expected strings check all three.
                got.add("${event.code}:${event.message}:${Looper.myLooper() == Looper.getMainLooper()}")
            }
        })
        EventBus.getDefault().post(TabEvent(101, "top"))
        // A String is not a TabEvent, so ofType must drop it, and the expected list has no entry
        // for it.
        EventBus.getDefault().post("not a tab event")
        // This post goes through getInstance rather than getDefault, and the expected entries show
        // that it still reaches the same subscriber.
        val poster = Thread { EventBus.getInstance().post(TabEvent(200001, "false")) }
        poster.start()
        poster.join()
        // Work posted to the main looper from the background thread runs only once the looper is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("101:top:true", "200001:false:true"), got)

        subscriptions.clear()
        EventBus.getDefault().post(TabEvent(101, "top"))
        // After clear, the count is checked right after the post and must stay at the two earlier
        // events.
        assertEquals(2, got.size)
    }
}
