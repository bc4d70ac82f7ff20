/*
 * Mirrors the blog comment model for university comments: Gson fills each field from its
 * snake_case key and parses commentator into a nested Commentator.
 */
package com.example.univerlist_android_new.model.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UniversityComment {
    @SerializedName("pk")
    @Expose
    val pk: Int? = 0

    @SerializedName("created_at")
    @Expose
    val createdAt: String = ""

    @SerializedName("updated_at")
    @Expose
    val updatedAt: String = ""

    @SerializedName("message")
    @Expose
    val message: String = ""

    /**
     * Starts from pk's initial 0, which stays if the target_university key is missing.
     */
    @SerializedName("target_university")
    @Expose
    val targetUniversity: Int? = pk

    @SerializedName("score")
    @Expose
    val score: Int? = targetUniversity

    @SerializedName("commentator")
    @Expose
    val commentator: Commentator = Commentator()
}
