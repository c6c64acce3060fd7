/*
 * Result of a data load: a list of strings or a wrapped failure.
 */
package tenor

sealed class DataState {
    class Loaded(val data: List<String>) : DataState()
    class Failure(private val throwable: Throwable) : DataState()
}
