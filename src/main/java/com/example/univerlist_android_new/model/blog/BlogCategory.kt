/*
 * Describes a blog category that Gson reads from JSON, with pk -1 and empty strings left when keys
 * are absent; it is Serializable, so it can go through Java serialization.
 */
package com.example.univerlist_android_new.model.blog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlogCategory(
    @Expose
    @SerializedName("pk")
    val pk: Int = -1,
    @Expose
    @SerializedName("name")
    val name: String = "",
    @Expose
    @SerializedName("icon_image")
    val icon_image: String = "",
    @Expose
    @SerializedName("icon_class")
    val icon_class: String = "",
) : Serializable
