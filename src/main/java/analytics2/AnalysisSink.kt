/*
 * Receives page views and events, each tagged by trailing strings.
 */
package analytics2

interface AnalysisSink {
    fun logPage(page: String, map: HashMap<String, String>?, vararg string: String)
    fun logEvent(page: String, vararg string: String)
}
