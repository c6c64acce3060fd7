/*
 * Outcome of one trending load: results tagged with the requesting portal, or the caught
 * exception.
 */
package tenor

import com.bratelio.sticker.pojo.TenorTrendingResult

sealed class TrendingState {

    data class Success(val data: List<TenorTrendingResult>, val portal: String): TrendingState()

    data class Error(val exception: Throwable) : TrendingState()


}
