package jx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Hands a result from a closing screen to whoever observes it, such as a list dropping a reported item. */
class ResultBus private constructor() {
    private val results = MutableLiveData<Any>()

    val latest: LiveData<Any> get() = results

    fun post(result: Any) {
        results.postValue(result)
    }

    companion object {
        private val bus = ResultBus()
        fun get(): ResultBus = bus
    }
}
