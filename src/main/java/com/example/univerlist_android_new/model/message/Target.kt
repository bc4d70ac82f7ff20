/*
 * Holds a user profile that Gson fills from snake_case keys; it is Serializable, and getFullName
 * joins the two name parts.
 */
package com.example.univerlist_android_new.model.message

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Target : Serializable{

    @Expose
    @SerializedName("id")
    var pk: Int? = 0

    @Expose
    @SerializedName("profile_photo")
    var profilePhoto: String = ""

    @Expose
    @SerializedName("username")
    var username: String = ""

    @Expose
    @SerializedName("first_name")
    var firstName: String = ""

    @Expose
    @SerializedName("last_name")
    var lastName: String = ""

    @Expose
    @SerializedName("user_device")
    var userDevice: String? = null

    /**
     * Uses a single space even when a part is empty, so blank names give a lone space.
     */
    fun getFullName(): String {
        return "$firstName $lastName"
    }
}
