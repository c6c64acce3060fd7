/*
 * Saves ids under one fixed KeyValueStore key and reads that key's array back as a list.
 */
package tenor

import storage.KeyValueStore

object TenorReportRepository {
    private const val REPORT_KEY = "tenor_report_ids"

    fun addReportId(tenorId: String) {
        KeyValueStore.getInstance().add(REPORT_KEY, tenorId)
    }

    fun getReportIds(): List<String> {
        return KeyValueStore.getInstance().getArray(REPORT_KEY).toList()
    }
}
