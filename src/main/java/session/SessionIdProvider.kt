package session

import java.util.UUID

/** The id of this run of the app: made once per process, shared by every event of the run. */
object SessionIdProvider {
    private val sessionId: String = UUID.randomUUID().toString().replace("-", "")

    @JvmStatic
    fun getSessionId(): String = sessionId
}
