/*
 * Builds Handlers and Handler-backed dispatchers, and creates the main-thread dispatcher once,
 * when the object is first loaded. The init block asks createHandler for an asynchronous Handler
 * on the main looper and wraps it in HandlerContext. createDispatcher does the same wrapping for
 * any given handler and name, and mainDispatcher is the shared result for the main looper.
 */
package app.dispatch.android

import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

internal object MainHandlers {
    @JvmField
    val mainDispatcher: HandlerDispatcher?

    @JvmStatic
    @VisibleForTesting
    fun createHandler(
        looper: Looper, async: Boolean
    ): Handler {
        // Asynchronous Handlers post messages that are not held back by synchronization barriers;
        // a false flag simply gives a plain Handler.
        return if (async) {
            // From API 28 the static factory createAsync exists, so it is looked up reflectively
            // and invoked with a null receiver.
            if (SDK_INT >= 28) {
                val factory =
                    Handler::class.java.getDeclaredMethod(
                        "createAsync",
                        Looper::class.java
                    )
                factory.invoke(null, looper) as Handler
            } else {
                // Below 28, the hidden constructor taking a looper, a callback and an async flag
                // is tried, with no callback and the flag set to true.
                try {
                    val constructor =
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                    constructor.newInstance(looper, null, true)
                } catch (ignored: NoSuchMethodException) {
                    // Hidden constructor absent. Fall back to {@link Handler#Handler(Looper)}.
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }

    @JvmStatic
    fun createDispatcher(handler: Handler, name: String?): HandlerDispatcher =
        HandlerContext(handler, name)

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Left null when no handler can be created for the main looper
        mainDispatcher = try {
            // Any Throwable from createHandler, including reflection errors, ends up in the catch
            // below.
            HandlerContext(createHandler(Looper.getMainLooper(), true))
        } catch (e: Throwable) {
            null
        }
    }
}
