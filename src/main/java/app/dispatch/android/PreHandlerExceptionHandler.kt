/*
 * Forwards coroutine exceptions to the thread's uncaught-exception pre-handler, which is found by
 * reflection and cached. The preHandler getter looks up Thread.getUncaughtExceptionPreHandler on
 * first use and stores the resulting Method, or null, in _preHandler. handleException consults
 * that getter only on API 26 and 27 and passes the exception on if the call yields an
 * UncaughtExceptionHandler.
 */
package app.dispatch.android

import android.os.Build.VERSION.SDK_INT
import kotlinx.coroutines.CoroutineExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Passes coroutine exceptions to the thread's uncaught exception pre-handler on API 26 and 27.
 */
internal class PreHandlerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    // Holds `this` until the pre-handler lookup has been done
    @Volatile
    private var _preHandler: Any? = this

    private val preHandler: Method?
        get() {
            // Any value other than the sentinel means the lookup already ran; a cached null is
            // returned as null, so a failed lookup is not retried.
            if (_preHandler !== this) return _preHandler as Method?
            var preHandler: Method?
            preHandler = try {
                val getUncaughtExceptionPreHandler: Method = Thread::class.java.getDeclaredMethod(
                    "getUncaughtExceptionPreHandler"
                )
                val isPublic = getUncaughtExceptionPreHandler.modifiers and Modifier.PUBLIC != 0
                val isStatic = getUncaughtExceptionPreHandler.modifiers and Modifier.STATIC != 0
                // The method is later invoked with a null receiver, so it must be both public and
                // static; otherwise null is recorded.
                if (!isPublic or !isStatic) {
                    null
                } else getUncaughtExceptionPreHandler
            } catch (e: Throwable) {
                null // not an Android VM, method not found, no access
            }
            // Concurrent first calls may each run the lookup, and each writes its own result to
            // the volatile field.
            _preHandler = preHandler
            return preHandler
        }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (SDK_INT in 26..27) {
            val preHandler = preHandler
            // A null receiver suits the static method; the result may be null or of another type,
            // and the check below then skips the call.
            val handler = preHandler?.invoke(null)
            if (handler is Thread.UncaughtExceptionHandler) {
                handler.uncaughtException(Thread.currentThread(), exception)
            }
        }
    }
}
