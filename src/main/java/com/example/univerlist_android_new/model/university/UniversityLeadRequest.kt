/*
 * Carries the fields sent to create a lead, which Gson writes under snake_case keys; unlike the
 * decoded lead, university is sent as an integer here.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.SerializedName

class UniversityLeadRequest(
    @SerializedName("first_name") val first_name: String,
    @SerializedName("last_name") val last_name: String,
    @SerializedName("email") val email: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("dep_manuel") val dep_manuel: String,
    @SerializedName("university") val university: Int
)
