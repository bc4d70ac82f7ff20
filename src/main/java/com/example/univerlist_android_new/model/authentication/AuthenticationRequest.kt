/*
 * Holds the username and password that Gson writes into the JSON body of a login request.
 */
package com.example.univerlist_android_new.model.authentication

import com.google.gson.annotations.SerializedName

class AuthenticationRequest {

    @SerializedName("username")
    var username: String = ""

    @SerializedName("password")
    var password: String = ""
}
