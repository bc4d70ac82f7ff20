/*
 * Carries the full form of a blog post as Gson reads it from JSON, adding created_at and content
 * to the fields that Blog has.
 */
package com.example.univerlist_android_new.model.blog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike Blog, owner defaults to an Owner() with id -1 rather than null, and the class is not
 * Serializable.
 */
data class BlogDetail(
    @Expose
    @SerializedName("pk")
    val pk: Int = -1,

    @Expose
    @SerializedName("created_at")
    val createdAt: String = "",

    @Expose
    @SerializedName("updated_at")
    val updatedAt: String = "",

    @Expose
    @SerializedName("name")
    val name: String = "",

    @Expose
    @SerializedName("slug")
    val slug: String = "",

    @Expose
    @SerializedName("thumbnail")
    val thumbnail: String? = "",

    @Expose
    @SerializedName("content")
    val content: String = "",

    @Expose
    @SerializedName("owner")
    var owner: Owner = Owner(),

)
