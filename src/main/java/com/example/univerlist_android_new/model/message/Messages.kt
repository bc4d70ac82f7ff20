package com.example.univerlist_android_new.model.message

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One message between two users, each side a [Target].
 */
class Messages : Serializable {
    @Expose
    @SerializedName("sender")
    var sender: Target? = null

    @Expose
    @SerializedName("target")
    var target: Target? = null

    @Expose
    @SerializedName("message")
    var message: String? = ""
}
