/*
 * Holds the sign-up values Gson writes as the registration body; password1 and password2 share
 * their keys with the message lists in Errors.
 */
package com.example.univerlist_android_new.model.register

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegistrationRequest {
    @SerializedName("email")
    @Expose
    var email: String = ""

    @SerializedName("phone")
    @Expose
    var phone = ""

    @SerializedName("isGdpr")
    @Expose
    var isGdpr = false

    @SerializedName("password1")
    @Expose
    var password1 = ""

    @SerializedName("password2")
    @Expose
    var password2 = ""
}
