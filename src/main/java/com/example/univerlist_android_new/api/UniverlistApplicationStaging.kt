/*
 * Builds Retrofit clients against the staging server, choosing the Turkish path only when lang is
 * exactly "tr", and attaches StagingTokenInterceptor. Nothing is cached: each read of client
 * creates a new OkHttpClient and Retrofit.
 */
package com.example.univerlist_android_new.api

import com.example.univerlist_android_new.Constants

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UniverlistApplicationStaging  (lang: String) {

    private val baseLangURL = if (lang == "tr")  {
        "https://staging.portal.example/tr/api/v2/"
    } else {
        "https://staging.portal.example/api/v2/"
    }

    val client: Retrofit
        get() {
            // The timeouts are in minutes, so the Constants values are counted as minutes rather
            // than seconds.
            val client = OkHttpClient.Builder()
                .readTimeout(Constants.READ_TIMEOUT, TimeUnit.MINUTES)
                .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.MINUTES)
                .addInterceptor(StagingTokenInterceptor)
                .build()

            return Retrofit.Builder()
                .client(client)
                .baseUrl(baseLangURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
}
