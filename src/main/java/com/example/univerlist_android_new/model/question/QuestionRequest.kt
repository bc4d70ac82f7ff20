/*
 * Request body for a question: the text under name, and id sent under the key target_uni.
 */
package com.example.univerlist_android_new.model.question

import com.google.gson.annotations.SerializedName

data class QuestionRequest(
        @SerializedName("name")
        val name: String,

        @SerializedName("target_uni")
        val id: Int
)
