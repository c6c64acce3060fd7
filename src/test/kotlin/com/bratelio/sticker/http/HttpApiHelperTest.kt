/*
 * Calls HttpApiHelper against a local content server run by ContentServerRule. Before each test,
 * NetworkHost settings are registered in ServiceLocator. One test reads a pack list in two pages,
 * using limit and the last identifier as the after cursor, and checks the pages don't overlap. The
 * other checks that an unknown path gives code -404. It also checks that a GET made with useCache
 * can be read back by readCachedResponse with the same path and parameters. Success is code 10000
 * in both tests.
 */
package com.bratelio.sticker.http

import app.network.NetworkHost
import com.bratelio.sticker.data.config.HttpApisConf
import kotlinx.coroutines.runBlocking
import locator.ServiceLocator
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ContentServerRule

/**
 * The pack lists come through the project's HTTP layer from the content server stand-in: pages by
 * limit and cursor, failures as negated HTTP status, cached GETs readable afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class HttpApiHelperTest {
    @get:Rule
    val server = ContentServerRule()

    /** The app's settings as the HTTP layer reads them; the host comes from http_apis.host. */
    private class Settings(private val token: String?) : NetworkHost {
        var cleared = 0
        override fun isOffline() = false
        override fun getApiAuthorization() = token
        override fun clearApiAuthorization() { cleared++ }
        override fun getApiExpireTime() = 300000L
        override fun getContentLang() = 0L
        override fun isDebugEnabled() = false
        override fun getTag() = "test"
        override fun getHttpApisConf() = HttpApisConf().apply { host = "https://api.exampleapp.example"; version = "v1"; timeout = 5000 }
        override fun getSuperApiVersion() = "test"
    }

    @Before
    fun settings() {
        ServiceLocator.register(NetworkHost::class.java, Settings("token"))
    }

    /**
     * Accepts both body shapes: a bare JSON array, or an object whose "data" array holds the
     * packs. An object without "data" yields an empty array.
     */
    private fun packs(result: Result): JSONArray {
        val body = result.content.trim()
        return if (body.startsWith("[")) JSONArray(body) else JSONObject(body).optJSONArray("data") ?: JSONArray()
    }

    @Test
    fun pagesOfPacksComeFromTheContentServer() = runBlocking {
        val first = HttpApiHelper.getSuspend("/r/p/tabs/news", mapOf("limit" to 2))
        // first.msg is the assertion message, so a failure shows the server's own text next to the
        // code.
        assertEquals(first.msg, 10000, first.code)
        val page1 = packs(first)
        assertEquals(2, page1.length())
        val last = page1.getJSONObject(1).getString("identifier")
        // The second page keeps limit 2 and sets after to the identifier of the last pack on the
        // first page.
        val next = packs(HttpApiHelper.getSuspend("/r/p/tabs/news", mapOf("limit" to 2, "after" to last)))
        assertTrue(next.length() > 0)
        val ids = (0 until page1.length()).map { page1.getJSONObject(it).getString("identifier") }
        assertTrue("next page repeats none of the first", (0 until next.length()).none { next.getJSONObject(it).getString("identifier") in ids })
    }

    @Test
    fun failuresAndCacheFollowTheirRules() = runBlocking {
        // An unknown list does not throw; it comes back as a Result whose code is -404.
        assertEquals(-404, HttpApiHelper.getSuspend("/r/p/no/such/list").code)

        val cached = HttpApiHelper.getSuspend("/r/p/tabs/tops", mapOf("limit" to 1), useCache = true)
        assertEquals(10000, cached.code)
        // The cache is read with exactly the path and limit 1 of the GET, and must equal the body
        // that GET returned.
        assertEquals(cached.content, HttpApiHelper.readCachedResponse("/r/p/tabs/tops", mapOf("limit" to 1)))
    }
}
