package qx

import com.bumptech.glide.Glide
import core.AppContext
import java.io.File

/** Removes the cached pictures of wallpapers that are no longer shown. */
object CacheCleaner {
    fun delete(urls: List<String?>) {
        Thread {
            for (url in urls.filterNotNull()) {
                runCatching {
                    val file: File = Glide.with(AppContext.get()).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get()
                    file.delete()
                }
            }
        }.start()
    }
}
