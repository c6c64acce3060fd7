/*
 * Ties a TabEvent subscription on the shared EventBus to an activity's lifecycle and passes each
 * event to onNext. The observer subscribes on ON_CREATE, keeps the subscription handed to
 * onSubscribe in its own EventSubscriptions holder, and releases that holder on ON_DESTROY.
 */
package com.bratelio.sticker.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import bus.EventBus
import bus.EventSubscriber
import bus.TabEvent
import subscription.EventMessage
import subscription.EventSubscriptions

fun AppCompatActivity.mixinRxBus(onNext: (tabEvent: TabEvent) -> Unit) {
    // addObserver replays lifecycle events up to the current state, so calling this from onCreate
    // or later still triggers connectListener.
    lifecycle.addObserver(object : LifecycleObserver {

        private var disposable: EventSubscriptions? = null

        private fun subscribe() {
            // Releasing any earlier holder first keeps a repeated ON_CREATE from leaving two live
            // subscriptions.
            unsubscribe()
            disposable = EventSubscriptions()
            EventBus
                .getDefault()
                .toObservable(TabEvent::class.java)
                .subscribe(object : EventSubscriber<TabEvent>() {
                    override fun onSubscribe(subscription: EventMessage) {
                        disposable?.add(subscription)
                    }

                    override fun onNext(t: TabEvent) {
                        onNext.invoke(t)
                    }
                })
        }

        private fun unsubscribe() {
            disposable?.apply {
                if (!isDisposed) {
                    clear()
                    dispose()
                }
                disposable = null
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun connectListener() {
            subscribe()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun disconnectListener() {
            unsubscribe()
        }
    })
}
