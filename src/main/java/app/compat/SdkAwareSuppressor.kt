/*
 * Routes suppressed-exception attachment to Throwable.addSuppressed when the SDK level is at least
 * 19, and to the ExceptionSuppressor parent implementation otherwise.
 */
package app.compat

import app.platform.ExceptionSuppressor

open class SdkAwareSuppressor: ExceptionSuppressor() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private fun isSdkAtLeast(level: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // A null level means not running on Android, and it counts as new enough, so the JDK
        // method is used off-device.
        return sdkInt == null || sdkInt >= level
    }

    // SDK level read once via reflection; null when not running on Android
    private object SdkVersion {
        val sdkInt: Int? = detectSdkInt()

        private fun detectSdkInt(): Int? {
            return try {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val field = versionClass.getField("SDK_INT")
                val result = field.get(null)
                val value = result as? Int ?: return null
                // Non-positive readings are treated as unknown, the same as running off Android.
                if (value <= 0) null else value
            } catch (_: Throwable) {
                null
            }
        }
    }

}
