/*
 * Carries five editable profile fields under the server's snake_case keys. All five are non-null,
 * so every key, email included, is written to the serialized body.
 */
package com.example.univerlist_android_new.model.authentication

import com.google.gson.annotations.SerializedName

data class ProfileEdit(
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("email")
    var email: String,
    @SerializedName("phone")
    var phone: String,
    @SerializedName("gender")
    var gender: String
)
