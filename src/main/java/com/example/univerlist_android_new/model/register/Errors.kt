/*
 * Lists validation messages from a registration reply, one list per JSON key; each list is empty
 * when its key is absent.
 */
package com.example.univerlist_android_new.model.register

import com.google.gson.annotations.SerializedName

class Errors {
    @SerializedName("email")
    val email: List<String> = emptyList()

    @SerializedName("username")
    val username: List<String> = emptyList()

    @SerializedName("non_field_errors")
    val nonFieldErrors: List<String> = emptyList()

    @SerializedName("password2")
    val password2: List<String> = emptyList()

    @SerializedName("password1")
    val password1: List<String> = emptyList()
}
