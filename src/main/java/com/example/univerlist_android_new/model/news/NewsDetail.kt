/*
 * Full news item, including content, that Gson builds through the all-defaults no-arg constructor.
 */
package com.example.univerlist_android_new.model.news

import com.example.univerlist_android_new.model.blog.Owner
import com.google.gson.annotations.SerializedName

/**
 * Keys that are absent keep their empty-string or empty-Owner default, while an explicit JSON null
 * leaves a field null.
 */
data class NewsDetail(
    @SerializedName("created_at")
    val createdAt: String? = "",

    @SerializedName("updated_at")
    val updatedAt: String? = "",

    @SerializedName("name")
    val name: String? = "",

    @SerializedName("slug")
    val slug: String? = "",

    @SerializedName("content")
    val content: String? = "",

    @SerializedName("thumbnail")
    val thumbnail: String? = "",

    @SerializedName("owner")
    val owner: Owner? = Owner()
)
