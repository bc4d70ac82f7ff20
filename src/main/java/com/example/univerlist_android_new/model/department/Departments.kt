/*
 * Identifies a department by pk, name and slug; as a data class it compares by all three, and pk
 * defaults to -1 when absent.
 */
package com.example.univerlist_android_new.model.department

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Departments(
        @SerializedName("pk")
        @Expose
        val pk: Int? = -1,

        @SerializedName("name")
        @Expose
        val name: String? = "",

        @SerializedName("slug")
        @Expose
        val slug: String? = ""
) : Serializable
