/*
 * Gson request body that nests a MessageTarget under target beside the message text.
 */
package com.example.univerlist_android_new.model.message

import com.google.gson.annotations.SerializedName

data class MessageRequest(
    @SerializedName("target")
    val target : MessageTarget,
    @SerializedName("message")
    val message : String
)
