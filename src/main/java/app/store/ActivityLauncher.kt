/*
 * Turns a target into a view intent and starts it, trying the store app first for store pages when
 * asked. Builder assembles store links whose utm parameters are packed into one encoded referrer
 * value. The many aliases all lead to setPackageName, the put-based setters, getDefaultTarget or
 * launch.
 */
package app.store

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import core.AppContext

/**
 * Opens store pages and links. A target is a link ("https://...", "market://...") or an app
 * package name, which becomes its Play Store page. Store links carry their referrer parameters.
 */
object ActivityLauncher {
    const val STORE_PACKAGE = "com.android.vending"
    private const val STORE_URL = "https://play.google.com/store/apps/details?id="

    /** Builds a Play Store link for an app with utm referrer parameters. */
    class Builder {
        private var packageName: String? = null
        /**
         * Keeps keys in their first-set order. A later call for the same key overwrites its value,
         * so setMedium, channel and type share utm_medium and the last one wins.
         */
        private val params = LinkedHashMap<String, String>()

        fun setPackageName(value: String) = apply { packageName = value }
        fun setAndroidId(value: String) = setPackageName(value)
        fun packageName(value: String) = setPackageName(value)
        fun target(value: String) = setPackageName(value)
        fun setSource(value: String) = put("utm_source", value)
        fun source(value: String) = setSource(value)
        fun setMedium(value: String) = put("utm_medium", value)
        fun channel(value: String) = setMedium(value)
        fun type(value: String) = setMedium(value)
        fun setCampaign(value: String) = put("utm_campaign", value)
        fun campaign(value: String) = setCampaign(value)
        fun appKey(value: String) = setCampaign(value)
        fun setContent(value: String) = put("utm_content", value)
        fun key(value: String) = setContent(value)
        fun placement(value: String) = put("utm_term", value)
        fun setTitle(value: String) = put("title", value)
        fun setSubtitle(value: String) = put("subtitle", value)

        private fun put(key: String, value: String) = apply { params[key] = value }

        fun build(): String {
            // With no package set, the link points at this app's own package.
            val pkg = packageName ?: AppContext.getContext().packageName
            if (params.isEmpty()) return STORE_URL + pkg
            // Each value is encoded, and then the whole referrer is encoded again. Package a.b
            // with source "x y" and medium m gives the base link plus
            // a.b&referrer=utm_source%3Dx%2520y%26utm_medium%3Dm.
            val referrer = params.entries.joinToString("&") { "${it.key}=${Uri.encode(it.value)}" }
            return STORE_URL + pkg + "&referrer=" + Uri.encode(referrer)
        }
    }

    @JvmStatic fun builder() = Builder()
    @JvmStatic fun newBuilder() = Builder()
    @JvmStatic fun newLinkBuilder() = Builder()

    /** This app's own store page. */
    @JvmStatic fun getDefaultTarget(): String = Builder().setSource("GP-Link").build()
    @JvmStatic fun defaultTarget() = getDefaultTarget()
    @JvmStatic fun defaultPage() = getDefaultTarget()
    @JvmStatic fun storeTarget() = getDefaultTarget()
    @JvmStatic fun getStoreTarget() = getDefaultTarget()
    @JvmStatic fun getStoreUrl() = getDefaultTarget()
    @JvmStatic fun getStoreLink() = getDefaultTarget()
    @JvmStatic fun getStorePage() = getDefaultTarget()
    @JvmStatic fun getDefaultStore() = getDefaultTarget()
    @JvmStatic fun getMarketTarget() = getDefaultTarget()
    @JvmStatic fun getMarketPackage(): String = AppContext.getContext().packageName
    @JvmStatic fun getAppPackageName() = getMarketPackage()

    /** The Uri a target opens: links as they are, package names as their store page. */
    @JvmStatic
    fun toUri(target: String): Uri = Uri.parse(if (target.contains("://")) target else STORE_URL + target)

    /**
     * Opens the target; store pages go to the store app first when [preferStore], and to any app
     * that can show them otherwise. Returns false when nothing could open it.
     */
    @JvmStatic
    fun launch(context: Context?, target: String, preferStore: Boolean): Boolean {
        if (context == null) return false
        val uri = toUri(target)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Starting an activity from a context that is not an Activity needs the new-task flag.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A bare package name becomes a play.google.com link through toUri, so it counts as a
        // store page. Other https links do not, and preferStore has no effect on them.
        val isStore = uri.scheme == "market" || uri.host == "play.google.com"
        if (preferStore && isStore) {
            try {
                // Starts a copy, so the package restriction does not carry over to the fallback.
                // If the store app is absent, the copy fails and the plain intent below is tried.
                context.startActivity(Intent(intent).setPackage(STORE_PACKAGE))
                return true
            } catch (ignored: ActivityNotFoundException) {
            }
        }
        // Only ActivityNotFoundException is turned into false. Other failures from startActivity
        // propagate to the caller.
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Uses the context from AppContext and prefers the store app.
     */
    @JvmStatic fun launch(target: String) = launch(AppContext.getContext(), target, true)
    @JvmStatic fun openLink(target: String) = launch(target)
    @JvmStatic fun open(context: Context?, target: String, preferStore: Boolean) = launch(context, target, preferStore)
    @JvmStatic fun openPage(context: Context?, target: String, preferStore: Boolean) = launch(context, target, preferStore)
    @JvmStatic fun openUrl(context: Context?, target: String, preferStore: Boolean) = launch(context, target, preferStore)
    @JvmStatic fun openStore(context: Context?, target: String, preferStore: Boolean) = launch(context, target, preferStore)
    @JvmStatic fun openMarket(context: Context?, target: String, preferStore: Boolean) = launch(context, target, preferStore)
    @JvmStatic fun openGooglePlay(context: Context?, target: String, preferStore: Boolean) = launch(context, target, preferStore)
    @JvmStatic fun startActivity(context: Context?, target: String, preferStore: Boolean) = launch(context, target, preferStore)
    @JvmStatic fun openMarket(context: Context?, target: String) = launch(context, target, true)
    @JvmStatic fun openMarketPage(context: Context?, target: String) = launch(context, target, true)
}
