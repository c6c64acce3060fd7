/*
 * Opens an email chooser for reporting a sticker link to the feedback address from remote config.
 * sendFeedbackEmail builds the subject from string resources and calls buildReportBody for a text
 * body. That body lists the app name and version, the link, the user id and a question prompt.
 * appName and buildReportBody catch their own exceptions, so a failure yields null or a partial
 * body instead of aborting the send.
 */
package sticker.preview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config.RemoteConfigLoader
import core.AppContext
import logging.Logger2
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.UserCenter
import com.style.personal.R

object FeedbackEmailSender {
    private const val TAG = "ReportSendEmail"

    /**
     * Each section starts with formatLabel's "Label:\t" prefix followed by a value, and Content
     * gets an extra tab. UID is followed by two blank lines. The body ends with the tips line and
     * the bare label with nothing after it.
     */
    private fun buildReportBody(content: String, tips: String, label: String): String {
        val sb = StringBuilder()
        try {
            sb.append(formatLabel("App"))
                .append(appName)
                .append("\t")
                .append(IoUtils.getVersionName(AppContext.getContext()))
                .append("(").append(IoUtils.getVersionCode(AppContext.getContext())).append(")")
                .append("\n")

            sb.append(formatLabel("Content"))
                .append("\t")
                .append(content)
                .append("\n")

            sb.append(formatLabel("UID"))
                .append(UserCenter.getInstance().userId)
                .append("\n")
                .append("\n")
                .append("\n")

            sb.append(tips)
                .append("\n")
                .append(formatLabel(label))

        } catch (e: Exception) {
            Logger2.logException(TAG, e)
        }
        return sb.toString()
    }

    private fun formatLabel(label: String): String {
        return "$label:\t"
    }

    val appName: String?
        @Synchronized get() {
            try {
                val context = AppContext.getContext()
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // A missing applicationInfo gives resource id 0, whose lookup throws and is
                // caught, so the getter returns null.
                val labelRes = packageInfo.applicationInfo?.labelRes ?: 0
                return context.resources.getString(labelRes)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    @SuppressLint("IntentReset")
    fun sendFeedbackEmail(context: Context, link: String) {
        try {
            val email = RemoteConfigLoader.getInstance().feedbackEmail
            val emailTitle =
                context.resources.getString(R.string.feedback) + " - " + context.resources.getString(
                    R.string.report_section_10
                )

            val tipString = context.resources.getString(R.string.wts_your_q)
            val tipQ = context.resources.getString(R.string.question)
            val emailContent = buildReportBody(link, tipString, tipQ)

            // The SENDTO mailto intent is set as the selector so the chooser offers email apps.
            // The ACTION_SEND intent carries the recipient, subject and body extras.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.setData(Uri.parse("mailto:$email"))

            val data = Intent(Intent.ACTION_SEND)
            data.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            data.putExtra(Intent.EXTRA_SUBJECT, emailTitle)
            data.putExtra(Intent.EXTRA_TEXT, emailContent)
            data.selector = intent
            context.startActivity(Intent.createChooser(data, emailTitle))
            Logger2.log(TAG, "content = $emailContent \nemail = $email")
        } catch (e: Exception) {
            Logger2.logException(TAG, e)
        }
    }
}
