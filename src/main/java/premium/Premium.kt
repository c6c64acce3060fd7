package premium

import app.config2.AppConfigProvider
import locator.ServiceLocator

/** Whether the user has premium (no ads), as the app's config host answers. */
object Premium {
    @JvmStatic
    fun isPremium(): Boolean = ServiceLocator.get(AppConfigProvider::class.java).isPremium()
}
