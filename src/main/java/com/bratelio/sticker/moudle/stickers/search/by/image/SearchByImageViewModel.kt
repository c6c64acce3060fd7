package com.bratelio.sticker.moudle.stickers.search.by.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.data.config.HttpApisConf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import kotlin.math.abs

/**
 * Scans a picture: compares its average colour with those of the content server's newest stickers
 * and reports the closest ones, nearest first.
 */
class SearchByImageViewModel : ViewModel() {
    private val state = MutableStateFlow<SearchUiState>(SearchUiState.Idle)
    val uiState: StateFlow<SearchUiState> = state
    private var job: Job? = null
    private val client = OkHttpClient()

    fun search(imagePath: String) {
        job?.cancel()
        state.value = SearchUiState.Scanning(imagePath)
        job = viewModelScope.launch {
            val matches = withContext(Dispatchers.IO) { runCatching { findSimilar(imagePath) }.getOrDefault(emptyList()) }
            state.value = SearchUiState.Result(matches)
        }
    }

    fun reset() {
        job?.cancel()
        state.value = SearchUiState.Idle
    }

    private fun findSimilar(imagePath: String): List<ImageMatch> {
        val target = averageColor(BitmapFactory.decodeFile(imagePath)) ?: return emptyList()
        val apis = HttpApisConf()
        val rows = JSONArray(fetch("${apis.host}/${apis.version}/r/s/tabs/news?limit=$CANDIDATES")?.toString(Charsets.UTF_8) ?: return emptyList())
        return (0 until rows.length()).mapNotNull { i ->
            val row = rows.getJSONObject(i)
            val url = row.optString("thumbnail").ifEmpty { row.optString("original") }
            val bytes = runCatching { fetch(url) }.getOrNull() ?: return@mapNotNull null
            val color = averageColor(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) ?: return@mapNotNull null
            ImageMatch(row.getString("id"), url, distance(target, color))
        }.sortedBy { it.distance }.take(MAX_RESULTS)
    }

    private fun fetch(url: String): ByteArray? =
        client.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.bytes() else null }

    /** The mean colour of the opaque pixels, sampled on a 16x16 grid; null when there are none. */
    private fun averageColor(bitmap: Bitmap?): Int? {
        if (bitmap == null) return null
        var r = 0L; var g = 0L; var b = 0L; var n = 0
        for (y in 0 until 16) for (x in 0 until 16) {
            val p = bitmap.getPixel(x * bitmap.width / 16, y * bitmap.height / 16)
            if (Color.alpha(p) < 128) continue
            r += Color.red(p); g += Color.green(p); b += Color.blue(p); n++
        }
        return if (n == 0) null else Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }

    private fun distance(a: Int, b: Int) =
        abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b))

    private companion object {
        const val CANDIDATES = 50
        const val MAX_RESULTS = 12
    }
}
