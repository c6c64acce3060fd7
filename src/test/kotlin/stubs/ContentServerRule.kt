package stubs

import contentserver.ContentServer
import org.junit.rules.ExternalResource
import java.nio.file.Path

/**
 * Starts the content server stand-in (stubs/server) in this JVM on a free port and points the app
 * at it through the settings http_apis.host and tenor.base_url (system properties), restoring them
 * afterwards. Per test: `@get:Rule val server = ContentServerRule()`. To have the address set
 * before the Application starts, make it a class rule (`companion object { @ClassRule @JvmField
 * val server = ContentServerRule() }`); Robolectric then runs the test in another class loader, so
 * read the address there from System.getProperty(ContentServerRule.HOST).
 */
class ContentServerRule : ExternalResource() {
    lateinit var server: ContentServer
    private val saved = HashMap<String, String?>()

    /** The server's address, e.g. http://127.0.0.1:40123. */
    val url: String get() = server.url()

    public override fun before() {
        // the same port every time, in every class loader (a system property): the app keeps HTTP
        // clients built for the first address
        server = ContentServer.start(Integer.getInteger(PORT, 0), Path.of("stubs/server/data"))
        System.setProperty(PORT, server.url().substringAfterLast(':'))
        for (key in listOf(HOST, TENOR)) {
            saved[key] = System.getProperty(key)
            System.setProperty(key, server.url())
        }
    }

    public override fun after() {
        server.stop()
        for ((key, value) in saved) {
            if (value == null) System.clearProperty(key) else System.setProperty(key, value)
        }
    }

    companion object {
        private const val PORT = "contentserver.port"
        const val HOST = "http_apis.host"
        const val TENOR = "tenor.base_url"
    }
}
