/*
 * Sends one DELETE request to the lanroNo join path, with the config's expire time as header
 * client_ver and the current user id as parameter userId.
 */
package api

import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import app.config2.AppConfigProvider
import locator.ServiceLocator

object LanroNoApi {
    @JvmStatic
    fun joinLanroNo(callback: HttpCallback<Result>?) {
        val header = LinkedHashMap<String, Any>()
        header["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
        val param = LinkedHashMap<String, Any>()
        val userId = UserCenter.getInstance().userId
        param["userId"] = userId
        // A null callback returns before the request is made, so nothing is sent.
        HttpApiHelper.delete("/r/g/groups/lanroNo/join", header, param, listener = callback ?: return)
    }
}
