/*
 * Holds a discipline's pk and name for Gson, defaulting to -1 and an empty string, though both may
 * still be null.
 */
package com.example.univerlist_android_new.model.discipline

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Discipline(
    @field:SerializedName("pk")
    @field:Expose
    var pk: Int? = -1,

    @field:SerializedName("name")
    @field:Expose
    var name: String? = ""
): Serializable
