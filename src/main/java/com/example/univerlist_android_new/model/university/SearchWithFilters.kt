/*
 * Three nullable string flags under has_ keys; default Gson omits any left null.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.SerializedName

class SearchWithFilters(
    @SerializedName("has_bachelor") val has_bachelor: String?,
    @SerializedName("has_master") val has_master: String?,
    @SerializedName("has_online") val has_online: String?
)
