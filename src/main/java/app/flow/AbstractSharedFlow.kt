/*
 * Hands out and takes back collector slots for a shared flow, keeping them in a growable array
 * guarded by a lock on the flow object. Each collector calls allocateSlot and later freeSlot. Both
 * update numSlots inside the lock, then, outside it, push +1 or -1 to a subscription counter that
 * exists only once someone has asked for it.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.StateFlow

internal abstract class AbstractSharedFlow<S : AbstractSharedFlowSlot<*>> {
    protected var slots: Array<S?>? = null // allocated when needed
        private set
    protected var numSlots = 0 // number of allocated (!free) slots
        private set
    private var nextIndex = 0 // oracle for the next free slot index

    private var subscriptionCount: SubscriptionCount? = null // init on first need


    /**
     * Created on first read from the current numSlots, so later changes only need the +1 and -1
     * updates.
     */
    val subscriptionCountStateFlow: StateFlow<Int>
        get() = synchronized(this) {
            subscriptionCount ?: SubscriptionCount(numSlots).also {
                subscriptionCount = it
            }
        }

    protected abstract fun createSlot(): S
    protected abstract fun createSlotArray(size: Int): Array<S?>

    protected fun allocateSlot(): S {
        val curSubscriptionCount: SubscriptionCount?
        val result = synchronized(this) {
            // grow the slot array when all slots are taken
            val curSlots = when (val current = slots) {
                // The array starts at size 2 and doubles once numSlots reaches its size; for
                // example, a third collector grows it from 2 to 4 and keeps the existing slots.
                null -> createSlotArray(2).also { slots = it }
                else -> if (numSlots >= current.size) {
                    current.copyOf(2 * current.size).also {
                        slots = it
                    }
                } else {
                    current
                }
            }
            // The scan starts at the remembered index and wraps to 0. It creates any missing slot
            // and skips slots whose tryAllocate refuses.
            var index = nextIndex
            var slot: S
            do {
                slot = curSlots[index] ?: createSlot().also { curSlots[index] = it }
                index++
                if (index >= curSlots.size) index = 0
            } while (!(slot as AbstractSharedFlowSlot<Any>).tryAllocate(this))
            nextIndex = index
            numSlots++
            curSubscriptionCount = subscriptionCount

            slot // return allocated slot
        }

        curSubscriptionCount?.add(+1)
        return result
    }

    protected fun freeSlot(slot: S) {
        val toResume: Array<Continuation<Unit>?>
        val curSubscriptionCount: SubscriptionCount?
        synchronized(this) {
            numSlots--
            curSubscriptionCount = subscriptionCount
            // With no collectors left, the next scan starts again from slot 0.
            if (numSlots == 0) nextIndex = 0
            toResume = (slot as AbstractSharedFlowSlot<Any>).collectResumers(this)
        }
        // Continuations are resumed only after the lock is released.
        for (cont in toResume) cont?.resume(Unit)
        curSubscriptionCount?.add(-1)
    }
}
