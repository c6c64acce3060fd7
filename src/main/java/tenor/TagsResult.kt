/*
 * Result of a tags load: Tenor category tags or a wrapped error.
 */
package tenor

import com.bratelio.sticker.pojo.TenorCategoriesTag

sealed class TagsResult {
    data class Success(val tags: List<TenorCategoriesTag>) : TagsResult()
    data class Error(private val exception: Throwable) : TagsResult()
}
