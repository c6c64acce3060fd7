/*
 * Opens an email chooser for feedback, with the feedback string as subject and a body that starts
 * with app, OS, device and user ID lines, followed by the user's text. sendFeedbackEmail is the
 * entry point: it builds the device block first, then appends the content. Failures in either step
 * are logged, not thrown.
 */
package app.feedback

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import app.config.RemoteConfigLoader
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.UserCenter
import com.style.personal.R
import core.AppContext
import logging.Logger2

object EmailHelper {
    /**
     * 构造设备信息
     */
    private fun buildDeviceInfo(): String {
        // Produces lines such as "App:\tName\t1.2.0(120)" and "OS:\tAndroid\t13", each label
        // ending in a colon and a tab.
        val stringBuilder = StringBuilder()
        // If any step throws, the text built so far is still returned, so the email may carry a
        // partial device block.
        try {
            stringBuilder.append(formatLine("App"))
                .append(getAppName())
            stringBuilder.append("\t")
            var context: Context = AppContext.getContext()
            stringBuilder.append(getAppVersion(context))
            stringBuilder.append("(")
            stringBuilder.append(IoUtils.getVersionCode(AppContext.getContext()))
            stringBuilder.append(")")
            stringBuilder.append("\n")

            stringBuilder.append(formatLine("OS"))
                .append("Android")
            stringBuilder.append("\t")
            stringBuilder.append(Build.VERSION.RELEASE)
            stringBuilder.append("\n")

            stringBuilder.append(formatLine("Device"))
                .append(Build.BRAND)
            stringBuilder.append("\t")
            stringBuilder.append(Build.MODEL)
            stringBuilder.append("\n")

            stringBuilder.append(formatLine("UID"))
                .append(UserCenter.getInstance().getUserId())
            stringBuilder.append("\n")

            // Seven newlines in all separate the device block from the text the user writes below
            // it.
            stringBuilder.append("\n")
            stringBuilder.append("\n")
            stringBuilder.append("\n")
            stringBuilder.append("\n\n\n\n")
        } catch (e: Exception) {
            Logger2.error("EmailHelper", e)
        }
        return stringBuilder.toString()
    }

    /**
     * formatLine("OS") gives "OS:\t".
     */
    private fun formatLine(text: String): String {
        return "$text:\t"
    }

    private fun getAppVersion(context: Context): String? {
        val pm: PackageManager = context.packageManager
        // Stays "unknown" only when the lookup throws NameNotFoundException; a null versionName
        // from the package info is returned as null.
        var versionName: String? = "unknown"
        try {
            versionName = pm.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return versionName
    }


    /**
     * Reads the application's label resource id and resolves it to a string. Any failure,
     * including a label with no resource id, returns null, which the StringBuilder appends as
     * "null".
     */
    @Synchronized
    fun getAppName(): String? {
        try {
            val context = AppContext.getContext()
            val labelRes = context.packageManager
                .getPackageInfo(context.packageName, 0)
                .applicationInfo!!
                .labelRes

            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun sendFeedbackEmail(context: Context, emailContent: String) {
        try {
            // The recipient address comes from remote config.
            val email = RemoteConfigLoader.getInstance().feedbackEmail
            val subject = context.resources.getString(R.string.feedback)

            // 追加设备信息
            val deviceInfo = buildDeviceInfo()
            val realContent = StringBuilder(deviceInfo)
                .append(emailContent)

            // The mailto selector limits the chooser to apps that handle email addresses, while
            // the ACTION_SEND intent carries recipient, subject and body.
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            val data = Uri.parse("mailto:${email}")
            selectorIntent.setData(data)
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            sendIntent.putExtra(
                Intent.EXTRA_TEXT, "$realContent")
            sendIntent.selector = selectorIntent
            // The chooser, titled with the subject, lets the user pick the email app each time.
            context.startActivity(Intent.createChooser(sendIntent, subject))
            Logger2.debug("EmailHelper", "content = ${realContent} \nemail = ${email}")
        } catch (e: Exception) {
            Logger2.error("EmailHelper", e)
        }
    }
}
