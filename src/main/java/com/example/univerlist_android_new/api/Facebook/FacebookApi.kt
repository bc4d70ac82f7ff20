package com.example.univerlist_android_new.api.Facebook

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Facebook's exchange of a user access token for a one-time code, which the app's own server then
 * turns into its session token ([FacebookLoginApi]).
 */
interface FacebookApi {
    @GET("oauth/client_code")
    fun getCode(@Query("access_token") accessToken: String): Call<JsonObject>
}
