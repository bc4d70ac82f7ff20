/*
 * Describes the author of a blog post as Gson reads it from JSON; id -1 and empty strings mark
 * keys that were absent.
 */
package com.example.univerlist_android_new.model.blog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Owner(
    @Expose
    @SerializedName("id")
    var id: Int = -1,
    @Expose
    @SerializedName("first_name")
    val firstName: String = "",
    @Expose
    @SerializedName("last_name")
    val lastName: String = "",
    @Expose
    @SerializedName("username")
    var username: String = "",
    @Expose
    @SerializedName("profile_photo")
    val profile_photo: String = ""
) : Serializable {

    /**
     * Joins the two names with one space and no trimming, so firstName "Ana" with an empty
     * lastName gives "Ana ".
     */
    fun getFullName(): String {
        return "$firstName $lastName"
    }
}
