package gx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config2.AppConfigProvider
import locator.ServiceLocator

/** Whether the user holds a subscription, read from the app's config provider. */
object UserState {
    fun isVip(): Boolean = ServiceLocator.get(AppConfigProvider::class.java).isVip()

    fun isVipLive(): LiveData<Boolean> = MutableLiveData(isVip())
}
