/*
 * Fakes WhatsApp's sticker whitelist provider and installs WhatsApp packages through Robolectric's
 * package manager to test PackChecker. WhitelistProvider answers each query from the shared ADDED
 * set, keyed as "package:identifier". installWhatsApp registers a package and, unless told
 * otherwise, a live provider instance under that package's whitelist authority. The tests cover no
 * WhatsApp installed, one or both WhatsApp packages, and a package that has no provider.
 */
package app.blocklist

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WhatsApp's sticker whitelist provider as WhatsApp answers it: result 1 for packs it holds. */
class WhitelistProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
        // A row says added only for the is_whitelisted path, with this app's sticker provider as
        // the authority parameter, and for a key found in ADDED. For authority
        // "com.whatsapp.provider.sticker_whitelist_check" and identifier "p1", the key is
        // "com.whatsapp:p1".
        val added = uri.path == "/is_whitelisted" &&
            uri.getQueryParameter("authority") == "com.style.personal.stickercontentprovider" &&
            "${uri.authority!!.removeSuffix(".provider.sticker_whitelist_check")}:${uri.getQueryParameter("identifier")}" in ADDED
        // The reply is always exactly one row in a single "result" column, with 1 or 0.
        return MatrixCursor(arrayOf("result")).apply { addRow(arrayOf(if (added) 1 else 0)) }
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /**
         * The set is static, so it is shared by every provider instance and every test in the
         * class loader. A test that depends on it clears it first.
         */
        val ADDED = mutableSetOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
class PackCheckerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * With withProvider false, the package is installed but no provider is built, so nothing
     * answers queries to its authority.
     */
    private fun installWhatsApp(pkg: String, withProvider: Boolean = true) {
        val provider = ProviderInfo().apply {
            authority = "$pkg.provider.sticker_whitelist_check"
            packageName = pkg
            name = WhitelistProvider::class.java.name
            applicationInfo = ApplicationInfo().apply { packageName = pkg; enabled = true }
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = provider.applicationInfo
            providers = if (withProvider) arrayOf(provider) else null
        })
        // create(provider) attaches a provider instance under the ProviderInfo's authority, so
        // ContentResolver queries for that authority reach WhitelistProvider.
        if (withProvider) Robolectric.buildContentProvider(WhitelistProvider::class.java).create(provider)
    }

    @Test
    fun noWhatsAppMeansNothingIsAdded() {
        assertFalse(PackChecker.isWaInstalled(app.packageManager))
        assertFalse(PackChecker.isWaBusinessInstalled(app.packageManager))
        assertFalse(PackChecker.isWhitelisted(app, "p1"))
    }

    @Test
    fun packIsAddedOnlyWhenEveryInstalledWhatsAppHoldsIt() {
        // Entries left over from an earlier test would otherwise count as added.
        WhitelistProvider.ADDED.clear()
        installWhatsApp("com.whatsapp")
        WhitelistProvider.ADDED += "com.whatsapp:p1"
        assertTrue(PackChecker.isWaInstalled(app.packageManager))
        assertTrue(PackChecker.isPackAdded(app, "p1"))
        assertFalse(PackChecker.isPackAdded(app, "p2"))

        installWhatsApp("com.whatsapp.w4b")
        // Once the business package is installed, "p1" is held only by com.whatsapp, so the pack
        // no longer counts as whitelisted until both keys are present.
        assertFalse(PackChecker.isWhitelisted(app, "p1"))
        WhitelistProvider.ADDED += "com.whatsapp.w4b:p1"
        assertTrue(PackChecker.isWhitelisted(app, "p1"))
    }

    @Test
    fun whatsAppWithoutWhitelistProviderCountsAsNotAdded() {
        installWhatsApp("com.whatsapp", withProvider = false)
        assertTrue(PackChecker.isWhatsAppInstalled(app.packageManager))
        // The package is found, but no provider answers for its authority, and the pack is
        // reported as not installed.
        assertFalse(PackChecker.isPackInstalled(app, "p1"))
    }
}
