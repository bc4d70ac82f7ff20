/*
 * Profile update with the same keys as ProfileEdit except email, so its serialized body never
 * contains an email key.
 */
package com.example.univerlist_android_new.model.authentication

import com.google.gson.annotations.SerializedName

data class ProfileEditWithoutEmail(
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("phone")
    var phone: String,
    @SerializedName("gender")
    var gender: String
)
