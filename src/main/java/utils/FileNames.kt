package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Parts of generated file names. */
object FileNames {
    /** "_" and the current time to the millisecond, so names made one after another differ. */
    @JvmStatic
    fun suffix(): String = "_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
}
