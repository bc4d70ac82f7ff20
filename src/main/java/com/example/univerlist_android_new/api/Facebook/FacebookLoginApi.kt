package com.example.univerlist_android_new.api.Facebook

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sign-in on the app's server (v1) with the code from [FacebookApi]; the answer holds the token and
 * the user's fields.
 */
interface FacebookLoginApi {
    @FormUrlEncoded
    @POST("user/login/facebook/")
    fun loginWithFacebookToken(@Field("code") code: String): Call<JsonObject>
}
