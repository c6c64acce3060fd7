/*
 * Adds filterExcluded, which drops strings found in AppConfigProvider's keywords, fetching the
 * keywords again for each element.
 */
package app.blocklist

import app.config2.AppConfigProvider
import locator.ServiceLocator

object StringArrayUtils {
    @JvmStatic
    fun Array<String>.filterExcluded(): Array<String> {
        val list = this.filter { it !in ServiceLocator.get(AppConfigProvider::class.java).getKeywords() }
        return list.toTypedArray()
    }
}
