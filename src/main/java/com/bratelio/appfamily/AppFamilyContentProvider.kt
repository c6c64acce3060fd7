/*
 * Serves read-only lookups to other apps through a content provider: a remote config value by key,
 * a string from the key-value store by key, and whether this app's notifications are enabled.
 * onCreate registers three URI patterns under an authority built from the package name. query
 * turns the matched code into a one-row MatrixCursor, and getType maps the same codes to item MIME
 * types. Insert, update and delete change nothing.
 */
package com.bratelio.appfamily

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import app.AppIdentity
import storage.KeyValueStore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.sticker.superman.RemoteConfigHelper
import locator.ServiceLocator

/**
 * Expose data to the App Family apps.
 */
class AppFamilyContentProvider : ContentProvider() {

    /**
     * Firebase Remote Config 实例
     */
    private val remoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    /**
     * KeyValueStore 实例
     */
    private val liteCache: KeyValueStore by lazy { KeyValueStore.getInstance() }

    /**
     * Both stores are lazy, so neither is touched here. The shared matcher must be filled before
     * any query, because an empty matcher sends every URI to the null branch.
     */
    override fun onCreate(): Boolean {
        // authority prefix of this provider
        val packageName = ServiceLocator.of(AppIdentity::class.java).packageName
        // The * stands for exactly one segment, so .../remoteconfig/foo matches code 100 with key
        // foo, while .../remoteconfig/a/b matches nothing.
        uriMatcher.addURI("$packageName.appfamilycontentprovider", "remoteconfig/*", 100)
        uriMatcher.addURI("$packageName.appfamilycontentprovider", "notification", 200)
        uriMatcher.addURI("$packageName.appfamilycontentprovider", "litecache/*", 300)
        return true
    }

    override fun query(
        uri: Uri, projection: Array<String?>?, selection: String?, selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        // URIs that match no registered pattern fall to else and return null rather than throwing.
        return when (uriMatcher.match(uri)) {
            100 -> {
                val key = uri.lastPathSegment ?: throw IllegalArgumentException("Unknown uri: $uri")
                val value = RemoteConfigHelper.getString(remoteConfig, key)
                MatrixCursor(arrayOf("value")).apply {
                    // A missing value becomes an empty string, so the cursor always holds exactly
                    // one row under the column value.
                    addRow(arrayOf(value ?: ""))
                }
            }
            300 -> {
                val key = uri.lastPathSegment ?: throw IllegalArgumentException("Unknown uri: $uri")
                val value = liteCache.getString(key)
                MatrixCursor(arrayOf("value")).apply {
                    addRow(arrayOf(value ?: ""))
                }
            }
            200 -> {
                // The result is reported as 1 or 0 in an integer column named enabled rather than
                // as a boolean.
                val enabled = if (NotificationManagerCompat.from(context!!).areNotificationsEnabled()) 1 else 0
                MatrixCursor(arrayOf("enabled")).apply {
                    addRow(arrayOf(enabled))
                }
            }
            else -> null
        }
    }

    /**
     * Unregistered codes yield null here, as they do in query.
     */
    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            100 -> "vnd.android.cursor.item/remoteconfig"
            200 -> "vnd.android.cursor.item/notification"
            300 -> "vnd.android.cursor.item/litecache"
            else -> null
        }
    }

    /**
     * Writes are not supported: insert returns no URI, and delete and update report zero affected
     * rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    companion object {
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }
}
