/*
 * Reads the registration reply: status text, a User, any Errors and a token.
 */
package com.example.univerlist_android_new.model.register

import com.example.univerlist_android_new.model.authentication.User
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegistrationResponse {
    @SerializedName("status")
    @Expose
    var status: String = ""

    /**
     * user and errors start as fresh instances, so a missing key yields an empty object, but an
     * explicit JSON null still sets them to null.
     */
    @SerializedName("user")
    @Expose
    var user: User? = User()

    @SerializedName("errors")
    @Expose
    var errors: Errors? = Errors()


    @SerializedName("token")
    @Expose
    var token: String? = ""
}
