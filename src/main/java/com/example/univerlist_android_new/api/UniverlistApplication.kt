/*
 * Builds Retrofit clients whose base URL depends on a language code, and hands out one
 * UniverlistApi per language through getApi. The first getApi call for a language creates a
 * UniverlistApplication, builds its client lazily through cachedClient, and keeps the resulting
 * proxy in a shared map. Every client sends its requests through TokenInterceptor.
 */
package com.example.univerlist_android_new.api

import com.example.univerlist_android_new.Constants

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UniverlistApplication(lang: String) {

    private val baseLangURL: String

    init {
        // Only the exact string "tr" selects BASE_URL_TR; "en", "TR" and "" all fall back to
        // BASE_URL.
        baseLangURL = if (lang == "tr") {
            Constants.BASE_URL_TR
        } else {
            Constants.BASE_URL
        }
    }


    @Volatile
    private var _client: Retrofit? = null

    private fun getOrBuildClient(): Retrofit? {
        // Double-checked locking: the unlocked read skips synchronization once the client exists,
        // and @Volatile makes the built client visible to other threads.
        if (_client == null) {
            synchronized(this) {
                if (_client == null) {
                    _client = buildClient()
                }
            }
        }
        return _client
    }

    val cachedClient: Retrofit
        get() = getOrBuildClient()!!

    companion object {

        private val apiInterfaces = HashMap<String, UniverlistApi>()

        /**
         * The first call for a language builds its shared UniverlistApi; every later call for that
         * language returns that same instance.
         */
        fun getApi(lang: String): UniverlistApi {
            synchronized(this) {
                // Two languages that resolve to the same base URL, such as "en" and "de", still
                // get separate map entries and separate clients.
                return apiInterfaces.getOrPut(lang) { UniverlistApplication(lang).cachedClient.create(UniverlistApi::class.java) }
            }
        }
    }


    // building the retrofit client
    private fun buildClient(): Retrofit {

        val client = OkHttpClient.Builder()
            .readTimeout(Constants.READ_TIMEOUT, TimeUnit.MINUTES)
            .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.MINUTES)
            .addInterceptor(TokenInterceptor)
            .build()

        return Retrofit
            .Builder()
            .client(client)
            .baseUrl(baseLangURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Unlike cachedClient, this builds a new OkHttpClient and Retrofit on every access.
     */
    val client: Retrofit
        get() = buildClient()

}
