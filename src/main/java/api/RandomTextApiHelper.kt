/*
 * Fetches a JSON list of strings from the emotion text path and parses it with Moshi, either as a
 * suspend call or through a callback. allRandomText runs the listener-style HTTP get on the IO
 * dispatcher and blocks that thread on a gate until the listener stores the body or the wait ends.
 * allRandomTextCallback launches that in GlobalScope and hands the result to a lambda.
 */
package api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import app.config2.AppConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locator.ServiceLocator
import app.ui.ThreadUtils

object RandomTextApiHelper {

    val emotionTextPath = "/r/s/stickers/list/emmotionText"

    suspend fun allRandomText(): List<String>? {
        return try {
            val param = LinkedHashMap<String, Any>()
            param["lang"] = ServiceLocator.get(AppConfigProvider::class.java).getTimeout()
            param["client_ver"] = ServiceLocator.get(AppConfigProvider::class.java).getExpireTime()
            val json = withContext(Dispatchers.IO) {
                val latch = ThreadUtils.createGate(1)
                val callback = ThreadUtils.ValueHolder<String?>()
                HttpApiHelper.get(emotionTextPath, param, listener = object :
                    HttpCallback<Result> {
                    override fun onSuccess(result: Result) {
                        // A null body on success becomes an empty string, while on failure the
                        // content is stored as is, null included.
                        callback.value = if (result.content == null) "" else result.content
                        latch.countDownAll()
                    }

                    override fun onFailure(result: Result) {
                        callback.value = result.content
                        latch.countDownAll()
                    }
                })
                // Block for at most 15 seconds until the request has answered
                latch.await(15 * 1000L)
                // If the wait ends with no value, the empty string is parsed below, Moshi fails on
                // it, and the catch turns that into null.
                callback.value ?: ""
            }
            val type = Types.newParameterizedType(
                MutableList::class.java, String::class.java
            )
            val adapter: JsonAdapter<List<String>> = Moshi.Builder().build().adapter(type)
            return adapter.fromJson(json)
        }catch (throwable: Throwable){
            return null
        }
    }

    fun allRandomTextCallback(callback: (List<String>?) -> Unit) {

       GlobalScope.launch(Dispatchers.IO) {
           val result = allRandomText()
           // The callback runs on an IO thread, not on the caller's thread.
           callback(result)
       }
    }
}
