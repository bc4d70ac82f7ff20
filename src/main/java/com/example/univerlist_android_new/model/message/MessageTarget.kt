/*
 * Wraps targetID so that Gson writes it as an object with a single id key.
 */
package com.example.univerlist_android_new.model.message

import com.google.gson.annotations.SerializedName

data class MessageTarget(
    @SerializedName("id")
    val targetID : Int
)
