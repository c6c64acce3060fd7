/*
 * Checks the content provider that other apps in the family query under an authority built from
 * the package name. It serves remote config keys under remoteconfig/, key-value store entries
 * under litecache/ and a notification flag, each as a one-cell cursor. setUp snapshots the remote
 * config values and registers an AppIdentity with ServiceLocator, and only then attaches the
 * provider. restore resets the defaults to that snapshot, so the app_family default added by the
 * test is not left behind. read() wraps the query and reads the cell with its cursor type.
 */
package com.bratelio.appfamily

import android.net.Uri
import app.AppIdentity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import locator.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.KeyValueStore

/** What the family's other apps read from this one: a remote config value, a stored value, the notification switch. */
@RunWith(RobolectricTestRunner::class)
class AppFamilyContentProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val authority = "${app.packageName}.appfamilycontentprovider"
    private val config = FirebaseRemoteConfig.getInstance()
    private lateinit var saved: Map<String, Any>

    @Before
    fun setUp() {
        // asString() turns each value into text so the snapshot can be handed straight back to
        // setDefaultsAsync in restore().
        saved = config.all.mapValues { it.value.asString() }
        // the Application registers who the app is before providers start
        ServiceLocator.register(AppIdentity::class.java, object : AppIdentity {
            override val packageName: String get() = app.packageName
        })
        // The identity is registered before this line, in the same order the app starts in.
        Robolectric.setupContentProvider(AppFamilyContentProvider::class.java, authority)
    }

    @After
    fun restore() {
        config.setDefaultsAsync(saved)
    }

    /**
     * Gives null when the provider returns no cursor, as for the unknown path "other". Otherwise
     * it reads the first row's first column: as Int when the cursor types it integer, else as
     * String.
     */
    private fun read(path: String): Any? = app.contentResolver.query(Uri.parse("content://$authority/$path"), null, null, null, null)?.use {
        it.moveToFirst()
        if (it.getType(0) == android.database.Cursor.FIELD_TYPE_INTEGER) it.getInt(0) else it.getString(0)
    }

    @Test
    fun answersRemoteConfigStoredValuesAndTheNotificationSwitch() {
        // Adds app_family on top of the snapshot so every other default keeps its value.
        config.setDefaultsAsync(saved + ("app_family" to "[\"com.example.other\"]"))
        KeyValueStore.getInstance().putString("family_key", "kept")
        assertEquals("[\"com.example.other\"]", read("remoteconfig/app_family"))
        assertEquals("kept", read("litecache/family_key"))
        // A key that was never stored reads back as an empty string, not null.
        assertEquals("", read("litecache/never_stored"))
        // The notification switch is the one integer-typed answer here, so read() hands back Int
        // 1.
        assertEquals(1, read("notification"))
        assertNull(read("other"))
        // Any litecache key, even "x" which was never stored, gets the single-item MIME type.
        assertEquals("vnd.android.cursor.item/litecache", app.contentResolver.getType(Uri.parse("content://$authority/litecache/x")))
    }
}
