/*
 * Checks the key-value store's round trips: typed writes read back through a second store, arrays
 * that keep repeats beside sets that merge them, and values that expire. Writes go through
 * KeyValueStore.getInstance(). Persistence is shown by constructing a fresh KeyValueStore() and
 * reading from it.
 */
package storage

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {
    @Test
    fun valuesOutliveARestartOfTheStoreAndReadAsAnyType() {
        val store = KeyValueStore.getInstance()
        store.put("rated", true)
        store.putInt("count", 41)
        // 41 incremented once gives the 42 read below, both as Int and as Long.
        store.increment("count")
        store.addToSet("packs", "a", "b")
        // addToSet merges, so b is kept once and the set reads a, b, c.
        store.addToSet("packs", "b", "c")
        store.put("remote_user_group_id", 7L)

        val restarted = KeyValueStore()
        assertTrue(restarted.getBoolean("rated"))
        assertEquals(42, restarted.getInt("count"))
        assertEquals(42L, restarted.getLong("count"))
        assertArrayEquals(arrayOf("a", "b", "c"), restarted.getStringArray("packs"))
        // A Long read as a string gives its decimal text, 7.
        assertEquals("7", restarted.getString("remote_user_group_id"))
        // A missing key reads as 0, or as the passed default.
        assertEquals(0, restarted.getInt("missing"))
        assertEquals("d", restarted.getString("missing", "d"))
    }

    @Test
    fun arraysKeepDuplicatesUntilRemovedAndSetsDoNot() {
        val store = KeyValueStore.getInstance()
        // Unlike addToSet, add keeps the repeated s1, and remove then drops both copies.
        store.add("used_stickers", "s1", "s2", "s1")
        assertArrayEquals(arrayOf("s1", "s2", "s1"), store.getArray("used_stickers"))
        store.remove("used_stickers", "s1")
        assertArrayEquals(arrayOf("s2"), store.getArray("used_stickers"))
        assertTrue(store.contains("used_stickers", "s2"))
        assertFalse(store.contains("used_stickers", "s1"))
        // A key never written reads as an empty array, not null.
        assertEquals(0, store.getStringArray("never_set").size)
    }

    @Test
    fun aValueWithATimeToLiveReadsAsAbsentOnceItHasPassed() {
        val store = KeyValueStore.getInstance()
        store.putWithExpiry("app_rated", 60_000L, true)
        assertTrue(store.getBoolean("app_rated"))
        // A time to live of -1 has already passed, so the value reads as false, null from getRaw,
        // and absent to contains.
        store.putWithExpiry("user_synced", -1L, true)
        assertFalse(store.getBoolean("user_synced"))
        assertNull(store.getRaw("user_synced"))
        assertFalse(store.contains("user_synced"))
        // a plain put clears an earlier time to live
        store.putWithExpiry("flag", -1L, true)
        store.put("flag", true)
        assertTrue(store.getBoolean("flag"))
        // counting keeps the time to live of the counter
        store.putWithTtlSeconds("download_count", -1L, 5)
        // The 5 stored with a -1 second time to live has expired, so increment starts from absent
        // and returns 1, not 6.
        assertEquals(1, store.increment("download_count"))
    }
}
