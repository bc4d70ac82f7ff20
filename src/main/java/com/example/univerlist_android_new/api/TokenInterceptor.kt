/*
 * Interceptor that UniverlistApplication.buildClient attaches. It reads Constants.TOKEN and
 * Constants.CURRENCY inside intercept, on every request, so a token stored after login applies to
 * the next call without rebuilding the client.
 */
package com.example.univerlist_android_new.api

import android.text.TextUtils

import com.example.univerlist_android_new.Constants

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val builder = request.newBuilder()
        if (!TextUtils.isEmpty(Constants.TOKEN)) {
            builder.addHeader("Authorization", "Token ${Constants.TOKEN}")
        }
        // addHeader appends rather than replaces, so a request that already carries either header
        // sends both values.
        request = builder
            .addHeader("UL-CURRENCY", Constants.CURRENCY)
            .method(request.method(), request.body())
            .build()
        return chain.proceed(request)
    }
}
