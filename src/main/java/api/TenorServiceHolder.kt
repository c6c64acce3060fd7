package api

import com.bratelio.sticker.http.HttpApiHelper
import logging.Logger2
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import vk.a_2

object TenorServiceHolder {

    private object TenorHttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger2.log("Tenor", message)
        }
    }

    /**
     * The client and service are built once, on first access to tenorService; lazy's default mode
     * synchronizes that first build across threads.
     */
    private val tenorServiceLazy = lazy {
        val okHttpClientBuilder = HttpApiHelper.buildClient(10 * 1000L)
        val interceptor = HttpLoggingInterceptor(TenorHttpLogger)
        // BODY logs full request and response bodies to Logger2 under the Tenor tag.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        okHttpClientBuilder.addInterceptor(interceptor)
        val retrofit = Retrofit.Builder()
            // The setting tenor.base_url (a system property) points runs and tests at a local server.
            .baseUrl(System.getProperty("tenor.base_url", "https://tenor.googleapis.com"))
            .client(okHttpClientBuilder.build())
            .addConverterFactory(a_2.f())
            .build()
        retrofit.create(TenorApi::class.java)
    }

    val tenorService: TenorApi
        get() = tenorServiceLazy.value
}
