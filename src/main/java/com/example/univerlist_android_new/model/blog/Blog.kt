/*
 * Holds one blog entry as Gson maps it from JSON, each property read from the key in its
 * SerializedName; a missing key keeps the default, so pk stays -1.
 */
package com.example.univerlist_android_new.model.blog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable for Java serialization; owner is the only var, so it can be replaced after parsing.
 */
data class Blog(
    @Expose
    @SerializedName("pk")
    val pk: Int = -1,
    @Expose
    @SerializedName("updated_at")
    val updatedAt: String = "",
    @Expose
    @SerializedName("name")
    val name: String = "",
    @Expose
    @SerializedName("thumbnail")
    val thumbnail: String? = "",
    @Expose
    @SerializedName("url")
    val url: String = "",
    @Expose
    @SerializedName("slug")
    val slug: String = "",
    @Expose
    @SerializedName("owner")
    var owner: Owner? = null,
    @Expose
    @SerializedName("categories")
    val categories: List<Categories>? = null
) : Serializable
