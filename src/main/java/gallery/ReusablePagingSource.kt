package gallery

import androidx.paging.PagingSource

// Allows the same key to be used for more than one load.
abstract class ReusablePagingSource<K : Any, V : Any> : PagingSource<K, V>() {
    /**
     * With this true, Paging does not throw when the same key is loaded twice in a row.
     */
    override val keyReuseSupported: Boolean
        get() = true
}
