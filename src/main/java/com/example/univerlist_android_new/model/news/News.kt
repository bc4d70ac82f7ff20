/*
 * News list item that Gson fills from snake_case keys, with non-null defaults and an empty Owner.
 */
package com.example.univerlist_android_new.model.news

import com.example.univerlist_android_new.model.blog.Owner
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson sets these vals by reflection, so a JSON null can still leave a field null despite its
 * non-null type.
 */
class News : Serializable {
    @SerializedName("created_at")
    val createdAt: String = ""

    @SerializedName("updated_at")
    val updatedAt: String = ""

    @SerializedName("name")
    val name: String = ""

    @SerializedName("thumbnail")
    val thumbnail: String = ""

    @SerializedName("owner")
    val owner: Owner = Owner()

    @SerializedName("slug")
    val slug: String = ""

    @SerializedName("url")
    val url: String = ""
}
