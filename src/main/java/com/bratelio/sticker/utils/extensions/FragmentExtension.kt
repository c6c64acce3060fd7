/*
 * runSafely gates its onFailure callback on the fragment being attached with a view, and
 * lifeSafeLaunch starts a coroutine through that gate. mixinRxBus ties a TabEvent subscription on
 * the shared EventBus to the fragment's lifecycle, subscribing on ON_CREATE and releasing it on
 * ON_DESTROY.
 */
package com.bratelio.sticker.utils.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import bus.EventBus
import bus.EventSubscriber
import bus.TabEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import subscription.EventMessage
import subscription.EventSubscriptions
import app.ext.isActivityDestroyed
import kotlin.coroutines.CoroutineContext

/**
 * onSuccess always runs first; onFailure runs only when isActivityDestroyed returns false, the
 * view exists and the fragment is added. A null callback is skipped.
 */
fun Fragment.runSafely(
    onSuccess: (() -> Unit)? = {},
    onFailure: (() -> Unit)? = {},
) {
    onSuccess?.invoke()
    if (!activity.isActivityDestroyed() && view != null && isAdded) {
        onFailure?.invoke()
    }
}

fun Fragment.lifeSafeLaunch(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
) {
    // The view check matters here because viewLifecycleOwner throws while there is no view. The
    // job is cancelled when the view lifecycle is destroyed.
    runSafely(onFailure = {
        viewLifecycleOwner.lifecycleScope.launch(context) { block() }
    })
}

fun Fragment.mixinRxBus(onNext: (tabEvent: TabEvent) -> Unit) {
    // Uses the fragment's own lifecycle rather than the view's, so the subscription survives view
    // recreation.
    lifecycle.addObserver(object : LifecycleObserver {

        private var disposable: EventSubscriptions? = null

        private fun subscribe() {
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
