/*
 * Mentor summary read by Gson from keys such as pk, get_full_name and mentor_universities, with
 * non-null fields defaulting to 0 or empty text, except the nullable userDevice.
 */
package com.example.univerlist_android_new.model.mentor

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Mentor: Serializable{

    @SerializedName(value = "pk")
    var id: Int = 0
        /**
         * Gson fills the id through reflection, but other Kotlin code can only read it.
         */
        private set

    @SerializedName(value = "get_full_name")
    var fullName: String = ""

    @SerializedName(value = "username")
    var username: String = ""

    @SerializedName(value = "mentor_universities")
    var universities: String = ""

    @SerializedName(value = "profile_photo")
    var profilePhoto: String = ""

    @SerializedName(value = "user_device")
    var userDevice: String? = ""
}
