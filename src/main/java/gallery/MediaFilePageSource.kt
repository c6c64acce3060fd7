/*
 * Pages images from the device media store for a paging library, newest modified first, using the
 * key as a row offset. Each load runs one query on the IO dispatcher and keeps rows whose file
 * still exists on disk. It then filters those rows by width-to-height ratio against a range built
 * from two remote config values. The next key advances by the page size over raw rows, not kept
 * items, so dropped rows never shift later offsets.
 */
package gallery

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingState
import core.AppContext
import app.config.RemoteConfigLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import logging.Logger2

class MediaFilePageSource(
    private val pageSize: Int,
    private val filterMode: Int // 0 = inside, 1 = outside, 2 = all
) : ReusablePagingSource<Int, MediaFile>() {
    /**
     * Read once on first use, which happens on the IO thread inside the first load; each bound is
     * used below as its reciprocal.
     */
    private val minRatio by lazy { RemoteConfigLoader.getInstance().ngalleryScanPercentMin }
    private val maxRatio by lazy { RemoteConfigLoader.getInstance().ngalleryScanPercentMax }

    companion object

    /**
     * Returns the kept items and whether the query filled the whole limit, which the caller reads
     * as meaning more rows are available.
     */
    private fun queryMediaPage(limit: Int, offset: Int, filterMode: Int): Pair<List<MediaFile>, Boolean> {
        val itemList = mutableListOf<MediaFile>()
        var count = 0

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )

        val mimeTypes = arrayOf("image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif")
        val selection =
            "(mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ?)"

        val uri = MediaStore.Files.getContentUri("external")

        // From Android 11, paging and sorting go into a query Bundle; older releases append the
        // limit and offset to the sort order string instead.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val args = Bundle().apply {
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mimeTypes)
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED))
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }
            AppContext.context.contentResolver.query(
                uri,
                projection,
                args,
                null
            )
        } else {
            AppContext.context.contentResolver.query(
                uri,
                projection,
                selection,
                mimeTypes,
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} desc limit $limit offset $offset"
            )
        }

        cursor?.use { c ->
            while (c.moveToNext()) {
                // Counted before any checks so the has-more test sees every returned row,
                // including rows skipped below.
                count++
                try {
                    val id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val name = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                    val imageUri =
                        ContentUris.withAppendedId(uri, id)
                    val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    val width = c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    val height = c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    val size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
                    val mime =
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))

                    // Rows whose file is gone from disk are dropped, so a page can hold fewer than
                    // limit items.
                    if (File(path).exists()) {
                        itemList.add(
                            MediaFile(
                                imageUri,
                                name,
                                id,
                                path,
                                width,
                                height,
                                size,
                                mime,
                                0L
                            )
                        )
                    }
                } catch (t: Throwable) {
                    // Rows that cannot be read are skipped
                }
            }
        }

        // Each remote value is inverted; for example, a value of 0.5 gives a bound of 2.0.
        val reversedMin = 1.0 / minRatio
        val reversedMax = 1.0 / maxRatio
        Logger2.debug("MediaFilePageSource", "sticker range min = $reversedMin max = $reversedMax")
        // Mode 0 keeps a ratio only when it lies between the two inverted bounds, inclusive. A
        // zero height gives an infinite ratio, or NaN when the width is also zero, and NaN lies in
        // no range.
        val stickerRange = reversedMin..reversedMax
        val filtered = itemList.filter {
            val ratio = it.width.toDouble() / it.height
            when (filterMode) {
                0 -> stickerRange.contains(ratio)
                1 -> !stickerRange.contains(ratio)
                2 -> true
                else -> true
            }
        }

        // For example, limit 20 with 20 rows read but 6 files missing gives 14 items and true, so
        // another page is requested; 19 rows read gives false and ends paging.
        return Pair(filtered, count >= limit)
    }

    /**
     * No refresh anchor is kept, so every refresh reloads from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaFile>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaFile> {
        val position = params.key ?: 0
        return try {
            // The query runs off the main thread; any exception thrown there reaches the catch
            // below and becomes an error result.
            val (items, hasMore) = withContext(Dispatchers.IO) {
                runCatching {
                    queryMediaPage(
                        limit = pageSize, offset = position, filterMode = filterMode
                    )
                }.getOrThrow()
            }
            // Keys step by pageSize to match the query offset, and no previous key is ever given,
            // so paging only moves forward.
            val nextKey = if (!hasMore) null else position + pageSize
            Logger2.debug(
                "MediaFilePageSource",
                "position $position data=" + items.map { it.uri })
            Logger2.debug("MediaFilePageSource", "data size = ${items.size} fromPosition = $filterMode")
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = nextKey
            )

        } catch (t: Throwable) {
            Logger2.error("MediaFilePageSource", "load error", t)
            LoadResult.Error(t)
        }
    }

}
