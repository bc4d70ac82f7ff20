/*
 * Holds only a category name, which Gson reads from the JSON key name.
 */
package com.example.univerlist_android_new.model.blog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Categories(
    @Expose
    @SerializedName("name")
    val name: String = ""
)
