/*
 * Wraps each call of the shared Tenor service in a cold Flow that makes the request when collected
 * and emits the single decoded result. Nothing runs until collection, each collection repeats the
 * request, and errors from the service reach the collector.
 */
package api

import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TenorRepository  {

    fun search(
        q: String,
        pos: String?,
        limit: Int?
    ): Flow<TenorSearchBean> = flow {
        // Null pos or limit are handed to the service unchanged.
        val bean = TenorServiceHolder.tenorService.search(
            q = q,
            pos = pos,
            limit = limit
        )
        emit(bean)
    }

    fun categories(): Flow<TenorCategoriesBean> = flow {
        val bean = TenorServiceHolder.tenorService.fetchCategories()
        emit(bean)
    }

    /**
     * Unlike search, q may be null here.
     */
    fun trending(q: String?, limit: Int?): Flow<TenorTrendingBean> = flow {
        val bean = TenorServiceHolder.tenorService.fetchFeatured(q = q, limit = limit)
        emit(bean)
    }

    fun trendingTerms(): Flow<TenorSearchSuggestion> = flow {
        val bean = TenorServiceHolder.tenorService.fetchTrendingTerms()
        emit(bean)
    }

    fun autocomplete(q: String): Flow<TenorSearchSuggestion> = flow {
        val bean = TenorServiceHolder.tenorService.fetchAutocomplete(q = q)
        emit(bean)
    }
}
