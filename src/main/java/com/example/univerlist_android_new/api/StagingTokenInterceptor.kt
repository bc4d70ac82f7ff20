/*
 * OkHttp interceptor that the staging client installs. For each request it adds an Authorization
 * header when a token exists, always adds a UL-CURRENCY header, and then passes the request down
 * the chain.
 */
package com.example.univerlist_android_new.api

import android.text.TextUtils

import com.example.univerlist_android_new.Constants

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object StagingTokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val builder = request.newBuilder()
        // TextUtils.isEmpty is true for both null and empty, so a request made while no token is
        // stored carries no Authorization header.
        if (!TextUtils.isEmpty(Constants.TOKEN)) {
            builder.addHeader("Authorization", "Token ${Constants.TOKEN}")
        }
        request = builder
            .addHeader("UL-CURRENCY", Constants.CURRENCY)
            .method(request.method(), request.body())
            .build()
        return chain.proceed(request)
    }
}
