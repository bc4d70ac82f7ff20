/*
 * Pairs a required name and email, which Gson maps to the keys name and email.
 */
package com.example.univerlist_android_new.model.emailpool

import com.google.gson.annotations.SerializedName

data class EmailPoolRequest(
    @field:SerializedName("name")
    val name: String,
    @field:SerializedName("email")
    val email: String
)
