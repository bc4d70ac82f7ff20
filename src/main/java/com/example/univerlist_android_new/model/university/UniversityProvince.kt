/*
 * Pairs a province key with its name, and pk defaults to -1 when unset; Serializable lets
 * instances pass through Java serialization.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UniversityProvince(
    @SerializedName("pk")
    @Expose
    var pk: Int? = -1,
    @SerializedName("name")
    @Expose
    var name: String? = "",
): Serializable
