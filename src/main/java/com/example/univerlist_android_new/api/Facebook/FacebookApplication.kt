/*
 * Builds a Gson-converting Retrofit client on FACEBOOK_GRAPH_URL; each read of client builds a new
 * instance.
 */
package com.example.univerlist_android_new.api.Facebook

import com.example.univerlist_android_new.Constants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit client for Facebook's Graph API.
 */
class FacebookApplication {
    val client: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(Constants.FACEBOOK_GRAPH_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
