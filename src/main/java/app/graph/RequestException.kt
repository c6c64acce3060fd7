/*
 * Exception for request failures that carries only an optional detail message and passes it to
 * RequestBaseException.
 */
package app.graph

class RequestException :
    RequestBaseException {

    constructor(detailMessage: String?) : super(detailMessage)

    companion object {
        /**
         * The serialization version identifier.
         */
        const val serialVersionUID: Long = 1L
    }
}
