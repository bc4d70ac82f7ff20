package com.example.univerlist_android_new.model.discipline

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A discipline with its description, as the programs/ detail and the country and city lists give it.
 */
data class DisciplineDetail(
    @field:SerializedName("pk")
    @field:Expose
    var pk: Int? = -1,

    @field:SerializedName("name")
    @field:Expose
    var name: String? = "",

    @field:SerializedName("description")
    @field:Expose
    var description: String? = ""
): Serializable
