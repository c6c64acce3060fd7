package com.bratelio.sticker.http

import com.calrolin.common.utils.IoUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Runs the queued HTTP tasks on a small pool, ordered by the tasks' own comparison. */
object RequestExecutor {
    private val executor: ExecutorService by lazy {
        ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, PriorityBlockingQueue<Runnable>()).apply {
            allowCoreThreadTimeOut(true)
        }
    }

    @JvmStatic
    fun get(): ExecutorService = executor
}

/** The dispatcher that the suspend request paths block on. */
object DispatcherHolder {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
}

/** Asks for JSON on every request. */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}

/**
 * Applies a request's "custom_timeout" header (milliseconds, set by RequestTask) as its connect,
 * read and write timeouts, and drops the header before the request goes out.
 */
class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timeout = request.header("custom_timeout")?.toIntOrNull() ?: return chain.proceed(request)
        return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
            .proceed(request.newBuilder().removeHeader("custom_timeout").build())
    }
}

/** Stamps each request with its time and a hash of URL and time. */
class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val time = System.currentTimeMillis().toString()
        return chain.proceed(
            request.newBuilder()
                .header("x-timestamp", time)
                .header("x-sign", IoUtils.toHashKey(request.url.toString() + time))
                .build()
        )
    }
}

/** Lets OkHttp's cache keep responses that do not say how long they may be kept. */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.header("Cache-Control") != null) return response
        return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=60").build()
    }
}
