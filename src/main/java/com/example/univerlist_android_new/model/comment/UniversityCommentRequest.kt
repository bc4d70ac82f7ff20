/*
 * Holds a university comment to send as JSON, built empty and then filled through its mutable
 * properties before serialization.
 */
package com.example.univerlist_android_new.model.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UniversityCommentRequest {
    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("target_university")
    @Expose
    var targetUniversity: Int? = 0

    @SerializedName("score")
    @Expose
    var score: Int? = targetUniversity
}
