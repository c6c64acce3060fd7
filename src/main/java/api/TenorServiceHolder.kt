/*
 * Builds a Retrofit client for the Tenor API once, on first access of tenorService, and returns
 * that same instance afterwards. The client comes from HttpApiHelper.buildClient(10 * 1000L), logs
 * full bodies through Logger2 under the Tenor tag, and decodes JSON with Moshi's Kotlin reflection
 * adapters.
 */
package api

import com.bratelio.sticker.http.HttpApiHelper
import logging.Logger2
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object TenorServiceHolder {

    private object TenorHttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger2.log("Tenor", message)
        }
    }

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls build only one service.
     */
    private val tenorServiceLazy = lazy {
        val okHttpClientBuilder = HttpApiHelper.buildClient(10 * 1000L)
        val interceptor = HttpLoggingInterceptor(TenorHttpLogger)
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        okHttpClientBuilder.addInterceptor(interceptor)
        val retrofit = Retrofit.Builder()
            // The setting tenor.base_url (a system property) points runs and tests at a local server.
            .baseUrl(System.getProperty("tenor.base_url", "https://tenor.googleapis.com"))
            .client(okHttpClientBuilder.build())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .build()
        retrofit.create(TenorApi::class.java)
    }

    val tenorService: TenorApi
        get() = tenorServiceLazy.value
}
