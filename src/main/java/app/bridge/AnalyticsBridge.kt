/*
 * Contract for analytics and link handling. It covers an enabled and debug check, URI rewriting,
 * and impression, click, dismiss and view events keyed by screen. It also covers opening URIs with
 * or without extras, and encoding names, which may be null.
 */
package app.bridge

import android.content.Context
import android.net.Uri
import android.os.Bundle

interface AnalyticsBridge {
    fun isEnabled(): Boolean
    fun isDebug(): Boolean
    fun rewriteUri(uri: Uri): Uri

    fun logImpression(context: Context, screen: String, position: String)
    fun logClick(context: Context, screen: String, position: String)
    fun logDismiss(context: Context, screen: String, reason: String?)
    fun logView(context: Context, screen: String, viewName: String)

    fun openUri(context: Context, uri: Uri, screen: String)
    fun openWithExtras(context: Context, screen: String, uri: Uri, source: String, extras: Bundle)

    fun encodeName(name: String?): String
}
