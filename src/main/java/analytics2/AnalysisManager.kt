/*
 * Sends page and event logs to one sink set through setDelegate. Until a sink is set, each call
 * throws in debuggable builds and only logs an error otherwise.
 */
package analytics2

import android.content.pm.ApplicationInfo
import core.AppContext
import log.Logger

object AnalysisManager : AnalysisSink {

    private var delegate: AnalysisSink? = null

    /**
     * Only throwIfNotInitialized reads this, so AppContext must be ready by the first call made
     * without a delegate. It is computed once, on that first use.
     */
    private val isDebuggable by lazy {
        val flags = AppContext.context.applicationContext.applicationInfo.flags
        flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    private fun throwIfNotInitialized() {
        val tag = AnalysisManager::class.java.simpleName
        val message = "Application没有调用AnalysisManager.init,Lib库无法正常上报事件的"
        if (isDebuggable) {
            throw NullPointerException(message)
        }
        Logger.error(tag, message)
    }

    override fun logPage(page: String, map: HashMap<String, String>?, vararg string: String) {
        delegate?.logPage(page, map, *string) ?: throwIfNotInitialized()
    }

    override fun logEvent(page: String, vararg string: String) {
        delegate?.logEvent(page, *string) ?: throwIfNotInitialized()
    }

    fun setDelegate(wrapper: AnalysisSink) {
        delegate = wrapper
    }

}
