/*
 * Login reply that Gson parses into the signed-in user and that user's token.
 */
package com.example.univerlist_android_new.model.authentication

import com.google.gson.annotations.SerializedName

class AuthenticationResponse {

    @SerializedName("user")
    val user: User? = null

    /**
     * Stays an empty string when the reply has no token key, and becomes null when the key is JSON
     * null.
     */
    @SerializedName("token")
    val token: String? = ""


}
