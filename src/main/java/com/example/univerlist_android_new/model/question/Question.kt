/*
 * Maps a question and its QuestionCommentator from JSON; implementing Serializable allows the
 * object to go through Java serialization.
 */
package com.example.univerlist_android_new.model.question

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Question : Serializable {
    @Expose
    @SerializedName("pk")
    val pk: Int? = 0

    @Expose
    @SerializedName("name")
    val name: String = ""

    /**
     * Defaults to a new QuestionCommentator, so the property is non-null when the key is missing.
     */
    @Expose
    @SerializedName("commentator")
    var commentator: QuestionCommentator = QuestionCommentator()
}
