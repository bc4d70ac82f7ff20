/*
 * Gson model for a banner; every field is nullable with a null default.
 */
package com.example.univerlist_android_new.model.model

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a no-arg constructor exists, and keys missing from the JSON
 * stay null; callers must check each field before use.
 */
data class Banner(
    @SerializedName("app_name")
    val appName: String? = null,
    @SerializedName("banner_link")
    val bannerLink: String? = null,
    @SerializedName("banner_photo")
    val bannerPhoto: String? = null,
    @SerializedName("display_area")
    val displayArea: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("is_active")
    val isActive: Boolean? = null,
    @SerializedName("mobile_photo")
    val mobilePhoto: String? = null,
    @SerializedName("university")
    val university: Int? = null
)
