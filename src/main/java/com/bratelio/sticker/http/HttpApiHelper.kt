/*
 * Sends authenticated HTTP calls to the configured API host through one shared OkHttp client.
 * Results either go to an HttpCallback from a task queued on RequestExecutor, or come back from a
 * suspend call run on DispatcherHolder.dispatcher. Each entry point copies params into a
 * JSONObject that becomes URL query parameters, and takes body params or a ready RequestBody for
 * the request body. It resolves the path through buildUrl, whose map fills :name and {name}
 * placeholders. RequestTask.doRequest adds the bearer token and locale headers, runs the call and
 * turns the response into a Result, while GET bodies fetched with caching on are also written to
 * files that readCachedResponse reads back by the same URL.
 */
package com.bratelio.sticker.http

import android.net.Uri
import android.text.TextUtils
import core.AppContext
import com.calrolin.common.utils.IoUtils
import files.FileEntry
import files.FileIO
import kotlinx.coroutines.withContext
import logging.Logger2
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import locator.ServiceLocator
import app.network.NetworkHost
import app.ui.FileUtils
import app.ui.StringUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

object HttpApiHelper {
    private const val TAG = "Cloud.HttpApiHelper"

    /**
     * Internal method codes passed down to RequestTask; doRequest maps them onto OkHttp builder
     * calls, and any other value is sent as a plain GET because only the URL is set.
     */
    private const val GET = 100
    private const val POST = 101
    private const val PUT = 102
    private const val DELETE = 103

    /**
     * Codes for failures outside a normal HTTP status: bad setup before queuing, a missing token
     * after all waits, a transport IOException, and any other exception; HTTP errors instead use
     * the negated status code.
     */
    private const val CODE_PARAMS_INVALID = -1002
    private const val CODE_AUTH_EMPTY = -401
    private const val CODE_IO_ERROR = -1008
    private const val CODE_UNDEF_ERROR = -1006

    /**
     * Shared client, created on first use by obtainClient and set back to null by resetClient
     * after an I/O failure; every request path reads it through obtainClient.
     */
    private var client: OkHttpClient? = null

    /**
     * Callback form of a GET: params become query parameters, and headers only fills path
     * placeholders in function. The listener is called once the queued RequestTask runs, except
     * for a setup failure, which is reported at once with CODE_PARAMS_INVALID.
     */
    @JvmStatic
    fun get(
        function: String,
        params: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0L,
        listener: HttpCallback<Result>
    ) {
        enqueueRequest(function, params, null, headers, GET, useCache, maxAge, listener)
    }

    /**
     * Suspend form of get: the request runs on DispatcherHolder.dispatcher and every outcome,
     * including setup failures, comes back as a Result rather than an exception.
     */
    @JvmStatic
    suspend fun getSuspend(
        function: String = "",
        params: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0L
    ): Result {
        return requestSuspend(function, params, null, headers, GET, useCache, maxAge)
    }

    /**
     * bodyParams are serialized into a JSON object sent as an application/json body; with none
     * given the body is the empty object {}.
     */
    @JvmStatic
    fun post(
        function: String,
        params: Map<String, Any?>? = null,
        bodyParams: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0L,
        listener: HttpCallback<Result>
    ) {
        enqueueRequest(function, params, bodyParams, headers, POST, useCache, maxAge, listener)
    }

    @JvmStatic
    suspend fun postSuspend(
        function: String = "",
        params: Map<String, Any?>? = null,
        bodyParams: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0L
    ): Result {
        return requestSuspend(function, params, bodyParams, headers, POST, useCache, maxAge)
    }

    /**
     * Sends the given RequestBody as it is, with no JSON body built; a positive timeoutMs is added
     * to the request as the custom_timeout header.
     */
    @JvmStatic
    fun postBody(
        function: String,
        params: Map<String, Any?>? = null,
        body: RequestBody,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0L,
        timeoutMs: Long = 0L,
        listener: HttpCallback<Result>
    ) {
        enqueueWithBody(
            function,
            params,
            body,
            headers,
            POST,
            useCache,
            maxAge,
            timeoutMs,
            listener
        )
    }

    /**
     * Takes no timeout, so 0 is passed on and the custom_timeout header is never added on this
     * path.
     */
    @JvmStatic
    suspend fun postBodySuspend(
        function: String = "",
        params: Map<String, Any?>? = null,
        requestBody: RequestBody,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0
    ): Result {
        return requestBodySuspend(function, params, requestBody, headers, POST, useCache, maxAge)
    }

    /**
     * Same flow as post, with the JSON body sent through PUT.
     */
    @JvmStatic
    fun put(
        function: String,
        params: Map<String, Any?>? = null,
        bodyParams: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0L,
        listener: HttpCallback<Result>
    ) {
        enqueueRequest(function, params, bodyParams, headers, PUT, useCache, maxAge, listener)
    }

    /**
     * Caching is off for this call: useCache false and maxAge 0 are fixed regardless of the
     * caller.
     */
    @JvmStatic
    fun putBody(
        function: String,
        params: Map<String, Any?>? = null,
        body: RequestBody,
        headers: Map<String, String>? = null,
        timeoutMs: Long = 0L,
        listener: HttpCallback<Result>
    ) {
        enqueuePutBody(
            function,
            params,
            body,
            headers,
            PUT,
            false,
            0,
            timeoutMs,
            listener
        )
    }

    /**
     * DELETE also carries a JSON body, built from bodyParams or the empty object {} when none are
     * given.
     */
    @JvmStatic
    fun delete(
        function: String,
        params: Map<String, Any?>? = null,
        bodyParams: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0L,
        listener: HttpCallback<Result>
    ) {
        enqueueRequest(function, params, bodyParams, headers, DELETE, useCache, maxAge, listener)
    }

    /**
     * Sends the ready body with DELETE and returns the Result from the dispatcher thread.
     */
    @JvmStatic
    suspend fun deleteBodySuspend(
        function: String = "",
        params: Map<String, Any?>? = null,
        requestBody: RequestBody,
        headers: Map<String, String>? = null,
        useCache: Boolean = false,
        maxAge: Long = 0
    ): Result {
        return requestBodySuspend(
            function,
            params,
            requestBody,
            headers,
            DELETE,
            useCache,
            maxAge
        )
    }

    /**
     * Empties OkHttp's HttpCache directory through the shared client. If no client exists yet this
     * builds one with a 20000 ms connect timeout, which later requests then reuse; any error is
     * swallowed.
     */
    @JvmStatic
    fun clearCache() {
        try {
            obtainClient(20000)?.cache?.evictAll()
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Copies both maps into JSONObjects; keys with a null value are dropped, since org.json's put
     * removes the mapping for null. Any exception here is logged and reported to the listener on
     * the caller's thread with CODE_PARAMS_INVALID, and nothing is queued.
     */
    private fun enqueueRequest(
        function: String,
        params: Map<String, Any?>? = null,
        bodyParams: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        method: Int,
        useCache: Boolean,
        maxAge: Long,
        listener: HttpCallback<Result>
    ) {
        try {
            val request = JSONObject()
            if (null != params && params.isNotEmpty()) {
                for (key in params.keys) {
                    request.put(key, params[key])
                }
            }
            val rawBody = JSONObject()
            if (null != bodyParams && bodyParams.isNotEmpty()) {
                for (key in bodyParams.keys) {
                    rawBody.put(key, bodyParams[key])
                }
            }
            // headers is used only for path substitution; nothing in this file sends it as HTTP
            // headers.
            val url = buildUrl(function, headers)
            // A timeout of 0 means doRequest adds no custom_timeout header.
            execRequestWithTimeout(
                function,
                url,
                method,
                request,
                rawBody,
                null,
                useCache,
                maxAge,
                0,
                listener
            )
        } catch (e: Exception) {
            Logger2.e(TAG, "request: ", e)
            val result = Result()
            result.code = CODE_PARAMS_INVALID
            result.msg = e.message
            listener.onFailure(result)
        }
    }

    /**
     * Like enqueueWithBody but callable from outside; the empty bodyParams object has no effect
     * because doRequest sends the non-null body instead.
     */
    fun enqueuePutBody(
        function: String,
        params: Map<String, Any?>? = null,
        body: RequestBody,
        headers: Map<String, String>? = null,
        method: Int,
        useCache: Boolean,
        maxAge: Long,
        timeoutMs: Long,
        listener: HttpCallback<Result>
    ) {
        try {
            val request = JSONObject()
            if (null != params && params.isNotEmpty()) {
                for (key in params.keys) {
                    request.put(key, params[key])
                }
            }
            val bodyParams = JSONObject()
            val url = buildUrl(function, headers)
            execRequestWithTimeout(
                function,
                url,
                method,
                request,
                bodyParams,
                body,
                useCache,
                maxAge,
                timeoutMs,
                listener
            )
        } catch (e: Exception) {
            Logger2.e(TAG, "request: ", e)
            val result = Result()
            result.code = CODE_PARAMS_INVALID
            result.msg = e.message
            listener.onFailure(result)
        }
    }

    /**
     * Builds query params and URL for a request whose body is already a RequestBody, then queues
     * it with the given timeout.
     */
    private fun enqueueWithBody(
        function: String,
        params: Map<String, Any?>? = null,
        rawBody: RequestBody,
        headers: Map<String, String>? = null,
        method: Int,
        useCache: Boolean,
        maxAge: Long,
        timeoutMs: Long,
        listener: HttpCallback<Result>
    ) {
        try {
            val request = JSONObject()
            if (null != params && params.isNotEmpty()) {
                for (key in params.keys) {
                    request.put(key, params[key])
                }
            }
            val bodyParams = JSONObject()
            val url = buildUrl(function, headers)
            execRequestWithTimeout(
                function,
                url,
                method,
                request,
                bodyParams,
                rawBody,
                useCache,
                maxAge,
                timeoutMs,
                listener
            )
        } catch (e: Exception) {
            Logger2.e(TAG, "request: ", e)
            val result = Result()
            result.code = CODE_PARAMS_INVALID
            result.msg = e.message
            listener.onFailure(result)
        }
    }

    /**
     * Suspend counterpart for a ready body. Exceptions while building params or the URL are
     * returned as a CODE_PARAMS_INVALID Result; failures during the call itself are turned into a
     * Result by runForResult.
     */
    private suspend fun requestBodySuspend(
        function: String,
        params: Map<String, Any?>? = null,
        rawBody: RequestBody,
        headers: Map<String, String>? = null,
        method: Int,
        useCache: Boolean,
        maxAge: Long
    ): Result {
        try {
            val request = JSONObject()
            if (null != params && params.isNotEmpty()) {
                for (key in params.keys) {
                    request.put(key, params[key])
                }
            }
            val url = buildUrl(function, headers)
            return execSuspendWithBody(
                function,
                url,
                method,
                0L,
                3,
                request,
                rawBody,
                useCache,
                maxAge
            )
        } catch (e: Exception) {
            Logger2.e(TAG, "requestSuspend: ", e)
            val result = Result()
            result.code = CODE_PARAMS_INVALID
            result.msg = e.message
            return result
        }
    }

    /**
     * Suspend counterpart of enqueueRequest, with the same null-dropping copy of both maps and the
     * same CODE_PARAMS_INVALID result on setup errors.
     */
    private suspend fun requestSuspend(
        function: String,
        params: Map<String, Any?>? = null,
        bodyParams: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        method: Int,
        useCache: Boolean,
        maxAge: Long
    ): Result {
        try {
            val request = JSONObject()
            if (null != params && params.isNotEmpty()) {
                for (key in params.keys) {
                    request.put(key, params[key])
                }
            }
            val rawBody = JSONObject()
            if (null != bodyParams && bodyParams.isNotEmpty()) {
                for (key in bodyParams.keys) {
                    rawBody.put(key, bodyParams[key])
                }
            }
            val url = buildUrl(function, headers)
            return execSuspend(function, url, method, 0L, 3, request, rawBody, useCache, maxAge)
        } catch (e: Exception) {
            Logger2.e(TAG, "requestSuspend: ", e)
            val result = Result()
            result.code = CODE_PARAMS_INVALID
            result.msg = e.message
            return result
        }
    }

    /**
     * Drops the shared client so the next obtainClient builds a new one; the new client opens the
     * same HttpCache directory, and calls already holding the old client finish on it.
     */
    private fun resetClient() {
        if (null == client) {
            return
        }
        synchronized(HttpApiHelper::class.java) {
            client = null
        }
    }

    /**
     * One request, run either as a queued Runnable that reports through callback or directly
     * through runForResult. The retryCount constructor value is read only by compareTo; the retry
     * budget for doRequest is the fixed 2 passed by run and runForResult.
     */
    class RequestTask(
        private val mFunction: String,
        private val mUrl: String,
        private val method: Int,
        private val timeoutMs: Long,
        private var retryCount: Int,
        private val mParams: JSONObject,
        private val bodyParams: JSONObject? = null,
        private val rawBody: RequestBody? = null,
        allowCache: Boolean,
        private val maxAge: Long,
        private val callback: HttpCallback<Result>? = null
    ) : Runnable,
        Comparable<RequestTask> {
        // Only GET requests may be served from and written to the local cache
        private var useCache = allowCache && method == GET

        /**
         * Builds and executes the call and fills a Result, with counter as the remaining retries,
         * lowered by one on each recursive retry. Starting from 2, a missing token causes two 10 s
         * waits and then a -401 result after about 20 s, while an HTTP 401 clears the stored
         * authorization and tries again. Exceptions propagate to run or runForResult.
         */
        @Throws(Exception::class)
        private fun doRequest(url: String, result: Result, counter: Int): Result {
            var result = result
            val builder: Request.Builder = Request.Builder()

            // Request with method
            when (method) {
                GET -> {
                    builder.url(url)
                }

                POST -> {
                    // A supplied rawBody wins; otherwise bodyParams is sent as its JSON text, for
                    // example {"a":1}.
                    val req =
                        if (null != rawBody) rawBody else "$bodyParams".toRequestBody("application/json; charset=utf-8".toMediaType())
                    builder.url(url).post(req)
                }

                PUT -> {
                    val req =
                        if (null != rawBody) rawBody else "$bodyParams".toRequestBody("application/json; charset=utf-8".toMediaType())
                    builder.url(url).put(req)
                }

                DELETE -> {
                    val req =
                        if (null != rawBody) rawBody else "$bodyParams".toRequestBody("application/json; charset=utf-8".toMediaType())
                    builder.url(url).delete(req)
                }

                else -> {
                    builder.url(url)
                }
            }
            // The token is read again on every attempt, so a retry after a wait or after clearing
            // uses whatever NetworkHost holds at that moment.
            val token = ServiceLocator.get(NetworkHost::class.java).apiAuthorization

            if (StringUtils.isEmptyText(token)) { // AuthToken为空
                if (counter <= 0) {
                    result.code = CODE_AUTH_EMPTY
                    result.msg = "auth empty"
                } else {
                    // Blocks the running thread for 10 s, whether it is an executor thread or one
                    // of the dispatcher threads used by the suspend calls.
                    Thread.sleep(10000)
                    result = doRequest(url, result, counter - 1)
                }
            } else {
                builder.header("Authorization", "Bearer $token")
                builder.header("OS", "android")
                // Reports the remaining retries to the server: 2 on the first attempt, then 1 and
                // 0.
                builder.header("Retry", counter.toString())
                builder.header("x-sticker-app", ServiceLocator.get(NetworkHost::class.java).superApiVersion)
                val country = Locale.getDefault().country
                builder.header("country", country)
                val language = Locale.getDefault().language
                builder.header("lang", language)
                if (timeoutMs > 0L) {
                    builder.header("custom_timeout", timeoutMs.toString())
                }

                // Bypass the HTTP cache unless cached results are wanted
                if (!useCache) {
                    // noCache makes OkHttp check with the server instead of answering from a
                    // stored response.
                    val cacheControl: CacheControl =
                        CacheControl.Builder().noCache()
                            .build()
                    builder.cacheControl(cacheControl)
                }
                val request = builder.build()

                // Log information
                Logger2.i(
                    TAG,
                    "request: url=" + request.url + "; headers=" + request.headers.names() + "; params=" + mParams + "; retry=" + counter + "; with cache=" + useCache
                )
                // This timeout only matters when this call is the one that creates the shared
                // client; a changed value has no effect until resetClient drops the client.
                val timeout = ServiceLocator.get(NetworkHost::class.java).httpApisConf.getTimeout()
                val client = obtainClient(timeout)!!
                val response = client.newCall(request).execute()
                // Success means an HTTP 2xx status; body.string() reads the whole body into memory
                // and closes it.
                if (response.isSuccessful) {
                    // 获取在线数据
                    val body = response.body!!
                    val bodySource = body.string()
                    Logger2.i(TAG, "Response body = $bodySource")
                    result = Result()
                    result.info = "$url > $mParams"
                    // 10000 marks a successful online result, and content holds the raw body text
                    // for the caller to parse.
                    result.code = 10000
                    result.msg = "success online"
                    result.content = bodySource
                    // Only GET tasks can have useCache true here; the file is keyed by the full
                    // URL including its query parameters.
                    if (useCache) {
                        // 更新缓存
                        writeCache(url, bodySource)
                    }
                } else {
                    Logger2.d(TAG, "request failed: code=" + response.code)
                    response.close()
                    // Only a 401 with retries left is retried; a 401 on the last attempt and every
                    // other status fall through to the negated code below.
                    if (response.code == 401 && counter > 0) { // Unauthorized
                        ServiceLocator.get(NetworkHost::class.java).clearApiAuthorization()
                        return doRequest(url, result, counter - 1)
                    }
                    // For example, a 503 becomes code -503 with the status message as msg.
                    result.code = 0 - response.code
                    result.msg = response.message
                }
            }
            return result
        }

        /**
         * Orders tasks by ascending retryCount, for example 1 before 3; every task created in this
         * file uses 3.
         */
        override fun compareTo(other: RequestTask): Int {
            return retryCount - other.retryCount
        }

        /**
         * Synchronous form used by the suspend paths: runs doRequest on the calling thread and
         * turns exceptions into a Result instead of calling a callback. An IOException yields
         * CODE_IO_ERROR and resets the shared client; any other exception, including an
         * interruption during the token wait, yields CODE_UNDEF_ERROR.
         */
        fun runForResult(): Result {
            var result = Result()
            result.info = "$mUrl > $mParams"

            Logger2.dFmt(TAG, "%s() Request body = %s", mUrl, mParams.toString())
            try {
                //不管重试几次,都携带最新的token
                val url = buildUrlWithParams(mUrl, mParams)
                result = doRequest(url, result, 2)
                Logger2.d(TAG, result.toString())
            } catch (ex: IOException) {
                Logger2.w(TAG, ex)
                result.code = CODE_IO_ERROR
                result.msg = ex.message
                result.error = ex.javaClass.name
                Logger2.dFmt(
                    TAG,
                    "http *%s* error : params *IO* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    ex.message
                )
                // After a transport failure the client is discarded, so the next request is built
                // on a fresh client with its own connection pool.
                resetClient()
            } catch (ex: Exception) {
                result.code = CODE_UNDEF_ERROR
                result.msg = ex.message
                result.error = ex.javaClass.name
                Logger2.dFmt(
                    TAG,
                    "http *%s* error : invoke *unknow* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    ex.message
                )
            }
            return result
        }

        /**
         * Same flow as runForResult, then hands the Result to the callback on the thread running
         * this task: onSuccess when result.isSuccess holds, otherwise onFailure. With a null
         * callback the result is dropped.
         */
        override fun run() {
            var result: Result = Result()
            result.info = "$mUrl > $mParams"

            Logger2.dFmt(TAG, "%s() Request body = %s", mUrl, mParams.toString())
            try {
                val url = buildUrlWithParams(mUrl, mParams)
                result = doRequest(url, result, 2)
                Logger2.d(TAG, result.toString())
            } catch (ex: IOException) {
                Logger2.w(TAG, ex)
                result.code = CODE_IO_ERROR
                result.msg = ex.message
                result.error = ex.javaClass.name
                Logger2.dFmt(
                    TAG,
                    "http *%s* error : params *IO* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    ex.message
                )
                resetClient()
            } catch (ex: Exception) {
                result.code = CODE_UNDEF_ERROR
                result.msg = ex.message
                result.error = ex.javaClass.name
                Logger2.dFmt(
                    TAG,
                    "http *%s* error : invoke *unknow* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    ex.message
                )
            }
            if (result.isSuccess) {
                callback?.onSuccess(result)
            } else {
                callback?.onFailure(result)
            }
        }
    }

    /**
     * Wraps the arguments in a RequestTask and hands it to RequestExecutor; this returns at once
     * and the Result reaches callback only when the task runs.
     */
    private fun execRequest(
        function: String,
        url: String,
        method: Int,
        timeoutMs: Long,
        retryCount: Int,
        params: JSONObject,
        bodyParams: JSONObject? = null,
        rawBody: RequestBody? = null,
        useCache: Boolean,
        maxAge: Long,
        callback: HttpCallback<Result>? = null
    ) {
        Logger2.d(TAG, "execRequest function=$function; url=$url; method=$method; params=$params")
        val task = RequestTask(
            function,
            url,
            method,
            timeoutMs,
            retryCount,
            params,
            bodyParams,
            rawBody,
            useCache,
            maxAge,
            callback
        )
        RequestExecutor.get().execute(task)
    }

    private fun execRequestWithTimeout(
        function: String,
        url: String,
        method: Int,
        params: JSONObject,
        bodyParams: JSONObject,
        rawBody: RequestBody? = null,
        useCache: Boolean,
        maxAge: Long,
        httpTimeoutMs: Long,
        callback: HttpCallback<Result>
    ) {
        // Every callback request gets retryCount 3, which only affects how tasks compare to one
        // another.
        execRequest(
            function,
            url,
            method,
            httpTimeoutMs,
            3,
            params,
            bodyParams,
            rawBody,
            useCache,
            maxAge,
            callback
        )
    }

    /**
     * Suspends the caller while the blocking request, including any 10 s token waits, runs on
     * DispatcherHolder.dispatcher.
     */
    private suspend fun execSuspend(
        function: String,
        url: String,
        method: Int,
        httpTimeoutMs: Long,
        retryCount: Int,
        params: JSONObject,
        bodyParams: JSONObject? = null,
        useCache: Boolean,
        maxAge: Long
    ): Result {
        Logger2.d(TAG, "execRequest function=$function; url=$url; method=$method; params=$params")
        return withContext(DispatcherHolder.dispatcher) {
            val task = RequestTask(
                function,
                url,
                method,
                httpTimeoutMs,
                retryCount,
                params,
                bodyParams,
                null,
                useCache,
                maxAge,
            )
            task.runForResult()
        }
    }

    /**
     * bodyParams is left null, so with the non-null body that requestBodySuspend passes, that body
     * is what POST and DELETE send.
     */
    private suspend fun execSuspendWithBody(
        function: String,
        url: String,
        method: Int,
        httpTimeoutMs: Long,
        retryCount: Int,
        params: JSONObject,
        rawBody: RequestBody? = null,
        useCache: Boolean,
        maxAge: Long
    ): Result {
        Logger2.d(TAG, "execRequest function=$function; url=$url; method=$method; params=$params")
        return withContext(DispatcherHolder.dispatcher) {
            val task = RequestTask(
                function, url, method,
                httpTimeoutMs,
                retryCount,
                params,
                rawBody = rawBody,
                allowCache = useCache,
                maxAge = maxAge
            )
            task.runForResult()
        }
    }

    private fun buildUrl(function: String, pars: Map<String, String>?): String {
        val apis = ServiceLocator.get(NetworkHost::class.java).httpApisConf
        var url = TextUtils.concat(apis.host, "/", apis.version, function).toString()
        if (null == pars) {
            return url
        }
        // 替换路径中的参数(:param) 或者 ({param})
        for ((key, value) in pars) {
            // Each key is a plain text replace of every occurrence; keys that do not appear leave
            // the URL unchanged.
            if (StringUtils.containsAny(url, ":$key")) {
                url = url.replace(":$key", value)
            }
            if (StringUtils.containsAny(url, "{$key}")) {
                url = url.replace("{$key}", value)
            }
        }
        return url
    }

    fun buildUrlWithParams(preUrl: String, params: JSONObject): String {
        val uriBuilder: Uri.Builder = Uri.parse(preUrl).buildUpon()
        for (key in params.keys()) {
            val value = params.optString(key) ?: continue
            uriBuilder.appendQueryParameter(key, value)
        }
        return uriBuilder.build().toString()
    }

    /**
     * Double-checked creation: the fast path returns an existing client without locking, and the
     * class lock makes racing threads build just one. timeout is used only for that first build.
     */
    private fun obtainClient(timeout: Long): OkHttpClient? {
        val current = client
        if (null != current) {
            return current
        }
        return synchronized(HttpApiHelper::class.java) {
            if (null == client) {
                client = buildClient(timeout).build()
            }
            client
        }
    }

    /**
     * Returns a path inside cacheDir/AppApi, creating that folder with mkdir on first use; it
     * returns null when the folder cannot be created, which makes both cache readers and writers
     * skip the cache.
     */
    private fun obtainCachePath(name: String): String? {
        val path = AppContext.context.cacheDir.absolutePath + "/AppApi"
        val file = File(path)
        if (!file.exists()) {
            val mkdir = file.mkdir()
            if (!mkdir) {
                Logger2.w(TAG, "obtainCachePath: create cache dir failed")
                return null
            }
        }
        return "$path/$name"
    }

    /**
     * Application interceptors run in the order listed, with logging last before the network.
     * ResponseInterceptor is a network interceptor, so it runs per network call and not for
     * responses served from the OkHttp cache. Only the connect timeout is set; read and write
     * timeouts keep OkHttp's defaults.
     */
    fun buildClient(timeout: Long = 10000): OkHttpClient.Builder {
        val logging = HttpLoggingInterceptor()
        // Log series of http request
        val logLevel =
            if (ServiceLocator.get(NetworkHost::class.java).isDebugEnabled) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                // Don't set "BODY" for release
                HttpLoggingInterceptor.Level.NONE
            }
        logging.setLevel(
            logLevel
        )
        val responseInterceptor =
            ResponseInterceptor()
        // The cache limit 52428800 bytes equals 50 × 1024 × 1024.
        return OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(SignInterceptor())
            .addInterceptor(logging)
            .addNetworkInterceptor(responseInterceptor)
            .cache(
                Cache(
                    File(AppContext.context.cacheDir, "HttpCache"),
                    52428800L
                )
            ) // 50Mb
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
    }

    /**
     * Stores a raw GET body as a file named by IoUtils.toHashKey(url). Empty bodies and the exact
     * text [] are not written, so an earlier cached body for that URL stays in place; the file's
     * modification time later drives expiry in getCache.
     */
    private fun writeCache(url: String, response: String) {
        if (StringUtils.isEmptyText(url) || StringUtils.isEmptyText(response) || StringUtils.textEquals(response, "[]")) {
            return
        }
        val key = IoUtils.toHashKey(url)
        Logger2.i(TAG, "putCache: key=$key; url=$url")
        val path: String = obtainCachePath(key) ?: return
        if (StringUtils.isEmptyText(path)) return
        val bytes = response.toByteArray()
        FileUtils.write(path, bytes)
    }

    /**
     * Returns the stored body for url, or null when no file exists, it has expired or reading
     * fails. obsolete true skips the age check, and maxAge 0 falls back to
     * NetworkHost.apiExpireTime.
     */
    private fun getCache(url: String, maxAge: Long, obsolete: Boolean): String? {
        if (StringUtils.isEmptyText(url)) {
            return null
        }
        val key: String = IoUtils.toHashKey(url)
        Logger2.i(TAG, "getCache: key=$key; url=$url")
        try {
            val path: String = obtainCachePath(key) ?: return null
            val file = File(path)
            if (!file.exists()) {
                return null
            }
            val timeout = if (maxAge == 0L) {
                ServiceLocator.get(NetworkHost::class.java).apiExpireTime
            } else {
                maxAge
            }
            // Check the obsolete
            if (!obsolete) {
                // Times are in milliseconds. With timeout 60000 and now 1,000,000, delta is
                // 940,000, so a file last modified at 930,000 counts as expired.
                val delta = System.currentTimeMillis() - timeout
                if (delta > file.lastModified()) { // 过期
                    return null
                }
            }
            // An empty file is deleted so later reads do not find it again.
            val data = FileIO.readString(FileEntry.of(file))
            if (StringUtils.isEmptyText(data)) {
                // 删除无效的缓存文件
                file.delete()
                return null
            }
            return data
        } catch (ex: Throwable) {
            Logger2.e(TAG, "getCache: ", ex)
        }
        return null
    }

    /**
     * Reads the cached text for a request with no path placeholders, returning it whatever its
     * age.
     */
    @JvmStatic
    fun getCachedResponse(function: String, params: Map<String, Any?>?): String? {
        return readCachedResponse(function, params, allowExpired = true)
    }

    /**
     * Rebuilds the exact URL a cached GET used, so params and pathParams must match the values
     * given to the original request; any error gives null. allowExpired defaults to true, which
     * also returns stale data.
     */
    @JvmStatic
    fun readCachedResponse(
        function: String,
        params: Map<String, Any?>?,
        pathParams: Map<String, String>? = null,
        allowExpired: Boolean = true
    ): String? {
        return try {
            val request = JSONObject()
            if (null != params && params.isNotEmpty()) {
                for ((key, value) in params) {
                    request.put(key, value)
                }
            }
            val url = buildUrl(function, pathParams)
            // maxAge 0 makes the NetworkHost expiry apply whenever allowExpired is false.
            getCache(buildUrlWithParams(url, request), 0L, allowExpired)
        } catch (ignore: Throwable) {
            null
        }
    }

}
