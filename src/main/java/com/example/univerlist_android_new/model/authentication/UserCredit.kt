package com.example.univerlist_android_new.model.authentication

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserCredit {
    @Expose
    @SerializedName("pk")
    val pk: Int? = null

    @Expose
    @SerializedName("user_credit")
    val userCredit: String? = null

    @Expose
    @SerializedName("user_device")
    val userDevice: String? = null

    /**
     * Stays false when the key is missing, and becomes null when the key is JSON null.
     */
    @Expose
    @SerializedName("is_premium")
    val isPremium: Boolean? = false
}
