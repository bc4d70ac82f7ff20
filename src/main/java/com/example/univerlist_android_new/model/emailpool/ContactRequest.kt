/*
 * Contact form payload of seven required strings, each mapped by Gson to the snake_case key that
 * matches its property name.
 */
package com.example.univerlist_android_new.model.emailpool

import com.google.gson.annotations.SerializedName

/**
 * No field has a default or accepts null, so every value must be supplied when the request is
 * built.
 */
data class ContactRequest(
    @field:SerializedName("first_name")
    val first_name: String,
    @field:SerializedName("last_name")
    val last_name: String,
    @field:SerializedName("email")
    val email: String,
    @field:SerializedName("phone_number")
    val phone_number: String,
    @field:SerializedName("school_name")
    val school_name: String,
    @field:SerializedName("relationship_school")
    val relationship_school: String,
    @field:SerializedName("message")
    val message: String
)
