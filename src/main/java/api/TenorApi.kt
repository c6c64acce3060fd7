/*
 * Retrofit suspend endpoints for Tenor's v2 search, categories, featured, trending-terms and
 * autocomplete calls, each decoded into its bean. The pos and limit arguments are nullable, and
 * Retrofit leaves a null @Query parameter out of the URL. Paging passes the pos taken from an
 * earlier response.
 */
package api

import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import retrofit2.http.GET
import retrofit2.http.Query

/** Tenor's v2 API as TenorRepository calls it. */
interface TenorApi {
    @GET("v2/search")
    suspend fun search(@Query("q") q: String, @Query("pos") pos: String?, @Query("limit") limit: Int?): TenorSearchBean

    @GET("v2/categories")
    suspend fun fetchCategories(): TenorCategoriesBean

    /**
     * The Kotlin parameter is named q, but it is sent as the pos query.
     */
    @GET("v2/featured")
    suspend fun fetchFeatured(@Query("pos") q: String?, @Query("limit") limit: Int?): TenorTrendingBean

    @GET("v2/trending_terms")
    suspend fun fetchTrendingTerms(): TenorSearchSuggestion

    @GET("v2/autocomplete")
    suspend fun fetchAutocomplete(@Query("q") q: String): TenorSearchSuggestion
}
