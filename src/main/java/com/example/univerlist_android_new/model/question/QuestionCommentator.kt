package com.example.univerlist_android_new.model.question

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user who asked a [Question]. Serializable, since questions travel in an Intent.
 */
class QuestionCommentator : Serializable {
    @Expose
    @SerializedName("first_name")
    val first_name: String = ""

    @Expose
    @SerializedName("last_name")
    val last_name: String = ""

    @Expose
    @SerializedName("profile_photo")
    val profile_photo: String? = null
}
