/*
 * Carries a new blog comment to send as JSON; the constructor values fill the message, target_blog
 * and score keys, and they stay mutable afterwards.
 */
package com.example.univerlist_android_new.model.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlogCommentRequest(message: String, targetBlog: Int, score: Int) {
    @SerializedName("message")
    @Expose
    var message: String = message

    @SerializedName("target_blog")
    @Expose
    var targetBlog: Int? = targetBlog

    @SerializedName("score")
    @Expose
    var score: Int? = score
}
