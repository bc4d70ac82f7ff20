/*
 * Holds one blog comment read by Gson from JSON, each field bound to its @SerializedName key, with
 * the commentator object parsed into a nested Commentator.
 */
package com.example.univerlist_android_new.model.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlogComment {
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
     * Initialized from pk, so a missing target_blog key leaves it at pk's starting value of 0.
     */
    @SerializedName("target_blog")
    @Expose
    val targetBlog: Int? = pk

    @SerializedName("score")
    @Expose
    val score: Int? = targetBlog

    @SerializedName("commentator")
    @Expose
    val commentator: Commentator = Commentator()
}
